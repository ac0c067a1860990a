/*
 * Serializable holder for a recommended app, with a no-argument constructor and setters so a JSON
 * parser can fill it.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 应用推荐项：名称、简介和图标地址。
 */
public class AppList implements Serializable {
    private String name;
    private String desc;
    /**
     * logo holds an image address, not a resource id.
     */
    private String logo;

    public AppList() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
