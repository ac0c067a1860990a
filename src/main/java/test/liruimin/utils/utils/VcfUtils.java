/*
 * Writes a list of contacts to one vCard 2.1 file in the app's external files directory, and reads
 * contacts back from a vCard stream. Import reads logical lines through nextLine and rejoins them
 * with CRLF. A lazy regex then cuts the text into cards, and the name and phone are pulled from
 * each card's text. Quoted-printable names go through qpDecoding. No method here calls
 * qpEncodeing. Export and import agree on CRLF line ends, CHARSET=UTF-8 on N lines and TEL;CELL
 * for phones.
 */
package test.liruimin.utils.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import test.liruimin.utils.contacts.ContactInfo;

/**
 * vCard 导入导出工具
 * -----------------
 * <p>
 * BEGIN:VCARD 开始
 * N:名称
 * TEL;CELL:电话号码
 * END:VCARD 结束
 * <p>
 * 联系人VCard格式
 * https://tools.ietf.org/html/rfc2426
 * http://www.iana.org/assignments/vcards/vcards.xhtml
 */
public class VcfUtils {


    /**
     * 导出vCard（2.1版本），所有联系人写入同一个.vcf文件
     * <p>
     * 每个联系人写入 BEGIN:VCARD、VERSION:2.1、姓名(N)、电话(TEL;CELL) 及 END:VCARD。
     *
     * @return 导出文件的绝对路径，失败时返回null
     */
    public static String exportVcf(Context context, List<ContactInfo> lists) {
        String exportDirPath = context.getExternalFilesDir(null).getAbsolutePath();
        File exportDir = new File(exportDirPath);
        if (!exportDir.exists()) {
            if (!exportDir.mkdirs()) {
                return null;
            }
        }
        // The file name comes from the current time. If two exports give the same dateStr10
        // string, they use the same file, and PrintWriter truncates it before writing.
        String fileName = DateUtils.dateStr10(new Date());
        File vcfFile = new File(exportDir, "联系人_" + fileName + ".vcf");
        try {
            // An existing file is kept here and overwritten below. createNewFile is only tried
            // when the file is missing.
            if (!vcfFile.exists()) {
                if (!vcfFile.createNewFile()) return null;
            }
            // The try-with-resources block closes the writer, and so flushes it, before the path
            // is returned.
            try (BufferedWriter bw = new BufferedWriter(new PrintWriter(vcfFile))) {
                for (ContactInfo info : lists) {
                    bw.write("BEGIN:VCARD"); //必写
                    bw.write("\r\n");
                    bw.write("VERSION:2.1"); //必写
                    bw.write("\r\n");
                    //##姓名
                    String name = info.getName();
                    // A null or empty name writes no N line, so that card holds only BEGIN,
                    // VERSION, TEL and END lines.
                    if (name != null && !name.isEmpty()) {
                        // The name is written as is, without quoted-printable encoding. Import
                        // keeps only the part before the first ';', so "Li;Ming" reads back as
                        // "Li".
                        bw.write("N;CHARSET=UTF-8:" + name);
                        bw.write("\r\n");
                    }
                    //##电话
                    List<String> phones = info.getPhoneNumbers();
                    if (phones != null && !phones.isEmpty()) {
                        for (String phone : phones) {
                            // Null or empty numbers are skipped. Each remaining number gets its
                            // own TEL;CELL line.
                            if (phone != null && !phone.isEmpty()) {
                                bw.write("TEL;CELL:" + phone);
                                bw.write("\r\n");
                            }
                        }
                    }
                    //##结束
                    bw.write("END:VCARD"); //必写
                    bw.write("\r\n");
                }
            }
            return vcfFile.getAbsolutePath();
        } catch (IOException e) {
            // A failure to create the file and a failure to write both return null here.
            return null;
        }
    }


