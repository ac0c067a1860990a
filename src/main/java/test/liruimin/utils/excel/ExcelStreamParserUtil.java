/*
 * Reads contacts from a spreadsheet opened through a content Uri: xls input is passed to
 * ExcelParserUtil.parser, while xlsx input is streamed as XML through a SAX handler, so the sheet
 * is never loaded whole. In the xlsx path the handler builds each row as a list of cell strings.
 * It treats rows as header candidates until one holds a phone column, then turns each later row
 * into a ContactInfo. Column positions, header state and the result list are shared between
 * parseXLSX and its anonymous handler through local arrays and lists. parsePhoneNumbers splits the
 * cells of both the phone column and the extra-number column.
 */
package test.liruimin.utils.excel;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import test.liruimin.utils.R;
import test.liruimin.utils.contacts.ContactInfo;

/**
 * Excel表格流解析工具类（处理ContentProvider获取的表格流）
 */
public class ExcelStreamParserUtil {
    // 支持的表格类型
    public static final String FILE_TYPE_XLS = "xls";
    public static final String FILE_TYPE_XLSX = "xlsx";

    /**
     * 解析表格流，获取联系人信息列表
     * @param context 上下文（用于获取ContentResolver）
     * @param excelUri 表格的Uri
     * @param fileType 文件类型（xls或xlsx）
     */
    public static List<ContactInfo> parseExcelStream(Context context, Uri excelUri, String fileType) throws Exception {
        // The type string is compared exactly, so "XLSX" or ".xlsx" falls through to the
        // exception.
        if (FILE_TYPE_XLS.equals(fileType)) {
            return ExcelParserUtil.parser(context, excelUri, fileType);
        } else if (FILE_TYPE_XLSX.equals(fileType)) {
            return parseXLSX(context, excelUri);
        } else {
            throw new Exception("不支持的文件类型");
        }
    }

