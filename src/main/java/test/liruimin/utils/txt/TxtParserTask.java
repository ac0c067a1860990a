/*
 * Turns plain text with one contact per line into ContactInfo objects, read either from a content
 * URI or from an in-memory string. parseLine looks for phone numbers in order of preference:
 * mobile numbers, then landlines, then any long run of digits. It takes the name from the text
 * left after removing them, and lines without a number are dropped. parserTask runs the URI reader
 * on an AsyncTask behind a blocking progress dialog and hands the list or an error message to
 * SyncCallback.
 */
package test.liruimin.utils.txt;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import test.liruimin.utils.contacts.ContactInfo;
import test.liruimin.utils.excel.ExcelParseException;
import test.liruimin.utils.utils.StringUtils;

/**
 *content: txt解析工具类
 */
public class TxtParserTask {
    /**
     * AsyncTask.execute must be called from the main thread; the task keeps the context until it
     * finishes.
     */
    public static void parserTask(Context context, Uri streamUrl, SyncCallback callBack) {
        new SyncTxtTask(context, streamUrl, callBack).execute();
    }

    /**
     * 从指定的文本文件中读取联系人信息列表
     *
     * @param context 上下文对象
     * @param fileUri 要读取的文本文件的URI
     * @return 联系人信息列表
     */
    public static List<ContactInfo> readTxt(Context context, Uri fileUri) throws ExcelParseException {
        // 创建联系人信息列表
        List<ContactInfo> list = new ArrayList<>();

        // Every failure is rethrown as ExcelParseException with a "文件读取失败：" prefix. The "无法打开文件"
        // error below is caught here too and arrives as "文件读取失败：无法打开文件".
        // 获取URI对应的输入流
        try (InputStream fileInputStream = context.getContentResolver().openInputStream(fileUri)) {
            // ContentResolver can return null instead of throwing, so this is checked before a
            // reader is built on the stream.
            if (fileInputStream == null) {
                throw new ExcelParseException("无法打开文件");
            }

            // 使用UTF-8编码读取文件
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            
            String line;

            // 逐行读取文件
            while ((line = bufferedReader.readLine()) != null) {
                // 跳过空行
                String trimmedLine = line.trim();
                // Trimming first means lines made only of whitespace are skipped as well.
                if (StringUtils.isEmpty(trimmedLine)) {
                    continue;
                }

                // 使用增强的解析器提取联系人信息
                ContactInfo contactInfo = parseLine(trimmedLine);

                // 只有在解析出有效数据时才添加到列表中
                if (contactInfo != null && contactInfo.getPhoneNumbers() != null && !contactInfo.getPhoneNumbers().isEmpty()) {
                    // parseLine returns non-null only when at least one number was found, so every
                    // added contact has a phone number.
                    list.add(contactInfo);
                }
            }

        } catch (Exception e) {
            // Only the message survives the wrap; an exception without a message gives
            // "文件读取失败：null".
            throw new ExcelParseException("文件读取失败：" + e.getMessage());
        }

        return list;
    }

