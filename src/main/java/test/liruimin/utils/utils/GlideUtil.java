/*
 * Wraps Glide image loading into ImageViews with several presets: plain loading with the shared
 * placeholder_rec drawable or a caller-chosen one, circle cropping, rounded corners, and a
 * fit-width mode. The fit-width mode resizes the view's height to match the image's aspect ratio.
 * Every method except loadPicsFitWidth skips the request when the context, the view or the view's
 * context is null.
 */
package test.liruimin.utils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import test.liruimin.utils.R;

public class GlideUtil {

    public static void setImage(Context context, Object imgPath, ImageView imageView) {
        if (context != null && imageView != null && imageView.getContext() != null) {
            // The placeholder shows while loading, the error drawable after a failed load, and the
            // fallback when imgPath is null; here all three use the same drawable.
            Glide.with(context)
                    .load(imgPath)
                    .error(R.drawable.placeholder_rec)
                    .placeholder(R.drawable.placeholder_rec)
                    .fallback(R.drawable.placeholder_rec)
                    .into(imageView);
        }
    }

    /**
     * This builds the same request as the Object overload. Java picks it when the argument's
     * static type is Bitmap.
     */
    public static void setImage(Context context, Bitmap imgPath, ImageView imageView) {
        if (context != null && imageView != null && imageView.getContext() != null) {
            Glide.with(context)
                    .load(imgPath)
                    .error(R.drawable.placeholder_rec)
                    .placeholder(R.drawable.placeholder_rec)
                    .fallback(R.drawable.placeholder_rec)
                    .into(imageView);
        }
    }

    /**
     * resId serves as the placeholder, error and fallback drawable alike.
     */
    public static void setImage(Context context, Object imgPath, ImageView imageView,  int resId) {
        if (context != null && imageView != null && imageView.getContext() != null) {
            Glide.with(context)
                    .load(imgPath)
                    .error(resId)
                    .placeholder(resId)
                    .fallback(resId)
                    .into(imageView);
        }
    }

    public static void setCircleImage(Context context, Object imgPath, ImageView imageView, @DrawableRes int defaultResId) {
        if (context != null && imageView != null && imageView.getContext() != null) {
            Glide.with(context)
                    .load(imgPath)
                    .error(defaultResId)
                    .placeholder(defaultResId)
                    .fallback(defaultResId)
                    .circleCrop()
                    .into(imageView);
        }
    }

    public static void setRoundImage(Context context, Object imgPath, ImageView imageView, int radius, @DrawableRes int defaultResId) {
        if (context != null && imageView != null && imageView.getContext() != null) {
            // RoundedCorners rounds all four corners of the decoded bitmap by radius pixels.
            // bitmapTransform makes this the request's bitmap transformation.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));

            Glide.with(context)
                    .load(imgPath)
                    .error(defaultResId)
                    .placeholder(defaultResId)
                    .fallback(defaultResId)
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void setRoundImage2(Context context,Object imgPath, ImageView imageView, int radius, @DrawableRes int defaultResId) {
        if (context != null && imageView != null && imageView.getContext() != null) {
            RoundedCornersTransformation tl = new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            RoundedCornersTransformation tr = new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
            RoundedCornersTransformation bl = new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
            RoundedCornersTransformation br = new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
            // MultiTransformation applies its members in order. The image is center-cropped first,
            // and then the four corner transformations run on the cropped bitmap, each with the
            // same radius and a second argument of 0.
            MultiTransformation mt = new MultiTransformation(new CenterCrop(), tl, tr, bl, br);

            // Only a placeholder is set here, with no separate error or fallback drawable.
            Glide.with(context)
                    .load(imgPath)
                    .apply(RequestOptions.bitmapTransform(mt))
                    .placeholder(defaultResId)
                    .into(imageView);
        }
    }

    public static void loadPicsFitWidth(Context context,String imageUrl, int errorImg, int placeHolderImg, ImageView imageView) {

        // skipMemoryCache(true) keeps this image out of Glide's memory cache, so each call loads
        // it again rather than reusing a decoded copy from memory.
        Glide.with(context)
                .load(imageUrl)
                .skipMemoryCache(true)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (null == imageView) return false;
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // This uses the view's current width inside its horizontal padding, so the
                        // view must already be laid out for the height to come out right.
                        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        float scale = (float) vw / (float) resource.getIntrinsicWidth();
                        // Keeps the image's aspect ratio at that width. For example, a 1080-pixel
                        // content width and a 540x300 image give a scale of 2.0 and a height of
                        // 600 plus the vertical padding.
                        int vh = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        params.height = vh;
                        imageView.setLayoutParams(params);
                        // Returning false lets Glide still set the drawable on the view, and
                        // FIT_XY then stretches it to the new bounds.
                        return false;
                    }
                })
                .placeholder(placeHolderImg)
                .error(errorImg).into(imageView);
    }
}
