/*
 * Hashes a string with SHA-1 and returns the digest as lowercase hex, two characters per byte.
 */
package test.liruimin.utils.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具*
 */

public class EncryptUtils {
    /**
     * SHA加密
     * @param str 需要加密的字符串
     * @return SHA加密后的字符串
     */
    public static String getSHA(String str) {
        byte[] digest = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // The string is turned into bytes with the platform default charset before it is
            // hashed.
            sha.update(str.getBytes());
            digest = sha.digest();
        } catch (
                NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byte2hex(digest);
    }

    private static String byte2hex(byte[] bytes) {

        StringBuilder sign = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF maps a signed byte to 0 to 255. Byte -1 gives "ff", and byte 10
            // gives "a", which the next branch pads to "0a". A 20-byte digest therefore always
            // becomes 40 characters.
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                sign.append("0").append(hex);
            } else {
                sign.append(hex);
            }
        }
        return sign.toString();
    }
}
