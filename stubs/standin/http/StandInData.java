// Part of the HTTP stand-in: the data files it serves from (class-path resources under
// standin/http/data/) and the few settings read from system properties.
package standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class StandInData {
    private static final String ROOT = "standin/http/data/";

    final int port;
    /** Where the function config files (Func_prd.json ...) are read: system property standin.config.dir. */
    final File configDir = new File(System.getProperty("standin.config.dir", "src/main/assets"));
    /** Where received uploads are kept: system property standin.upload.dir. */
    final File uploadDir = new File(System.getProperty("standin.upload.dir",
            new File(System.getProperty("java.io.tmpdir"), "standin-uploads").getPath()));
    final JsonObject server;

    StandInData(int port) throws IOException {
        this.port = port;
        server = json("server.json").getAsJsonObject();
    }

    /** http://127.0.0.1:port, the base of every URL the stand-in hands out. */
    String base() {
        return "http://127.0.0.1:" + port;
    }

    String[] proxiedHosts() {
        JsonArray hosts = server.getAsJsonArray("proxiedHosts");
        String[] result = new String[hosts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = hosts.get(i).getAsString();
        }
        return result;
    }

    boolean isProxiedHost(String host) {
        for (String h : proxiedHosts()) {
            if (h.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    JsonElement json(String name) throws IOException {
        return classPathJson(ROOT + name);
    }

    JsonElement classPathJson(String resourceName) throws IOException {
        byte[] bytes = classPathBytes(resourceName);
        if (bytes == null) {
            throw new IOException("missing stand-in data " + resourceName);
        }
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    /** A data file's bytes, or null when there is none. */
    byte[] resource(String name) throws IOException {
        return name.contains("..") ? null : classPathBytes(ROOT + name);
    }

    private static byte[] classPathBytes(String resourceName) throws IOException {
        InputStream in = StandInData.class.getClassLoader().getResourceAsStream(resourceName);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
