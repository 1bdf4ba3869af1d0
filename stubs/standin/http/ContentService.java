// Part of the HTTP stand-in: what the app reads — the function config and its version, the app
// upgrade check and download, the remote switch file, the ad list, the news lists and pages, the
// H5 pages and the images they show. Served from the data files under standin/http/data/ (and
// the trading terminal stand-in's news and version data).
package standin.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;

import static standin.http.StandInDispatcher.bytes;
import static standin.http.StandInDispatcher.html;
import static standin.http.StandInDispatcher.json;

/**
 * Answers the app's content requests from JSON read once at construction (ads, news, H5 pages) and
 * from files read on each request (function config files, the trading terminal's news and version
 * data, bundled resources). When the requested item is not found, most of the lookup methods
 * return null instead of a response. Every reply is built locally: a config version is the first
 * six bytes of the file's SHA-1 in hex, news details and H5 pages are HTML generated from the
 * stored title and text, and a page package's version is a hash of its pages.json entry.
 */
final class ContentService {
    private final StandInData mData;
    private final JsonArray mAds;
    private final JsonObject mNews;
    private final JsonObject mPages;

    ContentService(StandInData data) throws Exception {
        mData = data;
        mAds = data.json("ads.json").getAsJsonObject().getAsJsonArray("list");
        mNews = data.json("news.json").getAsJsonObject();
        mPages = data.json("pages.json").getAsJsonObject();
    }

