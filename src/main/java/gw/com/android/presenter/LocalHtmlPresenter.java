/*
 * Keeps local copies of HTML pages in a cache folder split by UAT or production, with one
 * subfolder per configured page name. downloadZipHtml walks the configured page list. For each
 * entry it refreshes index.html from a URL if the page is already unpacked, and asks a version
 * endpoint whether a newer zip exists. A newer zip is downloaded on an AsyncTask, checked against
 * the reported content length, unpacked into the cache root, and its version number stored so it
 * is not fetched again. Both refresh paths post an RxBus event carrying the directory name, and
 * copyHomeCache can seed the cache from a zip bundled in assets.
 */
package gw.com.android.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.utils.ENV;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.util.JsonUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.RequestManager;

/**
 * 加载本地h5页面：检查版本、下载zip包并解压到缓存目录，首次可从assets资源文件复制预置包
 */
public class LocalHtmlPresenter {

    /**
     * Request parameter map passed unchanged to every GET request below; nothing in this class
     * adds entries to it.
     */
    HashMap paramaters = new HashMap();
    /**
     * Computed once when the class loads, so the environment reported by ENV.isUat() at that
     * moment fixes the folder for the process; a production run resolves to
     * <cacheDir>/localHtml/prd.
     */
    private static String mCachePath = AppMain.getApp().getCacheDir() + "/localHtml" + (ENV.isUat() ? "/uat" : "/prd");

