/*
 * Immutable EventBus message: msg names the event and code carries a number; MainActivity matches
 * on msg.
 */
package test.liruimin.utils.bean;

/**
 * EventBus 消息，例如 ("logout", 0)。
 */
public class EventBusMsgBean {
    private String msg;
    private int code;

    public EventBusMsgBean(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
