/*
 * Writes contacts to an .xlsx spreadsheet in the app's external files directory, with one header
 * row and then one row per contact in seven columns. exportContacts builds a date-stamped path and
 * the fixed header, then calls export, which fills a streaming workbook and writes it out. Success
 * returns the written path and any failure returns an empty string, so callers test for that
 * instead of catching exceptions.
 */
package test.liruimin.utils.excel;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.DateUtils;
import test.liruimin.utils.utils.StringUtils;

public class ContactsToExcel {

    /**
     * 导出通讯录
     *
     * @param fileName 文件名称
     * @param list     用户信息
     */
    public static String exportContacts(Context ctx, String fileName, List<ContactInfo> list) {
        String filePath = ctx.getExternalFilesDir(null).getPath();
        // The path is <external files dir>/<fileName>_<date>.xlsx; the header order must match the
        // column indexes used in export, 0 for name through 6 for group.
        return export(filePath, filePath + "/" + fileName + "_" + DateUtils.dateStr10(new Date()) + ".xlsx",
                list, "联系人",
                new String[]{"姓名", "电话", "公司", "职位", "地址", "备注", "群组"});
    }

    public static String export(String fileDir, String filePath, List<ContactInfo> list,
                                String sheetName, String[] head) {

        try {
            // SXSSFWorkbook keeps only a window of recent rows in memory and flushes older ones to
            // temporary files, so a large contact list does not have to fit in memory at once.
            SXSSFWorkbook wb = new SXSSFWorkbook();
            Sheet sheet = wb.createSheet(sheetName);
            //表头行
            Row headRow = sheet.createRow(0);
            for (int i = 0; i < head.length; i++) {
                Cell headCell = headRow.createCell(i);
                headCell.setCellValue(head[i]);
                // Width is in units of 1/256 of a character, so 5000 is roughly 19 characters per
                // column.
                sheet.setColumnWidth(i, 5000);
            }

            for (int i = 0; i < list.size(); i++) {
                // Data starts at row 1 because row 0 holds the header.
                Row row = sheet.createRow(i + 1);
                ContactInfo contactInfo = list.get(i);
                //姓名
                setCell(row, contactInfo.getName(), 0);
                //电话号码
                StringBuffer stringBuffer = new StringBuffer();
                // Numbers are joined with ';' and no trailing separator, e.g. [111, 222] gives
                // "111;222"; an empty list gives an empty string, which setCell skips.
                for (int j = 0; j < contactInfo.getPhoneNumbers().size(); j++) {
                    if (j == contactInfo.getPhoneNumbers().size() - 1) {
                        stringBuffer.append(contactInfo.getPhoneNumbers().get(j));
                    } else {
                        stringBuffer.append(contactInfo.getPhoneNumbers().get(j) + ";");
                    }
                }
                setCell(row, stringBuffer.toString(), 1);
                //公司
                setCell(row, contactInfo.getCompany(), 2);
                //职位
                setCell(row, contactInfo.getJobTitle(), 3);
                //地址
                setCell(row, contactInfo.getAddress(), 4);
                //备注
                setCell(row, contactInfo.getRemarks(), 5);
                //群组
                setCell(row, contactInfo.getGroup(), 6);
            }

            try {
                // The directory is created before the stream is opened, since FileOutputStream
                // fails when the parent directory is missing.
                File file = new File(fileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }

                try (FileOutputStream output = new FileOutputStream(filePath)) {
                    wb.write(output);
                }
                return filePath;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                // Removes the temporary files SXSSF streams rows into. It runs after write, also
                // when writing fails.
                wb.dispose();
            }
        } catch (Exception e) {
            // Failures while building the sheet, before the inner try, end up here and also yield
            // the empty-string result.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty values create no cell, which leaves that column blank in the row.
     */
    private static void setCell(Row row, String str, int index) {
        if (!StringUtils.isEmpty(str)) {
            row.createCell(index).setCellValue(str);
        }
    }

}
