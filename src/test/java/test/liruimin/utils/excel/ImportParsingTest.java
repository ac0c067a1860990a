/*
 * Writes small import files into the activity's cache directory and runs them through the parsers.
 * ExcelParserTask reads .xls and .xlsx, TxtParserTask and TxtUtil read text, VcfUtils reads vCards
 * and quoted-printable, and JsonParser reads OCR word lists; the failure bottom sheet is shown
 * last. Asynchronous parsers report through a callback that appends either the formatted contacts
 * or the error text to a list, and each test waits until that list is non-empty. The show helper
 * renders name and numbers, plus five other fields when a company is present, so one string holds
 * a whole result.
 */
package test.liruimin.utils.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static test.liruimin.utils.DeviceHost.waitFor;

import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import test.liruimin.utils.DeviceHost;
import test.liruimin.utils.R;
import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.txt.TxtParserTask;
import test.liruimin.utils.txt.TxtUtil;
import test.liruimin.utils.utils.JsonParser;
import test.liruimin.utils.utils.VcfUtils;

/** Contacts read from .xls, .xlsx, .txt, .vcf and OCR JSON; a failure shown in the bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class ImportParsingTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = DeviceHost.start();
    }

    private static String show(List<ContactInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (ContactInfo c : list) {
            sb.append(c.getName()).append(c.getPhoneNumbers());
            // The other fields are appended only when a company is set. Missing ones then print as
            // "null", as the large-sheet case expects.
            if (c.getCompany() != null) sb.append(c.getCompany()).append(c.getJobTitle()).append(c.getAddress())
                    .append(c.getRemarks()).append(c.getGroup());
            sb.append(';');
        }
        return sb.toString();
    }

    /** A sheet with a title row, then the header (cells as given), then rows; pad adds ~2.2 MB. */
    private File sheet(Workbook wb, String name, boolean pad, Object[]... rows) throws Exception {
        // Row 0 holds a title cell, so the header given first lands on row 1, with data rows after
        // it.
        Sheet sheet = wb.createSheet("s");
        sheet.createRow(0).createCell(0).setCellValue("通讯录");
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r + 1);
            for (int c = 0; c < rows[r].length; c++) {
                // Double values become numeric cells and null entries leave the cell absent, which
                // lets one call mix number, text and empty cells.
                if (rows[r][c] instanceof Double) row.createCell(c).setCellValue((Double) rows[r][c]);
                else if (rows[r][c] != null) row.createCell(c).setCellValue((String) rows[r][c]);
            }
        }
        if (pad) {
            // The fixed seed writes the same bytes every run, and random bytes barely compress, so
            // the file stays above 2 MB.
            byte[] noise = new byte[2200 * 1024];
            new Random(1).nextBytes(noise);
            wb.addPicture(noise, Workbook.PICTURE_TYPE_PNG);
        }
        File file = new File(activity.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            wb.write(out);
        }
        return file;
    }

    private String parse(File file, String type) {
        List<String> result = new ArrayList<>();
        // Either outcome adds exactly one entry, so the first element is the whole result.
        ExcelParserTask.parserTask(activity, Uri.fromFile(file), type, new ExcelParserTask.SyncCallback() {
            @Override
            public void onSuccess(List<ContactInfo> contacts) {
                result.add(show(contacts));
            }

            @Override
            public void onError(String error) {
                result.add(error);
            }
        });
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    /**
     * The name header has an inner space, and the parser is expected to still recognise it as the
     * name column.
     */
    private static final Object[] HEADER = {"姓 名", "手机号码", "备用电话", "公司名称", "职位", "地址", "备注", "分组"};

    @Test
    public void excelSheetsSmallLargeAndWithoutHeader() throws Exception {
        // The numeric cell reads back as 13800000001 with no decimal, and the backup column is
        // split at the full-width semicolon. Placeholder "-" and empty cells add no number. 王五 has
        // none and is dropped.
        assertEquals("张三[13800000001, 010-1234567, 13800000002]AcmeCEOBJx1G1;李四[13900000001];",
                parse(sheet(new HSSFWorkbook(), "a.xls", false, HEADER,
                        new Object[]{"张三", 13800000001d, "010-1234567；13800000002", "Acme", "CEO", "BJ", "x1", "G1"},
                        new Object[]{"李四", "13900000001", "-", ""},
                        new Object[]{"王五", "-"}), "xls"));
        // Plain English headers Name and Phone are accepted, and "/" separates numbers.
        assertEquals("Tom[13800000003, 13800000004];", parse(sheet(new XSSFWorkbook(), "b.xlsx", false,
                new Object[]{"Name", "Phone"}, new Object[]{"Tom", "13800000003/13800000004"}), "xlsx"));
        // "Tel No." is not recognised as a phone column, so parsing fails with the header message.
        assertEquals("文件解析失败：请在表格的第一行添加列标题：电话、姓名等", parse(sheet(new XSSFWorkbook(), "c.xlsx", false,
                new Object[]{"Name", "Tel No."}, new Object[]{"Tom", "13800000003"}), "xlsx"));

        // over 2 MB: the stream parser reads it (an ASCII comma splits there too)
        assertEquals("Ann[13800000005, 13800000006]Co1nullnullnullnull;", parse(sheet(new XSSFWorkbook(), "d.xlsx", true,
                new Object[]{"联系人", "电话", "公司"}, new Object[]{"Ann", "13800000005,13800000006", "Co1"}), "xlsx"));
        // The same unrecognised header in a large file fails with a different message from the one
        // the small-file parser gives.
        assertEquals("文件解析失败：表格中没有数据，请确保表格的sheet1中有数据", parse(sheet(new XSSFWorkbook(), "e.xlsx", true,
                new Object[]{"Name", "Tel No."}, new Object[]{"Tom", "13800000003"}), "xlsx"));
    }

    @Test
    public void textVcfJsonAndFailureSheet() throws Exception {
        File txt = new File(activity.getCacheDir(), "a.txt");
        // The blank line is skipped, a full-width colon separates name and number, "+86
        // 13900000002" keeps its space, and a line without a number is dropped.
        Files.write(txt.toPath(), ("张三 13800000001\n\n李四：010-12345678\nTom +86 13900000002 13900000003\nno number\n")
                .getBytes(StandardCharsets.UTF_8));
        List<String> result = new ArrayList<>();
        TxtParserTask.parserTask(activity, Uri.fromFile(txt), new TxtParserTask.SyncCallback() {
            @Override
            public void onSuccess(List<ContactInfo> data) {
                result.add(show(data));
            }

            @Override
            public void onError(String msg) {
                result.add(msg);
            }
        });
        waitFor(() -> !result.isEmpty());
        assertEquals("张三[13800000001];李四[010-12345678];Tom[+86 13900000002, 13900000003];", result.get(0));
        // "abc" yields nothing, and a line whose only word before the number is "tel" gives an
        // empty name.
        assertEquals("王五[13800000009];[010-87654321];", show(TxtUtil.getList("王五 13800000009\nabc\ntel 010-87654321")));

        // The first card's name is split by a quoted-printable soft line break. Of its two TEL
        // lines only the last is kept. Tom has no TEL, and Ann's number keeps its formatting.
        String vcf = "BEGIN:VCARD\r\nVERSION:2.1\r\nN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E5=BC=A0=\r\n=E4=B8=89;;;;\r\n"
                + "TEL;CELL:138 0000 0001\r\nTEL;CELL:13800000002\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:2.1\r\nN;CHARSET=UTF-8:Tom\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Ann\r\nTEL;CELL:+86 (138) 0000-0003\r\nEND:VCARD\r\n";
        assertEquals("张三[13800000002];Tom[];Ann[+86 (138) 0000-0003];", show(VcfUtils.importVCFFileContact(
                new ByteArrayInputStream(vcf.getBytes(StandardCharsets.UTF_8)))));

        String json = "{\"words_result\":[{\"words\":\"Wang\"},{\"words\":\"13800000000\"},{\"words\":\"Li 13900000000\"},"
                + "{\"words\":\"13700000000\"},{\"words\":\"13600000000\"}]}";
        // A name line is paired with the number on the next line or on the same line. Numbers with
        // no name before them become nameless contacts.
        assertEquals("Wang[13800000000];Li[13900000000];[13700000000];[13600000000];", show(JsonParser.parseContacts(json)));

        BottomSheetParseException sheet = new BottomSheetParseException("导入失败", "请在表格的第一行添加列标题");
        sheet.show(activity.getSupportFragmentManager(), "parse");
        // Runs the main looper so the sheet's view is created before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("导入失败", ((TextView) sheet.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请在表格的第一行添加列标题", ((TextView) sheet.getView().findViewById(R.id.tv_content)).getText().toString());
        // The sheet's list is expected to hold three items.
        assertEquals(3, ((RecyclerView) sheet.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void quotedPrintable() {
        // An underscore decodes to a space. The round trip covers an accented letter and a
        // character written as a surrogate pair, and an invalid escape decodes to an empty string.
        assertEquals("张 三", VcfUtils.qpDecoding("=E5=BC=A0_=E4=B8=89"));
        assertEquals("张 三é\uD83D\uDE00", VcfUtils.qpDecoding(VcfUtils.qpEncodeing("张 三é\uD83D\uDE00")));
        assertTrue(VcfUtils.qpDecoding("=ZZ").isEmpty());
    }
}
