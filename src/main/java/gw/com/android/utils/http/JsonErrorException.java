/*
 * Checked exception that carries a message together with an integer code, which callers read back
 * through getCode.
 */
package gw.com.android.utils.http;

/**
 * JSON 解析错误
 */
public class JsonErrorException extends Exception {
    private final int code;

    public JsonErrorException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