    /**
     * 解析vCard
     * <p>
     * 姓名取自行首的 "N;"、"N:"（及 "FN;"、"FN:"）行：带 ENCODING=QUOTED-PRINTABLE 时做QUOTED-PRINTABLE解码，
     * 否则取 CHARSET=...: 之后的内容，无参数时取 ":" 之后的内容。
     * 电话取最后一个 "TEL;CELL:" 行。
     */
    public static List<ContactInfo> importVCFFileContact(InputStream inputStream) throws Exception {
        List<ContactInfo> contactInfoArrayList = new ArrayList<>();
        try {
            // No charset is given, so bytes are decoded with the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sb = new StringBuffer();
            String line;

            // Each logical line comes back folded, joined, trimmed and non-blank. Appending CRLF
            // gives the regexes below the same line ends, whatever the input used.
            while ((line = nextLine(br)) != null) {
                sb.append(line + "\r\n");
            }
            // The lazy body stops at the first END:VCARD, so back-to-back cards give separate
            // matches. Text outside BEGIN/END pairs is ignored.
            Pattern pattern_vcard = Pattern.compile("BEGIN:VCARD(\\r\\n)"
                    + "([\\s\\S\\r\\n\\.]*?)" + "END:VCARD");
            Matcher matcher_vcard = pattern_vcard.matcher(sb.toString());
            while (matcher_vcard.find()) {
                ContactInfo info = new ContactInfo();
                // A name line starts after a line end, so "VERSION:" does not match. group(1) keeps the
                // ';' or ':' that follows the property name.
                Pattern pattern_name = Pattern.compile("\\nF?N([;:][\\s\\S\\r\\n\\.]*?)" + "([\\r\\n])");
                Matcher matcher_name = pattern_name.matcher(matcher_vcard.group(0));
                // ##姓名
                while (matcher_name.find()) {
                    if (matcher_name.group(1).indexOf("ENCODING=QUOTED-PRINTABLE") > -1) {
                        String matcher_name_str = matcher_name.group(1).substring(matcher_name.group(1).indexOf("ENCODING=QUOTED-PRINTABLE:") + "ENCODING=QUOTED-PRINTABLE:".length());

                        matcher_name_str = matcher_name_str.substring(matcher_name_str.indexOf(":") + 1);

                        if (matcher_name_str.indexOf(";") > -1) {
                            matcher_name_str = qpDecoding(matcher_name_str.substring(0, matcher_name_str.indexOf(";")));
                            info.setName(matcher_name_str);
                        } else {
                            matcher_name_str = qpDecoding(matcher_name_str);
                            info.setName(matcher_name_str);
                        }
                    } else {
                        // The value follows CHARSET=...: or, with no parameters, the leading ':'. With
                        // other parameters but no CHARSET, no name is set. Exported cards always
                        // carry CHARSET=UTF-8.
                        Pattern pattern_encoding = Pattern.compile("^:|CHARSET=([A-Za-z0-9-]*?):");
                        Matcher matcher_encoding = pattern_encoding.matcher(matcher_name.group(1));
                        while (matcher_encoding.find()) {
                            // As above, only the first ';'-separated component is the name.
                            String name = matcher_name.group(1).substring(matcher_name.group(1).indexOf(matcher_encoding.group(0)) + matcher_encoding.group(0).length());
                            info.setName(name.indexOf(";") > -1 ? name.substring(0, name.indexOf(";")) : name);
                        }
                    }
                }
                // ##电话
                String phones_str = "";
                // Only values made of digits, whitespace, '*', '+', '-' and brackets match. The loop
                // keeps the last match, so only the last TEL;CELL line is kept.
                Pattern p_tel = Pattern.compile("TEL;CELL:" + "([\\s*\\d*\\s*\\d*\\s*\\d*+()-]*?)" + "([\\r\\n])");
                Matcher m_tel = p_tel.matcher(matcher_vcard.group(0));
                while (m_tel.find()) {
                    // group(1) stops before the line end, which is always present after the CRLF
                    // rebuild above.
                    phones_str = m_tel.group(1);
                }
                // The list always has exactly one element. It is "" when no TEL;CELL line matched.
                List<String> phones = new ArrayList<>();
                phones.add(phones_str);
                info.setPhoneNumbers(phones);
                contactInfoArrayList.add(info);
            }
            // Closing the BufferedReader also closes the caller's input stream. On an exception,
            // the error is printed and rethrown to the caller.
            br.close();
            return contactInfoArrayList;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 读取下一个非空逻辑行：拼接以"="结尾的软换行，以及以空格或制表符开头的折叠行
     */
    public static String nextLine(BufferedReader br) throws java.io.IOException {

        String line = br.readLine();

        if (null == line) {
            return null;
        }
        // Blank lines are skipped, and null means end of input.
        while (line.length() == 0) {
            line = br.readLine();
            if (null == line) {
                return null;
            }
        }
        // A trailing "=" is a quoted-printable soft line break. The "=" is dropped and the next
        // physical line, if any, is joined on.
        while (line.endsWith("=")) {
            // Objects.toString gives "" at end of input, so a final "=" is just dropped. The loop
            // repeats while the joined line still ends in "=".
            line = line.substring(0, line.length() - 1) + Objects.toString(br.readLine(), "");
        }
        String subLine;
        // The mark lets the peeked line be pushed back with reset when it is not a continuation.
        br.mark(1000);
        subLine = br.readLine();
        if (subLine != null && subLine.length() > 0
                && (subLine.charAt(0) == ' ' || subLine.charAt(0) == '\t')) {
            // Only one folded continuation line is joined, and only its first space or tab is
            // removed.
            line += subLine.substring(1);
        } else {
            br.reset();
        }
        // Trimming removes leading and trailing whitespace from the joined logical line.
        return line.trim();
    }


    /**
     * QuotedPrintable解码算法
     *
     * @param value Quote后的值
     * @return 解Quote后结果
     */
    public static String qpDecoding(String value) {
        if (value == null) {
            return "";
        }

        try {
            // Only "=" followed by a bare LF counts as a soft break here. "=\r\n" is left in
            // place.
            value = value.replaceAll("=\n", "");

            // Each char becomes one byte. Under US-ASCII, a non-ASCII char becomes '?'.
            byte[] bytes = value.getBytes("US-ASCII");

            for (int i = 0; i < bytes.length; i++) {
                // An underscore stands for a space, as in RFC 2047 Q-encoding.
                if (bytes[i] == '_') {
                    bytes[i] = ' ';
                } else {
                    bytes[i] = bytes[i];
                }
            }

            if (bytes == null) {
                return "";
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == '=') {
                    try {
                        // Both hex characters are consumed by ++i, so the loop goes on after the
                        // escape.
                        int high = Character.digit((char) bytes[++i], 16);
                        int low = Character.digit((char) bytes[++i], 16);
                        // If either character is not hex, both are dropped, so "=ZZ" adds nothing.
                        if (high == -1 || low == -1) {
                            continue;
                        }
                        byteArrayOutputStream.write((high << 4) + low);
                    } catch (ArrayIndexOutOfBoundsException exception) {
                        exception.printStackTrace();
                    }
                } else {
                    byteArrayOutputStream.write(bytes[i]);
                }
            }
            // The decoded bytes are read as UTF-8, so "=E4=B8=AD" becomes "中".
            return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }


    /**
     * QuotedPrintable编码算法
     *
     * @param strSrc 原始字符串
     * @return 编码后结果
     */
    public static String qpEncodeing(String strSrc) {

        // strSrc must not be null, since toCharArray would throw.
        char[] chars = strSrc.toCharArray();
        StringBuffer sb = new StringBuffer();
        char ch = 0x00;
        for (int i = 0; i < chars.length; i++) {
            ch = chars[i];
            // 可打印字符（除"="外）使用其本身表示
            if (ch >= 0x21 && ch <= 0x7e && ch != 0x3d
                    && ch != '\n') {
                sb.append(ch);
            } else if (ch == 0x3d) {
                // '=' is escaped so the decoder does not read it as the start of a hex pair.
                sb.append("=3D");
            } else if (ch == 0x0A) // 换行原样保留
            {
                sb.append("\n");
            } else {
                // 其他字符按UTF-8编码，代理对（如emoji）的两个char一起编码
                String strTemp = new StringBuffer().append(chars[i])
                        .append(Character.isHighSurrogate(ch) && i + 1 < chars.length ? String.valueOf(chars[++i]) : "")
                        .toString();
                byte[] bTemp = null;
                try {
                    bTemp = strTemp.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Example: '中' is U+4E2D, which is E4 B8 AD in UTF-8, so it is written as
                // "=E4=B8=AD", and a space is written as "=20".
                if (bTemp != null) {
                    for (int j = 0; j < bTemp.length; j++) {
                        // With the upper 24 bits set, toHexString always gives 8 characters. For
                        // example, (byte)0xE4 gives "ffffffe4", and characters 6 and 7 are "e4",
                        // written as "E4".
                        String hex = Integer.toHexString(bTemp[j] | 0xFFFFFF00);
                        // 高位补1后十六进制为8位，取最后两位并转为大写
                        char highDigit = (hex.charAt(6) >= 'a' && hex.charAt(6) <= 'z') ? (char) (hex.charAt(6) - 32)
                                : hex.charAt(6);
                        char lowDigit = (hex.charAt(7) >= 'a' && hex.charAt(7) <= 'z') ? (char) (hex.charAt(7) - 32)
                                : hex.charAt(7);
                        sb.append("=" + highDigit + lowDigit);
                    }
                }
            }
        }
        // Line feeds stay in the output. No soft line breaks are inserted, whatever the length of
        // the input.
        return sb.toString();
    }


}
