/*
 * Plain data holder with setters and a no-argument constructor, so a JSON parser can create it and
 * fill each field by name.
 */
package com.velretix.identification.photo.bean;

/**
 * A VIP benefit from Url.getVipDesc: title, description and image address.
 */
public class VipDescBean {

    private String title;
    private String content;
    private String imageUrl;

    /**
     * Lets JSON parsers create an instance before setting its fields.
     */
    public VipDescBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
