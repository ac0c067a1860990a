package test.liruimin.utils.utils;

/**
 * Glide transformation that rounds the given corners, handed on to glide-transformations'
 * class of the same name; CornerType is its nested enum (TOP_LEFT, TOP_RIGHT, ...).
 */
public class RoundedCornersTransformation extends jp.wasabeef.glide.transformations.RoundedCornersTransformation {

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        super(radius, margin, cornerType);
    }
}
