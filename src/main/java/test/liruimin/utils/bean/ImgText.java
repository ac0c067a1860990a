/*
 * Serializable pairing of an int image resource and its caption; orientation is not a constructor
 * argument, so it stays 0, the horizontal layout, until setOrientation(1) is called.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 图文项：图片资源和文字。orientation 为 1 时竖排（图上字下），其余值横排。
 */
public class ImgText implements Serializable {
    private int img;
    private String text;
    private int orientation;

    public ImgText(int img, String text) {
        this.img = img;
        this.text = text;
    }

    public int getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
