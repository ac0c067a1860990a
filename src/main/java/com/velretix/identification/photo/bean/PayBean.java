package com.velretix.identification.photo.bean;

import java.math.BigDecimal;

/**
 * A purchase option from Url.getVipPackage: id (sent as packageId with the order), title,
 * description and price in yuan. check marks the option the user picked.
 */
public class PayBean {

    private String id;
    private String title;
    private String content;
    private BigDecimal price;
    private boolean check;

    public PayBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
