/*
 * Read-only menu row: there are no setters, so title, icon and content are fixed at construction
 * and a changed row means a new MenuBean.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 菜单项：标题、图标资源，以及可选的右侧说明文字。
 */
public class MenuBean implements Serializable {
    private String title;
    /**
     * Icon as an int resource id, stored as given without any check.
     */
    private int icon;
    private String content;

    /**
     * content stays null; MenuListAdapter then shows an empty description.
     */
    public MenuBean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public MenuBean(String title, int icon, String content) {
        this.title = title;
        this.icon = icon;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }
}
