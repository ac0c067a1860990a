package com.velretix.identification.photo.bean;

/**
 * A message from Url.getMessage: title, content and creation time (epoch ms).
 */
public class MessageBean {

    private String title;
    private String content;
    private long createTime;

    public MessageBean() {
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