    /**
     * 解析.xlsx格式表格流
     */
    public static List<ContactInfo> parseXLSX(Context context, Uri excelUri) throws ExcelParseException {
        // Filled by the handler as each data row ends; only rows with at least one phone number
        // are added.
        List<ContactInfo> contactList = new ArrayList<>();
        // 获取表头对应关系，存储每个关键字所在的列索引
        Set<String> s_name = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.name)));
        // Each set holds the accepted header captions for one field, loaded from string array
        // resources, so header cells are matched by a hash lookup.
        Set<String> s_phone = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.phone)));
        Set<String> s_more_phone = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.more_phone)));
        Set<String> s_remark = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.remark)));
        Set<String> s_follow = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.follow)));
        Set<String> s_company = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.company)));
        Set<String> s_address = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.address)));
        Set<String> s_group = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.group)));
        Set<String> s_job_title = new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.job_title)));
        // Slot k holds the 0-based column of field k, and -1 means the field has no column; the
        // slot order must match both the header loop and the data-row reads below.
        int[] headerColumnIndex = new int[9]; // 0:人名, 1:手机号, 2:更多号码, 3:备注, 4:跟进动态, 5:公司名称, 6:地址, 7:群组, 8:职位
        // 初始化索引
        java.util.Arrays.fill(headerColumnIndex, -1);
        // One-element arrays let the anonymous handler change these values, since captured locals
        // must be effectively final.
        final boolean[] headerFound = {false};
        final int[] currentRowNum = {0};
        final List<String> currentRow = new ArrayList<>();
        final ContactInfo[] currentContact = {null};
        // The stream and the package are both closed when the block exits, including on failure.
        try (InputStream is = context.getContentResolver().openInputStream(excelUri);
             OPCPackage opcPackage = OPCPackage.open(is)) {
            XSSFReader xssfReader = new XSSFReader(opcPackage);
            // Text cells in xlsx usually store an index into this table rather than the text, so
            // the handler resolves them through it.
            SharedStringsTable sst = xssfReader.getSharedStringsTable();
            // 解析sheet1（默认第一个工作表）
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();

            // 简化版SAX处理器
            DefaultHandler handler = new DefaultHandler() {
                // isCellValue is true only between the start and end of a v or t element, so text
                // outside cell values is ignored.
                private boolean isCellValue = false;
                private String cellValue = "";
                private int currentColNum = 0;

                private boolean isSharedString = false;
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    if (qName.equals("row")) {
                        currentRow.clear();
                        currentColNum = 0;
                        currentRowNum[0]++;
                    } else if (qName.equals("c")) {
                        // 读取单元格内容
                        cellValue = "";
                        // The r attribute is the cell reference, such as "AB12"; empty cells are
                        // left out of the XML, so the column must come from this reference rather
                        // than from counting c elements.
                        String cellRef = attributes.getValue("r");
                        // 根据单元格引用更新当前列号
                        if (cellRef != null) {
                            // 提取列字母部分
                            String colStr = cellRef.replaceAll("[0-9]", "");
                            // 将Excel列字母转换为数字（A=1, B=2等）
                            currentColNum = 0;
                            // Base-26 digits with A=1: for "AB", A gives 1, then B gives
                            // 1*26+2=28, and the decrement below yields column 27.
                            for (int i = 0; i < colStr.length(); i++) {
                                currentColNum = currentColNum * 26 + (colStr.charAt(i) - 'A' + 1);
                            }
                            currentColNum--; // 转为0基索引
                        }
                        // 类型为s时，单元格的值是共享字符串表中的索引
                        isSharedString = "s".equals(attributes.getValue("t"));
                    } else if (qName.equals("v") || qName.equals("t")) {
                        // t covers inline string cells, whose text sits in a t element instead of
                        // v.
                        isCellValue = true;
                    }
                }
                @Override
                public void characters(char[] ch, int start, int length) {
                    if (isCellValue) {
                        // The parser may deliver one text node in several chunks, so chunks are
                        // appended rather than assigned.
                        cellValue += new String(ch, start, length);
                    }
                }
                @Override
                public void endElement(String uri, String localName, String qName) {
                    if (qName.equals("v") || qName.equals("t")) {
                        isCellValue = false;
                        // 处理共享字符串类型
                        if (isSharedString && !cellValue.isEmpty()) {
                            try {
                                int index = Integer.parseInt(cellValue);
                                cellValue = new XSSFRichTextString(sst.getEntryAt(index)).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (qName.equals("c")) {
                        // 将当前单元格值添加到对应列
                        while (currentRow.size() <= currentColNum) {
                            currentRow.add("");
                        }
                        currentRow.set(currentColNum, cellValue);
                    } else if (qName.equals("row")) {
                        // 行结束，处理数据
                        if (!headerFound[0]) {
                            // 处理表头行
                            for (int i = 0; i < currentRow.size(); i++) {
                                // Whitespace is also stripped from inside the caption, so a header
                                // typed with spaces between characters still matches its set. The
                                // else-if chain gives a cell only the first field it matches, and
                                // a later column that matches the same field overwrites the
                                // earlier one.
                                String cell = currentRow.get(i).trim().replaceAll("\\s", "");
                                if(s_name.contains(cell)) {
                                    headerColumnIndex[0] = i; // 人名列
                                } else if(s_phone.contains(cell)) {
                                    headerColumnIndex[1] = i; // 手机号列
                                } else if(s_more_phone.contains(cell)) {
                                    headerColumnIndex[2] = i; // 更多号码列
                                } else if(s_remark.contains(cell)) {
                                    headerColumnIndex[3] = i; // 备注
                                } else if(s_follow.contains(cell)) {
                                    // 跟进动态
                                    headerColumnIndex[4] = i;
                                } else if (s_company.contains(cell)) {
                                    headerColumnIndex[5] = i;
                                } else if (s_address.contains(cell)) {
                                    headerColumnIndex[6] = i;
                                } else if (s_group.contains(cell)) {
                                    headerColumnIndex[7] = i;
                                } else if (s_job_title.contains(cell)) {
                                    headerColumnIndex[8] = i;
                                }
                            }
                            // 检查是否找到必要列
                            if (headerColumnIndex[1] != -1) {
                                headerFound[0] = true;
                            }
                        } else {
                            // 处理数据行
                            currentContact[0] = new ContactInfo();
                            // 解析姓名（确保列存在）
                            if (headerColumnIndex[0] != -1 && currentRow.size() > headerColumnIndex[0]) {
                                currentContact[0].setName(currentRow.get(headerColumnIndex[0]));
                            }
                            // 解析手机号（确保列存在）
                            if (headerColumnIndex[1] != -1 && currentRow.size() > headerColumnIndex[1]) {
                                List<String> phoneList = parsePhoneNumbers(currentRow.get(headerColumnIndex[1]));
                                if (phoneList != null && !phoneList.isEmpty()) {
                                    currentContact[0].setPhoneNumbers(phoneList);
                                }
                            }
                            // 解析更多号码（确保列存在）
                            if (headerColumnIndex[2] != -1 && currentRow.size() > headerColumnIndex[2]) {
                                List<String> phoneList = parsePhoneNumbers(currentRow.get(headerColumnIndex[2]));
                                if (phoneList != null && !phoneList.isEmpty()) {
                                    if (currentContact[0].getPhoneNumbers() == null) {
                                        currentContact[0].setPhoneNumbers(new ArrayList<>());
                                    }
                                    currentContact[0].getPhoneNumbers().addAll(phoneList);
                                }
                            }
                            // 其他字段
                            if (headerColumnIndex[3] != -1 && currentRow.size() > headerColumnIndex[3]) {
                                currentContact[0].setRemarks(currentRow.get(headerColumnIndex[3]));
                            }
                            if (headerColumnIndex[5] != -1 && currentRow.size() > headerColumnIndex[5]) {
                                currentContact[0].setCompany(currentRow.get(headerColumnIndex[5]));
                            }
                            if (headerColumnIndex[6] != -1 && currentRow.size() > headerColumnIndex[6]) {
                                currentContact[0].setAddress(currentRow.get(headerColumnIndex[6]));
                            }
                            if (headerColumnIndex[7] != -1 && currentRow.size() > headerColumnIndex[7]) {
                                currentContact[0].setGroup(currentRow.get(headerColumnIndex[7]));
                            }
                            if (headerColumnIndex[8] != -1 && currentRow.size() > headerColumnIndex[8]) {
                                currentContact[0].setJobTitle(currentRow.get(headerColumnIndex[8]));
                            }
                            // 添加有效数据
                            if (currentContact[0].getPhoneNumbers() != null && !currentContact[0].getPhoneNumbers().isEmpty()) {
                                contactList.add(currentContact[0]);
                            }
                        }
                    }
                }
            };

            xmlReader.setContentHandler(handler);

            // 解析第一个工作表
            try (InputStream sheetStream = xssfReader.getSheetsData().next()) {
                xmlReader.parse(new InputSource(sheetStream));
            }
        } catch (Exception e) {
            // Every failure, from opening the Uri to XML errors, is rethrown as
            // ExcelParseException carrying the original message.
            throw new ExcelParseException("文件解析失败：" + e.getMessage());
        }
        // An empty result also fails, which covers both a sheet with no phone header and one whose
        // rows all lack numbers.
        if (contactList.isEmpty()) {
            throw new ExcelParseException("表格中没有数据，请确保表格的sheet1中有数据");
        }
        return contactList;
    }

    // 解析电话号码（支持逗号、分号等分隔）
    private static List<String> parsePhoneNumbers(String numberStr) {
        // Returns null for null, blank or "-" input; input made only of separators returns an
        // empty list, which callers also treat as having no numbers.
        if (numberStr == null || numberStr.trim().isEmpty() || "-".equals(numberStr.trim())) {
            return null;
        }
        List<String> numberList = new ArrayList<>();
        // 支持多种分隔符
        StringTokenizer st = new StringTokenizer(numberStr, ",;，；、/\n\r");
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            if (!token.isEmpty()) numberList.add(token);
        }
        return numberList;
    }
}
