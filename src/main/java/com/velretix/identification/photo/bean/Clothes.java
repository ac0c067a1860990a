package com.velretix.identification.photo.bean;

/**
 * An outfit: display name, the code sent as dress_code and its thumbnail resource.
 */
public class Clothes {

    private String name;
    private String code;
    private int resId;
    private boolean check;

    public Clothes(String name, String code, int resId) {
        this.name = name;
        this.code = code;
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
