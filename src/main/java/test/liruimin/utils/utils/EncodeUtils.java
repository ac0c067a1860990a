package test.liruimin.utils.utils;

/**
 * Base64 for AESCipher, handed on to blankj's EncodeUtils (android.util.Base64, NO_WRAP).
 */
public class EncodeUtils {

    public static String base64Encode2String(byte[] input) {
        return com.blankj.utilcode.util.EncodeUtils.base64Encode2String(input);
    }

    public static byte[] base64Decode(String input) {
        return com.blankj.utilcode.util.EncodeUtils.base64Decode(input);
    }
}
