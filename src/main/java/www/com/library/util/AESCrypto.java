/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding, using UTF-8 plaintext and
 * Base64 ciphertext. Encrypt writes Base64 without line breaks. The key is read from a system
 * property on every call through key, so a property set later takes effect at once.
 */
package www.com.library.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/ECB/PKCS5Padding，密文为 Base64 无换行）。
 * 代码中没有给出密钥：密钥取自运行设置（系统属性 aescrypto.key，16/24/32 字节），
 * 未设置时 Encrypt/Decrypt 抛出异常，由调用方捕获。
 */
public class AESCrypto {

    static final Charset UTF8 = Charset.forName("UTF-8");

    public static String Encrypt(String content) throws Exception {
        return encrypt(content, "aescrypto.key");
    }

    public static String Decrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key("aescrypto.key"));
        // Base64.DEFAULT decoding accepts input with or without line breaks, so text produced by
        // Encrypt decodes here.
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), UTF8);
    }

    static String encrypt(String content, String keyProperty) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(keyProperty));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF8)), Base64.NO_WRAP);
    }

    static SecretKeySpec key(String keyProperty) {
        // An unset or empty property throws IllegalStateException. A key whose UTF-8 length is not
        // 16, 24 or 32 bytes is rejected later by cipher.init.
        String key = System.getProperty(keyProperty);
        if (key == null || key.length() == 0) {
            throw new IllegalStateException("no AES key set: " + keyProperty);
        }
        return new SecretKeySpec(key.getBytes(UTF8), "AES");
    }
}
