/*
 * Mutable order record filled through setters after the empty constructor, with every field at its
 * Java default (null or 0) until set.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 订单：标题、实付金额、订单编号、下单时间（毫秒）和状态（1 已支付，其余未支付）。
 */
public class OrderBean implements Serializable {
    private String title;
    /**
     * Kept as text rather than a number, so it is shown as received with no rounding or formatting
     * here.
     */
    private String payPrice;
    private String orderId;
    private long createTime;
    /**
     * A fresh object holds 0, which the status rule reads as unpaid.
     */
    private int status;

    public OrderBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
