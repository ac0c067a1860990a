/*
 * Mutable payment-method row for a selectable list: name and resId are what the row shows, and
 * check, false by default, records the user's pick.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 支付方式：名称、图标资源和是否选中。
 */
public class PaymentBean implements Serializable {
    private String name;
    /**
     * Icon resource id, 0 until set.
     */
    private int resId;
    private boolean check;

    public PaymentBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
