package com.velretix.identification.photo.bean;

/**
 * An order on the vendor server (Url.selectOrderByOrderId, Url.orderList): the library's order bean.
 * status is STATUS_UNPAID until the payment is confirmed, then STATUS_PAID.
 */
public class OrderBean extends test.liruimin.utils.bean.OrderBean {

    public static final int STATUS_UNPAID = 0;
    public static final int STATUS_PAID = 1;
}
