/*
 * Reads an .xls or .xlsx spreadsheet from a content Uri fully into memory and turns its rows into
 * contacts. parser loads accepted header texts from string-array resources and finds the first
 * row, within the top rows of any sheet, that contains a phone header. It maps each recognized
 * header to its column, then reads every later row of that sheet into a ContactInfo.
 * getCellFormatValue turns any cell into a string, and parsePhoneNumbers splits phone cells into
 * numbers. Failures it recognizes surface as ExcelParseException with a readable message, and a
 * successful result is never empty.
 */
package test.liruimin.utils.excel;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import test.liruimin.utils.R;
import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.StringUtils;

public class ExcelParserUtil {


    public static List<ContactInfo> parser(Context context, Uri uri, String fileType) throws ExcelParseException {
        // Each set lists the header texts accepted for one field; header cells are compared with
        // all whitespace removed, so a header written with inner spaces still matches an entry
        // written without them.
        Set<String> nameSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.name)));
        Set<String> phoneSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.phone)));
        Set<String> morePhoneSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.more_phone)));
        Set<String> remarkSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.remark)));
        Set<String> followSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.follow)));
        Set<String> companySet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.company)));
        Set<String> addressSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.address)));
        Set<String> groupSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.group)));
        Set<String> jobTitleSet = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.job_title)));

        List<ContactInfo> contactInfoList = new ArrayList<>();
        // The stream is closed once parsing ends, whatever the outcome; the workbook is built
        // entirely in memory from it.
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            Workbook workbook = null;
            FormulaEvaluator evaluator = null;
            try {
                // Any fileType other than these two cases leaves workbook null, which the check
                // below reports.
                switch (fileType) {
                    case "xls":
                        workbook = new HSSFWorkbook(is);
                        evaluator = new HSSFFormulaEvaluator((HSSFWorkbook) (workbook));
                        break;
                    case "xlsx":
                        workbook = new XSSFWorkbook(is);
                        evaluator = new XSSFFormulaEvaluator((XSSFWorkbook) (workbook));
                        break;
                }
            } catch (Exception e) {
                // The failed attempt has consumed the stream, so the fallback reads the file anew.
                try (InputStream retry = context.getContentResolver().openInputStream(uri)) {
                    // Whatever type was requested, a failed first read is retried once as .xlsx;
                    // an IOException from this retry reaches the outer IOException handler.
                    workbook = new XSSFWorkbook(retry);
                }
                evaluator = new XSSFFormulaEvaluator((XSSFWorkbook) (workbook));
            }

            if (workbook == null) {
                throw new ExcelParseException("表格中没有数据，请确保表格的sheet1中有数据");
            }

            Sheet sheet = null;
            int firstRowIndex = -1;
            Row rowTitle = null;
            // 在各个sheet的前几行中查找含电话列标题的行
            for (int k = 0; k < workbook.getNumberOfSheets(); k++) {
                sheet = workbook.getSheetAt(k);
                int lastRowNum = sheet.getLastRowNum();
                // Only rows 0 up to, but not including, min(5, lastRowNum) are checked, e.g. a
                // sheet whose last row index is 2 has rows 0 and 1 searched.
                for (int i = 0; i < Math.min(5, lastRowNum); i++) {
                    rowTitle = sheet.getRow(i);
                    if (rowTitle != null) {
                        for (int j = 0; j < rowTitle.getLastCellNum(); j++) {
                            Cell c = rowTitle.getCell(j);
                            String value = getCellFormatValue(c, evaluator, true);
                            // The first phone header found wins; the breaks below also stop the
                            // row and sheet loops, leaving sheet and rowTitle pointing at the
                            // match.
                            if (phoneSet.contains(value)) {
                                firstRowIndex = i;
                                break;
                            }
                        }
                    }
                    if (firstRowIndex != -1) {
                        break;
                    }
                }
                if (firstRowIndex != -1) {
                    break;
                }
            }

            if (firstRowIndex == -1) {
                throw new ExcelParseException("请在表格的第一行添加列标题：电话、姓名等");
            }

            // The header row's cell count also bounds the data columns read below, so data to the
            // right of the last header cell is ignored.
            short lastCellNum = rowTitle.getLastCellNum();
            int nameIndex = -1;
            int phoneIndex = -1;
            int morePhoneIndex = -1;
            int remarkIndex = -1;
            int companyIndex = -1;
            int addressIndex = -1;
            int groupIndex = -1;
            int jobTitleIndex = -1;
            int followIndex = -1;

            //找出姓名列、电话列在表格中对应的下标
            for (int i = 0; i < lastCellNum; i++) {
                String value = getCellFormatValue(rowTitle.getCell(i), evaluator, true);
                // Because of the else-if order, a header listed in several sets counts for the
                // first set only; if two columns carry headers of the same field, the later column
                // wins.
                if (nameSet.contains(value)) {
                    nameIndex = i;
                } else if (phoneSet.contains(value)) {
                    phoneIndex = i;
                } else if (morePhoneSet.contains(value)) {
                    morePhoneIndex = i;
                } else if (remarkSet.contains(value)) {
                    remarkIndex = i;
                } else if (followSet.contains(value)) {
                    followIndex = i;
                } else if (companySet.contains(value)) {
                    companyIndex = i;
                } else if (addressSet.contains(value)) {
                    addressIndex = i;
                } else if (groupSet.contains(value)) {
                    groupIndex = i;
                } else if (jobTitleSet.contains(value)) {
                    jobTitleIndex = i;
                }
            }

            int lastRowNum = sheet.getLastRowNum();

            // Data rows run from just below the header to the last row inclusive, and missing rows
            // are skipped.
            for (int index = firstRowIndex + 1; index <= lastRowNum; index++) {
                Row row = sheet.getRow(index);
                if (row == null) continue;

                ContactInfo contactInfo = new ContactInfo();
                for (int i = 0; i < lastCellNum; i++) {

                    Cell cell = row.getCell(i);
                    // Data values keep their inner spaces, unlike the values used for header
                    // matching.
                    String value = getCellFormatValue(cell, evaluator, false);

                    // Both phone columns feed one list in column order, e.g. "a;b" in the phone
                    // column and "c" in a later more-phone column give [a, b, c].
                    if (i == phoneIndex || i == morePhoneIndex) {
                        List<String> phoneNumbers = parsePhoneNumbers(value);
                        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
                            if (contactInfo.getPhoneNumbers() == null) {
                                contactInfo.setPhoneNumbers(new ArrayList<>());
                            }
                            contactInfo.getPhoneNumbers().addAll(phoneNumbers);
                        }
                    }
                    if (i == nameIndex) {
                        contactInfo.setName(value);
                    }
                    if (i == remarkIndex) {
                        contactInfo.setRemarks(value);
                    }
                    if (i == companyIndex) {
                        contactInfo.setCompany(value);
                    }
                    if (i == addressIndex) {
                        contactInfo.setAddress(value);
                    }
                    if (i == groupIndex) {
                        contactInfo.setGroup(value);
                    }
                    if (i == jobTitleIndex) {
                        contactInfo.setJobTitle(value);
                    }
                    if (i == followIndex) {
                        String[] keyName = value.split("。");
                        for (int k = 0; k < keyName.length; k++) {
                            String key = keyName[k];
                            if (key.contains("+")) {
                                String name = key.substring(0, key.indexOf("+"));
                                String number = key.substring(key.indexOf("+") + 1, key.length());
                            }
                        }

                    }
                }
                // Rows without any phone number are dropped, whatever else they contain.
                if (contactInfo.getPhoneNumbers() != null && !contactInfo.getPhoneNumbers().isEmpty()) {
                    contactInfoList.add(contactInfo);
                }
            }

        } catch (ExcelParseException e) {
            throw e;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new ExcelParseException("文件路径有误，试试从微信中或手机文件管理中选择文件");
        } catch (IOException e) {
            e.printStackTrace();
            throw new ExcelParseException("文件格式有误，请使用电脑将文件另存为 xlsx 格式");
        }
        // Also reached when every row lacked a phone number, so callers never receive an empty
        // list.
        if (contactInfoList.size() == 0) {
            throw new ExcelParseException("表格中没有数据，请确保表格的sheet1中有数据");
        }
        return contactInfoList;
    }


    /**
     * Returns null for blank input or "-". Otherwise it splits on ; ， ； 、 / and line breaks, e.g.
     * "a; b/c" gives [a, b, c]. The ASCII comma and spaces do not split, and a token made only of
     * spaces is dropped.
     */
    private static List<String> parsePhoneNumbers(String value) {
        if (value == null || value.trim().isEmpty() || "-".equals(value.trim())) {
            return null;
        }

        List<String> phoneNumbers = new ArrayList<>();
        // Each character of the delimiter string is a separator and empty tokens are never
        // produced, so "a;;b" gives [a, b].
        StringTokenizer stringTokenizer = new StringTokenizer(value, ";，；、/\n\r");
        String phoneNumber = null;
        while (stringTokenizer.hasMoreTokens()) {
            phoneNumber = stringTokenizer.nextToken().trim();
            if (!phoneNumber.isEmpty()) phoneNumbers.add(phoneNumber);
        }

        return phoneNumbers;
    }

    public static String getCellFormatValue(Cell cell, FormulaEvaluator formulaEvaluator, boolean filterSpace) {
        // A missing cell reads as an empty string, which yields no phone numbers.
        if (cell == null) return "";

        String value = "";

        try {
            switch (cell.getCellType()) {
                case Cell.CELL_TYPE_NUMERIC:
                    // BigDecimal prints the double without an exponent, e.g. 12345678901.0 becomes
                    // "12345678901" where Double.toString would give "1.2345678901E10"; a
                    // fractional value prints its exact binary expansion.
                    value = new BigDecimal(cell.getNumericCellValue()).toPlainString();
                    break;
                case Cell.CELL_TYPE_STRING:
                    String tempStr = cell.getRichStringCellValue().getString();
                    if (tempStr != null) value = tempStr.trim();
                    break;
                case Cell.CELL_TYPE_FORMULA:
                    // Formula cells are evaluated and formatted as the spreadsheet would display
                    // them; boolean, blank and error cells leave the value empty.
                    DataFormatter dataFormatter = new DataFormatter();
                    value = dataFormatter.formatCellValue(cell, formulaEvaluator);
                    value = value.trim();
                default:
                    break;
            }
            if (filterSpace && !StringUtils.isEmpty(value)) {
                // \s removes every whitespace character, inner ones included, e.g. "Mobile Phone"
                // becomes "MobilePhone".
                value = value.replaceAll("\\s", "");
            }
        } catch (Exception exception) {
            // Any failure while reading a cell degrades to an empty string instead of stopping the
            // parse.
            value = "";
        }
        return value;
    }
}
