/*
 * Contact record used both as an adapter row of item type 2 and as the input for adding contacts,
 * with a name and number list that are never null. getFirstLetter turns the name into an index
 * letter: Latin letters directly, and Chinese characters through their GBK code, looked up in a
 * table of per-letter start codes. The start table and the letter array must stay aligned, since
 * the lookup reads one start beyond each letter.
 */
package test.liruimin.utils.contacts;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人：姓名、号码、公司、职位、地址、备注、分组，以及通讯录中的 contact _ID 和最后更新时间。
 * In SearchAdapter it is the TYPE_CONTACT (2) item.
 */
public class ContactInfo implements MultiItemEntity, Serializable {

    public static final int ITEM_TYPE = 2;

    // GB2312 一级汉字按拼音排序，以下为各声母首字的区位码起点（I、U、V 无汉字）
    private static final int[] GB_LETTER_START = {45217, 45253, 45761, 46318, 46826, 47010, 47297,
            47614, 48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218,
            52698, 52980, 53689, 54481, 55290};
    /**
     * Holds one letter fewer than GB_LETTER_START has entries: letter i pairs with the interval
     * from start i up to start i+1, and the final start only closes the last interval.
     */
    private static final char[] GB_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private long contactId;
    /**
     * Starts as "" rather than null so getFirstLetter can call trim without a check.
     */
    private String name = "";
    /**
     * Starts empty so addPhoneNumber works on a fresh object.
     */
    private List<String> phoneNumbers = new ArrayList<>();
    private String company;
    private String jobTitle;
    private String address;
    private String remarks;
    private String group;
    // 0 means unknown and hides the time label
    private long updateTime;

    public ContactInfo() {
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * Never null: an unset or null name reads as "".
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /**
     * The stored, mutable list itself, never null.
     */
    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers == null ? new ArrayList<>() : phoneNumbers;
    }

    public void addPhoneNumber(String phoneNumber) {
        // Appends as given: duplicates and null are not filtered.
        phoneNumbers.add(phoneNumber);
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 姓名首字母，用于字母分组标题：英文字母取大写，常用汉字取拼音首字母，其余为 "#"。
     * For example "tom" gives "T", "张三" gives "Z" and "123" or "" gives "#".
     */
    public String getFirstLetter() {
        // Leading spaces are skipped, so " tom" gives "T" as well.
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return "#";
        char c = trimmed.charAt(0);
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            // GBK encodes a Chinese character as two bytes and an ASCII character as one, so only
            // two-byte results go on to the lookup.
            byte[] bytes = String.valueOf(c).getBytes("GBK");
            if (bytes.length == 2) {
                // Joins the bytes as unsigned values, high byte first, into one code comparable
                // with the table entries.
                int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
                for (int i = 0; i < GB_LETTERS.length; i++) {
                    // Intervals are half-open, so a code equal to a start belongs to that letter;
                    // a code below the first start, or at or past the last one, matches none and
                    // falls through to "#".
                    if (code >= GB_LETTER_START[i] && code < GB_LETTER_START[i + 1]) {
                        return String.valueOf(GB_LETTERS[i]);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Also reached for characters outside the table, such as digits, symbols and emoji.
        return "#";
    }
}
