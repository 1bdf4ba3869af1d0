/*
 * Wraps URLEncoder and URLDecoder with UTF-8, maps null to "", and returns the input unchanged if
 * the charset is reported as unsupported.
 */
package www.com.library.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * UTF-8 的 URL 编码与解码
 */
public class UrlEncode {

    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String decode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