    /**
     * 从文本内容中读取联系人信息列表
     *
     * @param textContent 文本内容
     * @return 联系人信息列表
     */
    public static List<ContactInfo> readTxt(String textContent) {
        List<ContactInfo> list = new ArrayList<>();

        try {
            // 将文本内容转换为输入流
            ByteArrayInputStream inputStream = new ByteArrayInputStream(textContent.getBytes());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            
            String line;
            
            // 逐行读取文本内容
            while ((line = bufferedReader.readLine()) != null) {
                // 跳过空行
                String trimmedLine = line.trim();
                if (StringUtils.isEmpty(trimmedLine)) {
                    continue;
                }
                
                // 使用增强的解析器提取联系人信息
                ContactInfo contactInfo = parseLine(trimmedLine);
                
                // 只有在解析出有效数据时才添加到列表中
                if (contactInfo != null && contactInfo.getPhoneNumbers() != null && !contactInfo.getPhoneNumbers().isEmpty()) {
                    list.add(contactInfo);
                }
            }
            
            // 关闭输入流
            inputStreamReader.close();
            bufferedReader.close();
        } catch (Exception e) {
            // Errors are only logged, and the caller gets the contacts parsed before the failure
            // without any error signal.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 增强的联系人信息解析器
     *
     * @param line 要解析的文本行
     * @return 包含联系人信息的对象，如果无法解析则返回null
     */
    private static ContactInfo parseLine(String line) {
        // Guard for direct calls; both readTxt callers already skip empty lines.
        if (StringUtils.isEmpty(line)) {
            return null;
        }

        ContactInfo contactInfo = new ContactInfo();
        List<String> phoneNumbers = new ArrayList<>();
        
        // 手机号正则表达式
        // 移动电话：+86 1XXXXXXXXXX, 1XXXXXXXXXX 等
        Pattern mobilePattern = Pattern.compile("(\\+?86\\s?)?1[3-9]\\d{9}");
        // 固定电话：区号 + 7~8位号码
        Pattern landPattern = Pattern.compile("(0\\d{2,3}[-\\s]?\\d{7,8})");
        // 姓名提取（支持中英文）
        Pattern namePattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z\\s]+");
        
        // 第一步：提取标准手机号
        Matcher mobileMatcher = mobilePattern.matcher(line);
        while (mobileMatcher.find()) {
            String phone = mobileMatcher.group().trim();
            if (!StringUtils.isEmpty(phone) && phone.length() >= 7) {
                phoneNumbers.add(phone);
            }
        }
        
        // 第二步：如果没有找到手机号，尝试提取固定电话
        if (phoneNumbers.isEmpty()) {
            Matcher landMatcher = landPattern.matcher(line);
            while (landMatcher.find()) {
                String phone = landMatcher.group().trim();
                if (!StringUtils.isEmpty(phone) && phone.length() >= 7) {
                    phoneNumbers.add(phone);
                }
            }
        }
        
        // 第三步：如果还是没找到电话，尝试通用数字匹配，只取第一个有效的电话号码
        if (phoneNumbers.isEmpty()) {
            // Fallback: an optional 1–3 digit prefix (with optional "+" and space), at least 7
            // digits, then an optional separator and more digits. In "Tom 12345678", the mobile
            // pattern fails because the second digit is 2 and the landline pattern fails because
            // there is no leading 0, so this pattern yields "12345678".
            Pattern generalPattern = Pattern.compile("(\\+?\\d{1,3}\\s?)?\\d{7,}([-\\s]?\\d+)?");
            Matcher generalMatcher = generalPattern.matcher(line);
            while (generalMatcher.find()) {
                String phone = generalMatcher.group().trim();
                // 排除明显不是电话号码的数字（如年份、代码等）
                String digits = phone.replaceAll("[^\\d]", "");
                // Only digits are counted, so "+", spaces and "-" don't count toward the 7–15
                // range; a run of 16 or more digits is skipped and the next match is tried.
                if (digits.length() >= 7 && digits.length() <= 15) {
                    phoneNumbers.add(phone);
                    // Keeps just the first acceptable match.
                    break;
                }
            }
        }
        
        // 第四步：提取姓名（从剩余文本中）
        String remainingText = line;
        Iterator<String> iterator = phoneNumbers.iterator();
        while (iterator.hasNext()) {
            // Pattern.quote makes "+" and other characters literal; only the first occurrence of
            // each number is removed.
            remainingText = remainingText.replaceFirst(Pattern.quote(iterator.next()), "");
        }
        
        String name = "";
        Matcher nameMatcher = namePattern.matcher(remainingText.trim());
        if (nameMatcher.find()) {
            name = nameMatcher.group().trim();
            // A double space is treated as a field separator: "张三  备注" first matches as a whole
            // and is cut to "张三".
            if (name.contains("  ")) {
                // 如果有多个空格，可能是分隔符，取第一个有意义的部分
                String[] parts = name.split("\\s{2,}");
                if (parts.length > 0) {
                    name = parts[0].trim();
                }
            }
        }
        
        // 第五步：特殊处理首个数字之后的内容
        if (StringUtils.isEmpty(name) && phoneNumbers.isEmpty()) {
            Pattern digitStartPattern = Pattern.compile("\\d");
            Matcher digitStartMatcher = digitStartPattern.matcher(line);
            if (digitStartMatcher.find()) {
                int start = digitStartMatcher.start();
                String beforeDigits = line.substring(0, start).trim();
                String afterDigits = line.substring(start).trim();
                
                // 如果数字前有文字，可能是姓名
                if (!StringUtils.isEmpty(beforeDigits)) {
                    Matcher nameBeforeDigits = namePattern.matcher(beforeDigits);
                    if (nameBeforeDigits.find()) {
                        name = nameBeforeDigits.group().trim();
                    }
                }
                
                // 数字部分作为电话号码处理
                Pattern digitPhonePattern = Pattern.compile("(\\+?\\d{1,3}\\s?)?\\d{7,}([-\\s]?\\d+)?");
                Matcher digitPhoneMatcher = digitPhonePattern.matcher(afterDigits);
                if (digitPhoneMatcher.find()) {
                    String phone = digitPhoneMatcher.group().trim();
                    String digits = phone.replaceAll("[^\\d]", "");
                    if (digits.length() >= 7 && digits.length() <= 15) {
                        phoneNumbers.add(phone);
                    }
                }
            } else {
                // 如果没有数字，尝试从整行中提取姓名
                Matcher fullLineNameMatcher = namePattern.matcher(line);
                if (fullLineNameMatcher.find()) {
                    name = fullLineNameMatcher.group().trim();
                }
            }
        }
        
        // 第六步：如果没有提取到姓名但找到了电话号码，尝试从剩余文本中提取
        if (StringUtils.isEmpty(name) && !phoneNumbers.isEmpty()) {
            // 尝试从电话号码旁边提取姓名
            String nameRemainingText = line;
            for (String phone : phoneNumbers) {
                nameRemainingText = nameRemainingText.replaceFirst(Pattern.quote(phone), "").trim();
            }
            
            if (!StringUtils.isEmpty(nameRemainingText)) {
                Matcher remainingNameMatcher = namePattern.matcher(nameRemainingText);
                if (remainingNameMatcher.find()) {
                    name = remainingNameMatcher.group().trim();
                }
            }
        }
        
        // 验证和设置结果
        if (!phoneNumbers.isEmpty()) {
            // The returned contact always has at least one number; the name is set only when one
            // was found, so otherwise it keeps ContactInfo's default.
            contactInfo.setPhoneNumbers(phoneNumbers);
            
            // 只有在找到有效姓名时才设置
            if (!StringUtils.isEmpty(name)) {
                contactInfo.setName(name);
            }
            
            return contactInfo;
        }

        // 没有找到电话号码则返回null
        return null;
    }

    /**
     * Shows a progress dialog, reads the URI off the main thread, then reports back on the main
     * thread. errorMessage is written in doInBackground and read in onPostExecute, which AsyncTask
     * runs afterwards.
     */
    private static class SyncTxtTask extends AsyncTask<Void, Void, List<ContactInfo>> {
        private Context context;
        private Uri uri;
        private ProgressDialog progressDialog;
        private SyncCallback callback;
        private String errorMessage;

        public SyncTxtTask(Context context, Uri uri, SyncCallback callBack) {
            this.context = context;
            this.uri = uri;
            this.callback = callBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks the user until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在读取文件，请稍候...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List<ContactInfo> doInBackground(Void... voids) {
            try {
                // A file with no parseable lines gives an empty list rather than null, so that
                // case goes to onSuccess.
                return readTxt(context, uri);
            } catch (ExcelParseException e) {
                errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<ContactInfo> dataList) {
            super.onPostExecute(dataList);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (dataList != null) {
                callback.onSuccess(dataList);
            } else {
                // The generic message covers a null result that arrives without an errorMessage;
                // only the catch above sets errorMessage.
                callback.onError(errorMessage != null ? errorMessage : "文件读取失败！");
            }
        }
    }

    /**
     * Invoked from onPostExecute on the main thread, with either the parsed list or an error
     * message.
     */
    public interface SyncCallback {
        void onSuccess(List<ContactInfo> data);

        void onError(String msg);
    }
}
