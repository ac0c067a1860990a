/*
 * Mutable purchase option whose price is a BigDecimal, so decimal amounts stay exact; check marks
 * the selected option in a list of choices.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 购买选项：标题、说明、价格（元）和是否选中。
 */
public class PayBean implements Serializable {
    private String title;
    private String content;
    /**
     * Null until setPrice; getPriceDecimal turns that into 0, while getPrice returns the null
     * itself.
     */
    private BigDecimal price;
    /**
     * Plain flag; nothing here clears the other options when one is checked.
     */
    private boolean check;

    public PayBean() {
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

    /**
     * The price without trailing zeros, 0 when unset: 9.90 gives 9.9 and 10.00 gives 1E+1, which
     * toPlainString shows as 10.
     */
    public BigDecimal getPriceDecimal() {
        return price == null ? BigDecimal.ZERO : price.stripTrailingZeros();
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
