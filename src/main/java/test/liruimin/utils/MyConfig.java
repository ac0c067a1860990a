/*
 * Two URL strings. otherApp is final, but beian is not, so any code can reassign it at runtime.
 */
package test.liruimin.utils;

public class MyConfig {

    public static final String otherApp = "https://apps.example/other";
    public static String beian = "https://beian.miit.gov.cn/";
}
