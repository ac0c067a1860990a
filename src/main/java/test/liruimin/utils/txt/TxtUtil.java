/*
 * A simpler line-by-line contact extractor. Each non-empty line is matched against one phone
 * regex, and when a number is found, the first run of Chinese characters in the line becomes the
 * name. Lines are not trimmed, and Latin names are not captured.
 */
package test.liruimin.utils.txt;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.utils.StringUtils;

/**
 *content: txt解析工具类
 */
public class TxtUtil {

    /**
     * 获取txt文件内容集合
     */
    public static ArrayList<ContactInfo> getList(String str) {
        ArrayList<ContactInfo> list = new ArrayList<>();
        try {
            ByteArrayInputStream input = new ByteArrayInputStream(str.getBytes());
            InputStreamReader inputReader = new InputStreamReader(input);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            while ((line = bufReader.readLine()) != null) {
                if (!StringUtils.isEmpty(line)) {
                    ContactInfo contactInfo = extractPhoneNumber(line);
                    if (contactInfo != null) {
                        list.add(contactInfo);
                    }
                }
            }
            inputReader.close();
            bufReader.close();
        } catch (Exception e) {
            // Errors are only logged; the contacts added before the failure are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 电话号码提取
     */
    public static ContactInfo extractPhoneNumber(String text) {
        ContactInfo contactInfo = new ContactInfo();
        // 匹配固话号码，支持带有国家代码和区号、短划线和空格的格式
        // 匹配手机号码，支持带有国家代码和短划线的格式
        String regex = "(\\+\\d{2})?(\\d{3,4})[-\\s]?(\\d{7,8})|(^(\\+\\d{1,3})?\\d{7,}$)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        // Only the first match is kept, so a line with two numbers yields one.
        if (matcher.find()) {
            contactInfo.addPhoneNumber(matcher.group());

            // The name is the first CJK run anywhere in the line: "王五13812345678" gives "王五".
            String regex2 = "[\\u4e00-\\u9fa5]+";
            Pattern pattern2 = Pattern.compile(regex2);
            Matcher matcher2 = pattern2.matcher(text);
            if (matcher2.find()) {
                contactInfo.setName(matcher2.group());
            }
            return contactInfo;
        }
        return null;
    }


}
