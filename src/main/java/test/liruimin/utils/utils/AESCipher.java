/*
 * Encrypts and decrypts text with AES/CBC/PKCS5Padding, using the UTF-8 bytes of a caller-supplied
 * key string and a fixed IV. The String methods encode text as UTF-8 and pass it through
 * cipherOperation, with EncodeUtils handling the Base64 step in each direction. aesEncrypt and
 * aesDecrypt call the throwing versions and return an empty string on any of the listed checked
 * exceptions.
 */
package test.liruimin.utils.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {

    /**
     * Both directions use this IV on every call, so text only decrypts with the same constant, and
     * equal plaintext and key always give equal ciphertext.
     */
    private static final String IV_STRING = "A-16-Byte-String";//16字节，必须与加密时iv一致
    private static final String charset = "UTF-8";// 编码


    /**
     * 加密
     */
    public static String aesEncrypt(String content, String KEY_STRING) {
        try {
            return aesEncryptString(content, KEY_STRING);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            // A wrong-length key, bad padding and the other listed failures all end here; a null
            // content or key is not caught and still throws NullPointerException.
            return "";
        }
    }

    /**
     * 解密
     */
    public static String aesDecrypt(String content, String KEY_STRING) {
        try {
            return aesDecryptString(content, KEY_STRING);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            // An encrypted empty text also decrypts to "", so callers cannot tell that result
            // apart from a failure.
            return "";
        }
    }


    public static String aesEncryptString(String content, String KEY_STRING) throws
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] bytes = content.getBytes(charset);
        // Key size is counted in UTF-8 bytes: 16, 24 or 32 bytes select AES-128, -192 or -256 (a
        // 16-character ASCII key gives AES-128), and any other length makes init throw
        // InvalidKeyException.
        return EncodeUtils.base64Encode2String(aesEncryptBytes(bytes, KEY_STRING.getBytes(charset)));
    }


    public static String aesDecryptString(String content, String KEY_STRING) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // Decoded input whose length is not a multiple of 16 fails with IllegalBlockSizeException,
        // and a wrong key usually fails the padding check with BadPaddingException.
        byte[] bytes = aesDecryptBytes(EncodeUtils.base64Decode(content), KEY_STRING.getBytes(charset));
        return new String(bytes, charset);
    }

    public static byte[] aesEncryptBytes(byte[] contentBytes, byte[] KEY_STRING_Bytes) throws
            NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException,
            BadPaddingException,
            UnsupportedEncodingException {
        return cipherOperation(contentBytes, KEY_STRING_Bytes, Cipher.ENCRYPT_MODE);
    }

    public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] KEY_STRING_Bytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, KEY_STRING_Bytes, Cipher.DECRYPT_MODE);
    }

    private static byte[] cipherOperation(byte[] contentBytes, byte[] KEY_STRING_Bytes, int mode) throws
            UnsupportedEncodingException,
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException,
            BadPaddingException {
        SecretKeySpec secretKey = new SecretKeySpec(KEY_STRING_Bytes, "AES");
        byte[] initParam = IV_STRING.getBytes(charset);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        // A Cipher holds state and is not thread-safe, so each call builds its own. PKCS5 padding
        // adds 1 to 16 bytes: 5 plaintext bytes become 16, and exactly 16 become 32.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, ivParameterSpec);
        return cipher.doFinal(contentBytes);
    }
}
