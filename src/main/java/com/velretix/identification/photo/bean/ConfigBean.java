/*
 * Holds a WeChat id string and a WeChat QR code string, each set and read through plain accessors
 * with no checks.
 */
package com.velretix.identification.photo.bean;

public class ConfigBean {

    private String weChatId;
    private String weChatQRCode;

    public String getWeChatId() {
        return weChatId;
    }

    public void setWeChatId(String weChatId) {
        this.weChatId = weChatId;
    }

    public String getWeChatQRCode() {
        return weChatQRCode;
    }

    public void setWeChatQRCode(String weChatQRCode) {
        this.weChatQRCode = weChatQRCode;
    }
}
