/*
 * Mutable record of one device tied to an account, filled through setters after the empty
 * constructor.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 账号绑定的登录设备：设备名、平台（1 Android，2 iOS）和上次登录时间（毫秒）。
 */
public class UserDeviceBinding implements Serializable {
    private String deviceName;
    /**
     * Defaults to 0, which is neither platform value.
     */
    private int platform;
    /**
     * Epoch milliseconds, 0 until set, in the form the date helpers that take millis expect.
     */
    private long lastLoginTime;

    public UserDeviceBinding() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
