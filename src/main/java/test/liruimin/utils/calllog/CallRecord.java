/*
 * One call-log row as a MultiItemEntity, so an adapter that mixes row kinds can pick a layout from
 * getItemType, which returns the constant 1 for every instance. All fields start at Java defaults
 * and are filled through setters after the empty constructor; callCount is the only one that is
 * not a call-log column.
 */
package test.liruimin.utils.calllog;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 通话记录：CallLog.Calls 的 _ID、缓存姓名、号码、时间（毫秒）、时长（秒）和类型，以及合并后的通话次数。
 * In SearchAdapter it is the TYPE_CALL_LOG (1) item.
 */
public class CallRecord implements MultiItemEntity, Serializable {

    /**
     * Must differ from ContactInfo.ITEM_TYPE (2), or the two kinds of row would share one layout.
     */
    public static final int ITEM_TYPE = 1;

    private long id;
    private String name;
    private String number;
    private long date;
    /**
     * In seconds, so 125 means a call of 2 min 5 s.
     */
    private int duration;
    private int type;
    // set only by the merge methods of CallLogUtils
    private int callCount;

    public CallRecord() {
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCallCount() {
        return callCount;
    }

    public void setCallCount(int callCount) {
        this.callCount = callCount;
    }
}
