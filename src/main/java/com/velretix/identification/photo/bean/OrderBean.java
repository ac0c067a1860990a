package com.velretix.identification.photo.bean;

/**
 * An order on the vendor server (Url.selectOrderByOrderId, Url.orderList). status is
 * STATUS_UNPAID until the payment is confirmed, then STATUS_PAID.
 */
public class OrderBean {

    public static final int STATUS_UNPAID = 0;
    public static final int STATUS_PAID = 1;

    private String orderId;
    private String title;
    private long createTime;
    private int status;

    public OrderBean() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
