package com.velretix.identification.photo.bean;

/**
 * A background swatch. color is a drawable resource id for setBackgroundResource; on the edit
 * screen title is the colour key sent back as bk, url the preview and printUrl the print preview.
 */
public class Tag {

    private int color;
    private String title;
    private String url;
    private String printUrl;
    private boolean select;

    public Tag(int color, String title) {
        this.color = color;
        this.title = title;
    }

    public Tag(int color, String title, String url, String printUrl) {
        this.color = color;
        this.title = title;
        this.url = url;
        this.printUrl = printUrl;
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPrintUrl() {
        return printUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
