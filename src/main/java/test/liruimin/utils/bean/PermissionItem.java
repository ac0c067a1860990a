/*
 * Serializable holder that pairs a permission string with a display name, a purpose text and a
 * granted flag. The flag stays false until setAllow is called.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 权限对象，描述app用到的某个权限
 */
public class PermissionItem implements Serializable {
    private String permission;// 权限
    private String use;// 用处
    private String name;
    private boolean allow;// 是否已授权

    public PermissionItem(String permission, String name, String use) {
        this.permission = permission;
        this.name = name;
        this.use = use;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * setPurpose and getPurpose write and read the field named use, which the constructor's third
     * argument fills.
     */
    public void setPurpose(String use) {
        this.use = use;
    }

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public String getPermission() {
        return permission;
    }

    public String getName() {
        return name;
    }

    public String getPurpose() {
        return use;
    }

}
