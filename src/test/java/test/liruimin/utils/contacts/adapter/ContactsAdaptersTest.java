/*
 * Binds the contact list adapters into real rows through DeviceHost.rows and reads back what each
 * row shows. Covered are ContactsAdapter with check boxes and a keyword,
 * ContactsMultiSelectAdapter and ContactsShowAdapter with letter headers, ContactsSearchAdapter,
 * and ScreeningNumberAdapter's import preview. The rows helper joins the chosen text views of each
 * row with the highlighted text from marked, so one string comparison covers a whole list. The
 * final part checks that selection survives a removal from the shared list.
 */
package test.liruimin.utils.contacts.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static test.liruimin.utils.DeviceHost.contact;
import static test.liruimin.utils.DeviceHost.shown;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import test.liruimin.utils.DeviceHost;
import test.liruimin.utils.R;
import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.excel.ScreeningNumberAdapter;

/** The contacts rows: check boxes and selection, keyword highlight, letter headers, the import preview. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAdaptersTest {

    /** The highlighted part of the row's name. */
    private static String marked(View row) {
        // Only the first ForegroundColorSpan is read; a plain, unspanned name yields an empty
        // string.
        CharSequence text = ((TextView) row.findViewById(R.id.tv_name)).getText();
        if (!(text instanceof Spanned)) return "";
        Spanned name = (Spanned) text;
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? "" : name.subSequence(name.getSpanStart(spans[0]), name.getSpanEnd(spans[0])).toString();
    }

    /**
     * Each row becomes its texts for the given ids, each followed by '/', then the marked part and
     * ';'.
     */
    private static String rows(List<View> rows, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows) {
            for (int id : ids) sb.append(shown(row, id)).append('/');
            sb.append(marked(row)).append(';');
        }
        return sb.toString();
    }

    @Test
    public void contactRowsBind() {
        AppCompatActivity activity = DeviceHost.start();
        ContactInfo amy = contact("Amy", "13800000001", "Acme", "G");
        amy.addPhoneNumber("13800000002");
        amy.setUpdateTime(System.currentTimeMillis() - 1000);
        List<ContactInfo> list = new ArrayList<>(Arrays.asList(amy, contact("Andy", "13800000003", null, null),
                contact("张三", "13800000004", null, null)));
        ContactsAdapter contacts = new ContactsAdapter(list);
        contacts.setShowCheckBox(true);
        contacts.toggleSelection(1);
        // Keyword "ND" highlights "nd" in Andy, so matching ignores case while the highlight keeps
        // the name's own letters.
        contacts.updateData("ND");
        List<View> rows = DeviceHost.rows(activity, contacts);
        assertEquals("Amy/13800000001/Acme/;Andy/13800000003//nd;张三/13800000004//;",
                rows(rows, R.id.tv_name, R.id.tv_phone, R.id.tv_company));
        assertTrue(shown(rows.get(0), R.id.tv_update_time).length() > 0);
        // The more icon is gone on a row while check boxes are shown.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.iv_more).getVisibility());
        assertTrue(((CheckBox) rows.get(1).findViewById(R.id.cb_select)).isChecked());
        // The selected row is both checked and activated, and it is the only item in
        // getSelectedItems.
        assertTrue(rows.get(1).findViewById(R.id.ll_parent).isActivated());
        assertEquals(Arrays.asList(list.get(1)), contacts.getSelectedItems());

        ContactsMultiSelectAdapter multi = new ContactsMultiSelectAdapter(list);
        multi.select(1);
        multi.updateData("amy");
        rows = DeviceHost.rows(activity, multi);
        // The letter header appears only on the first row of each letter, so Andy's is blank. 张三
        // is filed under Z.
        assertEquals("A/Amy/Amy;/Andy/;Z/张三/;", rows(rows, R.id.t1, R.id.tv_name));
        assertTrue(((CheckBox) rows.get(0).findViewById(R.id.cb_select)).isChecked());

        ContactsSearchAdapter search = new ContactsSearchAdapter(list);
        search.updateData("三");
        // "三" is highlighted inside 张三, and no other row matches.
        assertEquals("Amy/Acme/;Andy//;张三//三;", rows(DeviceHost.rows(activity, search), R.id.tv_name, R.id.tv_company));
        assertEquals("A/Amy/13800000001/;/Andy/13800000003/;Z/张三/13800000004/;",
                rows(DeviceHost.rows(activity, new ContactsShowAdapter(list)), R.id.t1, R.id.tv_name, R.id.tv_phone));

        ScreeningNumberAdapter preview = new ScreeningNumberAdapter(R.layout.item_screening_number, list);
        preview.setPrefix("P");
        preview.setIndex(0);
        List<View> previewRows = DeviceHost.rows(activity, preview);
        View first = previewRows.get(0);
        // With prefix P and index 0, the name becomes P-name-company. A row without a company gets
        // nothing after the name.
        assertEquals("姓名：P-Andy", shown(previewRows.get(1), R.id.tv_name));   // no company: nothing appended
        assertEquals("1/姓名：P-Amy-Acme/公司：Acme/群组：G/", shown(first, R.id.tv) + "/" + shown(first, R.id.tv_name) + "/"
                + shown(first, R.id.tv_company) + "/" + shown(first, R.id.tv_group) + "/" + shown(first, R.id.tv_remark));
        // Amy's two numbers become two child views in the number list.
        assertEquals(2, ((LinearLayout) first.findViewById(R.id.ll)).getChildCount());

        // Rows 0 and 2 selected; removing row 1 leaves both, now at 0 and 1.
        multi.toggleSelection(2);
        multi.removeData(1);
        // removeData also removed Andy from the shared list, so the list now holds exactly the two
        // selected contacts.
        assertEquals(list, multi.getSelectedItems());
    }
}
