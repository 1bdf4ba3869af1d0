package www.com.library.util;

/**
 * 公司 ID 为 2 时使用的 AES 加密，算法同 AESCrypto，密钥取自系统属性 aescrypto2.key
 */
public class AESCrypto2 {

    public static String Encrypt(String content) throws Exception {
        return AESCrypto.encrypt(content, "aescrypto2.key");
    }
}
