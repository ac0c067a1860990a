/*
 * Mutable message record built with the empty constructor and filled through setters; until they
 * run, title and content are null and createTime is 0.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 消息：标题、内容和创建时间（毫秒）。
 */
public class MessageBean implements Serializable {
    private String title;
    private String content;
    /**
     * Milliseconds since the epoch, the unit that StringUtils.getDate and TimeUtils take.
     */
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
