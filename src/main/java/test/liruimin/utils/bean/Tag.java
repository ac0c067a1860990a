/*
 * Mutable selectable label: title is null and select is false until their setters run, and select
 * is a plain flag with no link to other tags.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 标签：标题和是否选中。
 */
public class Tag implements Serializable {
    private String title;
    private boolean select;

    public Tag() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
