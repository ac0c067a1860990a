package com.velretix.identification.photo.bean;

/**
 * A purchase option from Url.getVipPackage: the library's option (title, description, price in yuan,
 * check for the one the user picked) with the id sent as packageId with the order.
 */
public class PayBean extends test.liruimin.utils.bean.PayBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
