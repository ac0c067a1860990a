/*
 * Wraps one CallRecord, fixed at construction, to pass it along as an update event.
 */
package test.liruimin.utils.calllog;

public class CallLogUpdateEvent {

    private CallRecord callRecord;

    public CallLogUpdateEvent(CallRecord callRecord) {
        this.callRecord = callRecord;
    }

    public CallRecord getCallRecord(){
        return callRecord;
    }
}
