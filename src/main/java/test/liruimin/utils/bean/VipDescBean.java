/*
 * Mutable membership-benefit row pairing a caption with an int icon resource; the two stay null
 * and 0 until their setters run.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 会员权益说明：标题和图标资源。
 */
public class VipDescBean implements Serializable {
    private String title;
    private int resId;

    public VipDescBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