    /** 功能配置版本：按 appNo 找配置文件，版本号取其内容摘要。 */
    MockResponse configVersion(Req req) throws Exception {
        JsonObject apps = mData.server.getAsJsonObject("configApps");
        JsonObject result = new JsonObject();
        if (!apps.has(req.param("appNo"))) {
            result.addProperty("code", "1");
            result.addProperty("msg", "unknown appNo " + req.param("appNo"));
            return json(result);
        }
        String name = apps.get(req.param("appNo")).getAsString();
        File file = new File(mData.configDir, name);
        result.addProperty("code", "0");
        result.addProperty("msg", "");
        if (!file.isFile()) {
            result.add("data", JsonNull.INSTANCE);
            return json(result);
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()));
        StringBuilder version = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            version.append(String.format("%02x", digest[i]));
        }
        JsonObject data = new JsonObject();
        data.addProperty("configDate", version.toString());
        data.addProperty("configUrl", mData.base() + "/fApi/config/file/" + name);
        result.add("data", data);
        return json(result);
    }

    /** 只提供 configApps 中登记的配置文件。 */
    MockResponse configFile(String name) throws Exception {
        File file = new File(mData.configDir, name);
        for (Map.Entry<String, JsonElement> app : mData.server.getAsJsonObject("configApps").entrySet()) {
            if (app.getValue().getAsString().equals(name) && file.isFile()) {
                return json(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    /** 版本信息取自交易终端数据中的 "version"（终端的版本查询用的也是它）。 */
    MockResponse appVersion() throws Exception {
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.add("data", upgrade());
        return json(result);
    }

    /** The upgrade package that the version info links to, packed when asked for. */
    MockResponse download(String name) throws Exception {
        JsonObject upgrade = upgrade();
        if (!upgrade.get("url").getAsString().endsWith("/download/" + name)) {
            return null;
        }
        // The download sent back is a zip holding only version.txt with the version and comment,
        // under the Android package content type; it is not an installable app package, which a
        // real upgrade download would be.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(("version=" + upgrade.get("version").getAsString() + "\ncomment="
                + upgrade.get("comment").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    private JsonObject upgrade() throws Exception {
        return mData.classPathJson(mData.server.get("terminalNews").getAsString())
                .getAsJsonObject().getAsJsonObject("version");
    }

    MockResponse appConfig(String name) throws Exception {
        byte[] file = mData.resource("appconfig/" + name);
        return file == null ? null : bytes(200, "application/json; charset=utf-8", file);
    }

    /**
     * 广告列表：dictionaryValues 里的广告位 seat_xx 与渠道 channel_xx 都要对上，已过期的不返回。
     * Relative cover and link paths are turned into addresses on this server.
     */
    MockResponse ads(Req req) throws Exception {
        List<String> seats = new ArrayList<>();
        List<String> channels = new ArrayList<>();
        for (String value : req.param("dictionaryValues").split(",")) {
            if (value.startsWith("seat_")) {
                seats.add(value.trim());
            } else if (value.startsWith("channel_") && value.length() > 8) {
                channels.add(value.substring(8).trim());
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonElement element : mAds) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            if (!anyOf(ad.get("seat").getAsString(), seats) || !anyOf(ad.get("channel").getAsString(), channels)
                    || format.parse(ad.get("endDate").getAsString()).getTime() < now) {
                continue;
            }
            ad.addProperty("cover", absolute(ad.get("cover").getAsString()));
            ad.addProperty("url", absolute(ad.get("url").getAsString()));
            list.add(ad);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return json(result);
    }

    /** One page of a news category, newest first; covers are paths on the quote-news host. */
    MockResponse newsList(Req req) throws ParseException {
        int pageIndex = Math.max(1, intParam(req, "pageIndex", 1));
        int count = Math.max(1, intParam(req, "count", 10));
        List<JsonObject> articles = articles(req.param("categoryId"));
        int totalPage = (articles.size() + count - 1) / count;
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * count; i < Math.min(articles.size(), pageIndex * count); i++) {
            JsonObject article = articles.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("title", article.get("title").getAsString());
            item.addProperty("publishDate", article.get("publishDate").getAsString());
            item.addProperty("source", article.get("source").getAsString());
            item.addProperty("cover", article.get("cover").getAsString());
            item.addProperty("url", "//127.0.0.1:" + mData.port + "/fApi/news/detail/" + article.get("id").getAsString() + ".html");
            item.add("images", new JsonArray());
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalPage", totalPage);
        result.add("list", list);
        return json(result);
    }

    /**
     * 资讯详情：先找本服务的资讯，再找交易终端的资讯列表（终端资讯只有标题与时间）。
     */
    MockResponse newsDetail(String file) throws Exception {
        String id = file.endsWith(".html") ? file.substring(0, file.length() - 5) : file;
        for (Map.Entry<String, JsonElement> category : mNews.entrySet()) {
            for (JsonElement element : category.getValue().getAsJsonArray()) {
                JsonObject article = element.getAsJsonObject();
                if (article.get("id").getAsString().equals(id)) {
                    StringBuilder body = new StringBuilder();
                    body.append("<p class=\"meta\">").append(escape(article.get("source").getAsString()))
                            .append(" ").append(escape(article.get("publishDate").getAsString())).append("</p>");
                    for (JsonElement paragraph : article.getAsJsonArray("content")) {
                        body.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
                    }
                    return html(200, pageHtml(article.get("title").getAsString(), body.toString()));
                }
            }
        }
        JsonObject news = findById(mData.classPathJson(mData.server.get("terminalNews").getAsString())
                .getAsJsonObject().get("news"), id);
        if (news == null) {
            return null;
        }
        return html(200, pageHtml(news.get("title").getAsString(),
                "<p class=\"meta\">" + escape(news.has("ctime") ? news.get("ctime").getAsString() : "") + "</p>"));
    }

    private static JsonObject findById(JsonElement element, String id) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                JsonObject found = findById(child, id);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("id") && object.get("id").getAsString().equals(id) && object.has("title")) {
                return object;
            }
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                JsonObject found = findById(e.getValue(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 图片：newsimg/<n>.png 都用同一张资讯占位图。 */
    MockResponse image(String name) throws Exception {
        byte[] png = mData.resource("img/" + (name.startsWith("newsimg/") ? "news.png" : name));
        return png == null ? null : bytes(200, "image/png", png);
    }

    /**
     * H5 页面：标题与说明取自 pages.json，并列出页面收到的参数；key 为加密的账户名（@encrypName@）时显示解密后的账户名。
     * 本地网页包：<页面>.json 为包的版本（随页面内容变化），<页面>.zip?dir=<目录> 为 <目录>/index.html 的压缩包。
     */
    MockResponse page(String file, Req req) throws Exception {
        String name = file.replaceAll("\\.(html|json|zip)$", "");
        if (!mPages.has(name)) {
            return null;
        }
        JsonObject page = mPages.getAsJsonObject(name);
        if (file.endsWith(".json")) {
            return json("{\"version\":" + (page.toString().hashCode() & 0x7fffffff) + "}");
        }
        if (file.endsWith(".zip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry((req.params.containsKey("dir") ? req.param("dir") : name) + "/index.html"));
            zip.write(pageHtml(page.get("title").getAsString(), "<p>" + escape(page.get("text").getAsString()) + "</p>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes(200, "application/zip", out.toByteArray());
        }
        StringBuilder body = new StringBuilder();
        body.append("<p>").append(escape(page.get("text").getAsString())).append("</p>");
        String account = HttpStandIn.decrypt(req.param("key"), HttpStandIn.AES_KEY);
        if (account != null && !account.isEmpty()) {
            body.append("<p class=\"account\">账户：").append(escape(account)).append("</p>");
        }
        if (!req.params.isEmpty()) {
            body.append("<table>");
            for (Map.Entry<String, String> p : req.params.entrySet()) {
                body.append("<tr><th>").append(escape(p.getKey())).append("</th><td>")
                        .append(escape(p.getValue())).append("</td></tr>");
            }
            body.append("</table>");
        }
        return html(200, pageHtml(page.get("title").getAsString(), body.toString()));
    }

    private List<JsonObject> articles(String categoryId) throws ParseException {
        List<JsonObject> articles = new ArrayList<>();
        if (mNews.has(categoryId)) {
            for (JsonElement element : mNews.getAsJsonArray(categoryId)) {
                articles.add(element.getAsJsonObject());
            }
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        final Map<JsonObject, Long> times = new HashMap<>();
        for (JsonObject article : articles) {
            times.put(article, format.parse(article.get("publishDate").getAsString()).getTime());
        }
        Collections.sort(articles, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(times.get(b), times.get(a));
            }
        });
        return articles;
    }

    private String absolute(String url) {
        return url.startsWith("/") ? mData.base() + url : url;
    }

    private static boolean anyOf(String commaList, List<String> wanted) {
        for (String value : commaList.split(",")) {
            if (wanted.contains(value.trim())) {
                return true;
            }
        }
        return false;
    }

    private static int intParam(Req req, String name, int defaultValue) {
        try {
            return Integer.parseInt(req.param(name).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static String pageHtml(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#222}h1{font-size:20px}"
                + ".meta{color:#888;font-size:12px}table{border-collapse:collapse}"
                + "th,td{border:1px solid #ccc;padding:4px 8px;text-align:left;font-size:13px}</style>"
                + "</head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
