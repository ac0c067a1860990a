/*
 * ViewModel that holds the latest contact list and call-record list in LiveData, so observers
 * sharing this ViewModel see each new list.
 */
package test.liruimin.utils.calllog;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import test.liruimin.utils.contacts.ContactInfo;

public class SharedViewModel extends ViewModel {

    // 联系人数据
    private final MutableLiveData<List<ContactInfo>> contactsLiveData = new MutableLiveData<>();
    // 通话记录数据
    private final MutableLiveData<List<CallRecord>> callLogsLiveData = new MutableLiveData<>();

    /**
     * setValue must run on the main thread, or LiveData throws IllegalStateException. Active
     * observers are notified at once.
     */
    public void setContacts(List<ContactInfo> contacts) {
        contactsLiveData.setValue(contacts);
    }

    public void setCallLogs(List<CallRecord> callLogs) {
        callLogsLiveData.setValue(callLogs);
    }

    public LiveData<List<ContactInfo>> getContacts() {
        return contactsLiveData;
    }

    public LiveData<List<CallRecord>> getCallLogs() {
        return callLogsLiveData;
    }
}
