/*
 * Callback for delivering loaded contact and call-record lists, with one method for each.
 */
package test.liruimin.utils.calllog;

import java.util.List;

import test.liruimin.utils.contacts.ContactInfo;

public interface DataLoadListener {
    void onContactsLoaded(List<ContactInfo> contacts); // 联系人数据加载完成
    void onCallLogsLoaded(List<CallRecord> callLogs);  // 通话记录加载完成
}