    /**
     * Copies the environment's bundled zip from assets into the cache root only when no file of
     * that name exists, then unpacks it unless gts2Index_app/index.html is already present. Every
     * exception is caught and printed, so a failure leaves whatever state was reached.
     */
    private void copyHomeCache() {
        String cacheName = ENV.isUat() ? "HomeHtml_UAT.zip" : "HomeHtml_PRD.zip";
        InputStream inputStream;
        try {
            File mFileDir = new File(mCachePath);
            File zipFile = new File(mCachePath + "/" + cacheName);
            Logger.e("LocalHtmlPresenter copyHomeCache::" + zipFile.getPath());
            if (!mFileDir.exists()) {
                mFileDir.mkdirs();
            }
            if (!zipFile.exists()) {
                Logger.e("LocalHtmlPresenter copyHomeCache创建文件！！！");
                // The file is created empty first, so the length check below passes right after
                // creation. If opening the asset throws, the empty file stays and later calls skip
                // the copy because the file now exists.
                zipFile.createNewFile();
                //从assets读取预置的zip包
                inputStream = AppMain.getApp().getAssets().open(cacheName);
                if (zipFile.length() < 1) {
                    Logger.e("LocalHtmlPresenter 复制copyHomeCache到sd卡指定路径！！！" + zipFile.getPath() + zipFile.exists());
                    FileOutputStream fos = new FileOutputStream(zipFile);
                    try {
                        byte[] b = new byte[1024];
                        int len;
                        // Streams in 1 KB chunks until read returns -1 at the end of the asset.
                        while ((len = inputStream.read(b)) != -1) {
                            fos.write(b, 0, len);
                        }
                        fos.flush();
                    } finally {
                        inputStream.close();
                        fos.close();
                    }
                }
            }

            // Unpacking depends on the index file rather than the zip, so later calls with an
            // already unpacked cache do no work here.
            if (!existsIndexHtml("gts2Index_app")) {
                Logger.e("LocalHtmlPresenter copyHomeCache解压文件！！！");
                //解压文件
                unZipFolder(zipFile.getPath(), mCachePath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty names return false without touching the disk. Otherwise it checks
     * <cache>/<name>/index.html; name "abc" checks .../localHtml/prd/abc/index.html in production.
     */
    public static boolean existsIndexHtml(String name) {
        if(name!=null && name.length()>=1) {
            File indexFile = new File(getLocalDirecotyIndex(name));
            return indexFile.exists();
        }
        return false;
    }

    public static String getLocalDirecotyIndex(String name) {
        return mCachePath + "/" + name + "/index.html";
    }

    /**
     * Extracts every entry of the zip below outPathString, creating parent folders as needed and
     * overwriting existing files. An IOException is logged and rethrown as a RuntimeException, and
     * the zip is closed in finally either way.
     */
    private void unZipFolder(String zipFileString, String outPathString) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFileString);    // 获取ZipFile对象，用来对压缩文件进行操作
            Enumeration<? extends ZipEntry> emu = zipFile.entries();//得到压缩文件中所有的文件
            // Canonical form of the target root. Each entry's canonical path is compared against
            // it, so entries whose names resolve elsewhere, for example through ../ segments, are
            // skipped instead of written.
            String basePath = new File(outPathString).getCanonicalPath();
            while (emu.hasMoreElements()) {//循环读取文件;
                ZipEntry entry = emu.nextElement();
                String name = entry.getName();
                String outPathString2 = outPathString + "/" + name;
                if (!isInsideDir(basePath, new File(outPathString2))) {
                    Logger.i("LocalHtmlPresenter 跳过目录外的解压条目 - " + name);
                    continue;
                }
                if (entry.isDirectory()) {//如果是文件夹则先创建
                    Logger.i("LocalHtmlPresenter 正在创建解压目录 - " + name);
                    File temp = new File(outPathString2);
                    if (!temp.exists()) {
                        temp.mkdirs();
                    }
                } else {
                    Logger.i("LocalHtmlPresenter 正在创建解压文件 - " + name);
                    //截取一部分文件夹路径，然后创建文件夹
                    String temp = outPathString2.substring(0, outPathString2.lastIndexOf("/"));
                    File temp2 = new File(temp);
                    if (!temp2.exists()) {
                        temp2.mkdirs();
                    }
                    // The output stream is closed in finally, so its file handle is released even
                    // when the copy throws and the exception propagates.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outPathString + "/" + name));
                    try {
                        BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                        byte[] readContent = new byte[1024];
                        int readCount = bis.read(readContent);
                        while (readCount != -1) {
                            bos.write(readContent, 0, readCount);
                            readCount = bis.read(readContent);
                        }
                    } finally {
                        bos.close();
                    }
                }
            }
        } catch (IOException e) {
            Logger.i("faile to unzip file");
            throw new RuntimeException(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The separator is appended before the prefix test, so a sibling such as /x/prd2 is not taken
     * as inside /x/prd. The root path itself also counts as inside.
     */
    private static boolean isInsideDir(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Overwrites <cache>/<name>/index.html with the content encoded in the platform default
     * charset. Its only caller runs after existsIndexHtml has confirmed that the file, and so its
     * folder, exists.
     */
    private void writeFile(String content, String name) {
        FileOutputStream fout = null;
        try {
            File file = new File(getLocalDirecotyIndex(name));
            Logger.e("LocalHtmlPresenter writeFile::" + file.getPath());
            if (!file.exists()) {
                Logger.e("LocalHtmlPresenter 创建文件！！！");
                file.createNewFile();
            }
            // Content of one character or less is not written, which leaves an existing file
            // unchanged.
            if (content.length() > 1) {
                Logger.e("LocalHtmlPresenter 保存文件到指定路径！！！" + file.getPath());
                fout = new FileOutputStream(file);
                fout.write(content.getBytes());
                fout.flush();
                // The stream is closed here and again in finally; a second close on a
                // FileOutputStream has no effect.
                fout.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing or empty page array does nothing. For each object entry, both requests start
     * asynchronously and independently, so the index refresh and the version check may finish in
     * either order. Missing keys give empty strings from optString, which the callees reject.
     */
    public void downloadZipHtml(Context context) {
        JSONObject jsonObject = ConfigUtil.instance().getHtmlUrlObject();
        if (jsonObject.optJSONArray(ConfigType.DOWNLOAD_ZIP_HTML_TAG) != null) {
            JSONArray jsonArray = jsonObject.optJSONArray(ConfigType.DOWNLOAD_ZIP_HTML_TAG);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    if (itemObject != null) {
                        updateIndexHtml(context, itemObject.optString(ConfigType.UPDATE_HTML_TAG), itemObject.optString(ConfigType.LOCAL_DIRECTORY_NAME_TAG));
                        checkHtmlVersion(context, itemObject.optString(ConfigType.CHECK_VERSION_TAG), itemObject.optString(ConfigType.DOWNLOAD_ZIP_TAG), itemObject.optString(ConfigType.LOCAL_DIRECTORY_NAME_TAG));
                    }
                }
            }
        }
    }

    private void updateIndexHtml(Context context, String url, final String localHtmlDirectory) {
        // Returns with no network, an empty URL, or when the page has never been unpacked, so
        // index.html is only replaced inside an existing page folder.
        if (!NetworkMonitor.hasNetWorkNoToast() || url == null || url.length() < 1 || !existsIndexHtml(localHtmlDirectory)) {
            return;
        }
        Logger.e("LocalHtmlPresenter updateIndexHtml url = " + url);
        RequestManager.getInstance(context).requestGetByAsyn(url, paramaters, new ReqCallBack<Object>() {

            @Override
            public void onReqSuccess(Object result) {
                // The whole response body is taken as the HTML text; a body of only whitespace is
                // ignored.
                String indexHtml = result.toString().trim();
                Logger.e("LocalHtmlPresenter updateIndexHtml onReqSuccess = " + indexHtml);
                if (indexHtml.length() > 0) {
                    writeFile(indexHtml, localHtmlDirectory);
                    // Listeners receive the directory name so they can reload that page.
                    RxBus.getInstance().post("REPLY_RFRESH_LOCAL_HTML", localHtmlDirectory);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("LocalHtmlPresenter updateIndexHtml onReqFailed = " + errorMsg);
            }

        });
    }

    private void checkHtmlVersion(Context context, String url, final String zipUrl, final String localHtmlDirectory) {
        // Unlike the index refresh, this runs even when the page folder is absent, so the first
        // copy of a page can come from its zip.
        if (!NetworkMonitor.hasNetWorkNoToast() || url == null || url.length() < 1) {
            return;
        }
        Logger.e("LocalHtmlPresenter checkHtmlVersion url = " + url);
        RequestManager.getInstance(context).requestGetByAsyn(url, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String versionJson = result.toString().trim();

                Logger.e("LocalHtmlPresenter checkHtmlVersion onReqSuccess = " + versionJson);
                if (JsonUtil.isJsonData(versionJson)) {
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(versionJson);
                        // A missing or non-numeric version gives 0, which does not exceed the
                        // fallback of 0 used for an unset stored value. A response of
                        // {"version":3} against a stored 2 starts a download; against a stored 3
                        // it does not.
                        int version = jsonObject.optInt("version");
                        if (version > GTConfig.instance().getIntValue(localHtmlDirectory, 0)) {
                            downloadHtmlZip(version, zipUrl, localHtmlDirectory);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("LocalHtmlPresenter checkHtmlVersion onReqFailed = " + errorMsg);
            }

        });
    }

    private void downloadHtmlZip(int version, String url, String localHtmlDirectory) {
        // Network state is checked again here because the version response arrives some time after
        // the first check.
        if (!NetworkMonitor.hasNetWorkNoToast() || url == null || url.length() < 1) {
            return;
        }
        url = ConfigUtil.instance().getDealStrUrl(url);
        Logger.d("LocalHtmlPresenter downloadHtmlZip url = " + url);
        // The task unpacks into the cache root, so <cache>/<name>/index.html appears only if the
        // zip holds the page folder at its top level.
        DownLoadAndDecZip loadAsyncTask = new DownLoadAndDecZip(url, mCachePath, version, localHtmlDirectory);
        loadAsyncTask.execute();
    }

    /**
     * One-shot background download of a page zip, with URL, target root, version and page name
     * fixed at construction. An AsyncTask runs only once, so each successful version check builds
     * a new task.
     */
    @NBSInstrumented
    private class DownLoadAndDecZip extends AsyncTask<Void, Void, Boolean> {

        private int version = 0;
        private String localHtmlDirectory;
        private String downUrl;
        private String decZipToFile;

        public DownLoadAndDecZip(String downUrl, String decZipToFile, int version, String localHtmlDirectory) {
            this.downUrl = downUrl;
            this.decZipToFile = decZipToFile;
            this.version = version;
            this.localHtmlDirectory = localHtmlDirectory;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }

        //下载zip包，大小与响应一致时解压并保存版本号
        @Override
        protected Boolean doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                URL url = new URL(downUrl);
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());

                // Five-second connect and read timeouts. A timeout raises an IOException that is
                // caught below, leaving the version unsaved, so a later check tries the download
                // again.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                is = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length. That never equals
                // the saved file length, so such a download is deleted.
                int fileSize = conn.getContentLength();//根据响应获取文件大小
                // The download is saved as <page>_zip.zip in the cache root, apart from the
                // bundled HomeHtml_*.zip files.
                File file = new File(decZipToFile + "/" + localHtmlDirectory + "_zip.zip");
                if (!file.exists()) {
                    Logger.e("LocalHtmlPresenter DownLoadAndDecZip创建文件！！！" + file.getPath());
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                long availableLength = fileSize;
                Logger.e("LocalHtmlPresenter DownLoadAndDecZip availableLength=" + availableLength);
                file.setReadable(true);
                file.setWritable(true);
                file.setExecutable(true);

                fos = new FileOutputStream(file);
                int len = 0;
                byte[] bt = new byte[256];
                while ((len = is.read(bt)) != -1) {
                    fos.write(bt, 0, len);
                }

                is.close();
                fos.flush();
                fos.close();
                conn.disconnect();
                Logger.e("LocalHtmlPresenter DownLoadAndDecZip file.length()=" + file.length());
                // Only an exact size match counts as complete. With a reported 2048 bytes, writing
                // 2048 bytes unpacks the zip, while writing 1900 bytes deletes it.
                if (availableLength == file.length()) {
                    File outputFile = new File(decZipToFile);
                    unZipFolder(file.getPath(), outputFile.getAbsolutePath());
                    // The version is saved only after unpacking returns. unZipFolder throws on
                    // failure, so a bad archive skips this line and the zip file stays in place.
                    GTConfig.instance().setIntValue(localHtmlDirectory, version);
                    file.delete();
                    Logger.e("LocalHtmlPresenter DownLoadAndDecZip文件解压成功！！！" + outputFile.getPath());
                    RxBus.getInstance().post("REPLY_RFRESH_LOCAL_HTML", localHtmlDirectory);
                } else {
                    Logger.e("LocalHtmlPresenter DownLoadAndDecZip文件不完整！！！");
                    file.delete();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // On the success path the streams and connection are already closed. These closes
                // cover exits through an exception.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The task's Boolean result is null on every path and onPostExecute only calls super.
            // Outcomes show only through the stored version and the RxBus event.
            return null;
        }
    }

}
