// Part of the HTTP stand-in: one received request, read the way the app sends it (origin or
// proxy form, query string, url-encoded / multipart / JSON body).
package standin.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

final class Req {
    final String method;
    final String host;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    final byte[] body;

    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    Req(RecordedRequest request) {
        String[] line = request.getRequestLine().split(" ");
        method = line[0].toUpperCase(Locale.US);
        String target = line.length > 1 ? line[1] : "/";
        String hostPart = request.getHeader("Host");
        int scheme = target.indexOf("://");
        if (scheme > 0) {
            // 代理形式：GET http://host/path HTTP/1.1
            int slash = target.indexOf('/', scheme + 3);
            hostPart = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        host = hostPart == null ? "" : hostPart.replaceAll(":\\d+$", "").toLowerCase(Locale.US);
        int q = target.indexOf('?');
        path = decode(q < 0 ? target : target.substring(0, q));
        if (q >= 0) {
            parseForm(target.substring(q + 1));
        }
        body = request.getBody().readByteArray();
        String type = request.getHeader("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.US);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                String boundary = request.getHeader("Content-Type").substring(b + 9).replace("\"", "").split(";")[0].trim();
                parseMultipart(boundary);
            }
        } else if (type.startsWith("application/json") && body.length > 0) {
            try {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // 非 JSON 正文：不取参数
            }
        }
    }

    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Splits the body on the boundary; parts with a file name go to files, the rest to params. */
    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            // 跳过分隔线后的 CRLF，去掉下一分隔线前的 CRLF
            int headerStart = start + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    files.put(name, new Part(fileName, data));
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
