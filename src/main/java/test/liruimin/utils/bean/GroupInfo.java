/*
 * Immutable, Serializable summary of a contact group, whose fields are set once in the
 * constructor.
 */
package test.liruimin.utils.bean;

import java.io.Serializable;

/**
 * 联系人分组：分组 _ID、标题和成员数量。
 */
public class GroupInfo implements Serializable {
    /**
     * The group's row _ID, kept as a long.
     */
    private long groupId;
    private String title;
    private int count;

    public GroupInfo(long groupId, String title, int count) {
        this.groupId = groupId;
        this.title = title;
        this.count = count;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
