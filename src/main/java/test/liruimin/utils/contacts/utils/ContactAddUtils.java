package test.liruimin.utils.contacts.utils;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import test.liruimin.utils.contacts.ContactInfo;

/**
 * Adds one page of contacts (ContactsAddTask sends at most 50) through ContactAddUtilsV2: names
 * prefix-name[-field], groups found or created by title.
 */
public class ContactAddUtils {

    // 组缓存：组名 -> Groups._ID，ContactsAddTask 每次开始时清空
    public static final Map<String, Long> groupCache = new HashMap<>();

    /**
     * 批量添加联系人
     *
     * @param list          本页联系人
     * @param context       上下文
     * @param prefix        姓名前缀（可为空）
     * @param selectedIndex 附加到姓名后的字段：-1 不附加，0 公司，1 职位，2 地址，3 分组，4 备注
     * @return 添加的联系人数量，0 表示失败
     */
    public static int batchAddContact(List<ContactInfo> list, Context context, String prefix, int selectedIndex)
            throws RemoteException, OperationApplicationException {
        return ContactAddUtilsV2.batchAddContacts(list, context, prefix, selectedIndex, null);
    }
}
