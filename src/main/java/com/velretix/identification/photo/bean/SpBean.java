/*
 * Seven string constants, each holding exactly its own field name, so the value can be written out
 * in code as a fixed key.
 */
package com.velretix.identification.photo.bean;

public class SpBean {
    public static final String id = "id";
    public static final String token = "token";
    public static final String channel = "channel";
    public static final String agree = "agree";
    public static final String uniqueId = "uniqueId";
    public static final String weChatId = "weChatId";
    public static final String weChatQRCode = "weChatQRCode";
}
