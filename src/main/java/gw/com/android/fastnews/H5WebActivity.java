/*
 * Shows one web article in a WebView. onCreate downloads the page named by the "url" extra as raw
 * text, cuts out a footer block and a header block, swaps one fixed phrase, appends a script that
 * stretches images to full width, and loads the result with the original URL as base so relative
 * links still resolve. The WebViewClient routes link clicks: PDFs and non-http schemes go to other
 * apps, while http links stay in this WebView. File inputs in the page store a pending callback
 * and start a system chooser, and onActivityResult answers that callback and clears it. The back
 * button and the back arrow both walk WebView history before closing the screen.
 */
package gw.com.android.fastnews;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import gw.com.android.utils.http.HttpUtils;
import gw.com.android.utils.http.callback.HttpCallBack;

import java.io.File;
import java.util.UUID;

@NBSInstrumented
public class H5WebActivity extends AppCompatActivity {
    public NBSTraceUnit _nbs_trace;
    LinearLayout llBack;
    TextView tvTitle;
    WebView mWebView;
    ProgressBar progress;
    String url;
    String intentTitle;

    /**
     * Request codes for camera and gallery results. openFileChooseProcess uses 0 instead, and
     * onActivityResult handles 0 the same way as CODE_GALLERY.
     */
    public static final int CODE_GALLERY = 2454;
    public static final int CODE_CAMERA = 547;
    /**
     * Where startCamera last asked the camera to write its photo. onActivityResult hands this
     * value, not the returned intent data, to the array-style callback.
     */
    Uri uri;
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String mTempPhotoPath;
    /**
     * Pending callback from the older openFileChooser forms. It is answered once and then set to
     * null; the cancel branch below notes that a leftover callback stops the page from opening
     * another chooser.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Pending callback from onShowFileChooser, which expects an array of URIs, or null on cancel.
     */
    private ValueCallback<Uri[]> uploadFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Same back-or-close rule as onBackPressed and gobackpage.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Both extras may be absent. With no title the layout's own text stays, and url serves
        // both as the page to fetch and as the base URL for relative links.
        url = getIntent().getStringExtra("url");
        intentTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(intentTitle)) {
            tvTitle.setText(intentTitle);
        }
        Log.i("1111","url="+url);
        Log.i("1111","url="+url);
        // The request is sent before mWebView is looked up further down, so the success runnable,
        // which uses mWebView, relies on running only after onCreate has assigned it.
        HttpUtils.get(url, new HttpCallBack<String>() {
            @Override
            public void onSuccess(final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("1111","data="+data);
                        // Two fixed HTML comment markers bound the block to remove; the second
                        // marker is 19 characters long, which is why 19 is added to index2 below.
                        int index1=data.indexOf("<!--文章  end-->");
                        int index2=data.indexOf("<!--footer   end-->");
                        // The block is cut only when both markers exist in order. For example,
                        // index1=100 and index2=500 gives substring(100, 519), which covers both
                        // markers and everything between them. If either marker is missing, or the
                        // footer comes first, remove is empty and the page is left whole.
                        String remove=(index1>=0&&index2>=index1)?data.substring(index1,index2+19):"";
                        // String.replace swaps every occurrence of the removed block for a single
                        // space, so identical copies elsewhere in the page also disappear.
                        String replace = remove.isEmpty()?data:data.replace(remove, " ");
                        // Replaces every occurrence of one fixed phrase with another fixed word
                        // across the whole page.
                        String replace1 = replace.replace("鑫汇宝","网络");
                        int indexA=replace1.indexOf("<div class=\"mzpme_art_head\">");
                        // The header cut is a fixed 112 characters counted from the start of the
                        // head div. If the div is missing, indexA is -1 and indexB is 111, so top
                        // is empty and nothing is cut. The length check also prevents a cut past
                        // the end of a short page.
                        int indexB=indexA+112;
                        String top=(indexA>=0&&indexB<=replace1.length())?replace1.substring(indexA,indexB):"";
                        String bottom=top.isEmpty()?replace1:replace1.replace(top, " ");
                        // The appended script runs after the body's img elements exist and sets
                        // each one to full width with proportional height. Passing url as the base
                        // lets relative src and href values resolve against the article's own
                        // address instead of a blank origin.
                        mWebView.loadDataWithBaseURL(url, bottom+"<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}</script>", "text/html", "utf-8", null);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
        mWebView = (WebView) findViewById(R.id.webview);
        progress =(ProgressBar) findViewById(R.id.progress);
        WebSettings webSettings = mWebView.getSettings();
        //开启JavaScript
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode fits the page's layout width to the screen,
        // and SINGLE_COLUMN reflows text to that width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        //设置true缩放,false禁止缩放
        webSettings.setSupportZoom(false);
        //能否够放大缩小,true可以
        webSettings.setBuiltInZoomControls(false);
        //是否默认显示放大缩小控件,true显示
        webSettings.setDisplayZoomControls(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        //支持文件访问
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //5.0以上版本允许混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(0);
        }

        //UA自定义 是 String mUA = view.getSettings().getUserAgentString(); 和 自定义内容 拼接起来的值。所以再这里设置下：
        String userAgentString = webSettings.getUserAgentString();
        // The marker is appended with no separating space, so it joins directly onto the last
        // token of the default agent string.
        userAgentString += "ixmiddleAPP";
        webSettings.setUserAgentString(userAgentString);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The PDF test runs first, so a PDF served over http opens in an external viewer
                // instead of this WebView. The check lowercases the URL, so ".PDF" also matches.
                // NEW_TASK lets the viewer start from this context, and a missing viewer is only
                // logged.
                if (url.toLowerCase().endsWith(".pdf")){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.i("1111","no activity for url="+url);
                    }
                }else if (url.startsWith("http") || url.startsWith("https")) {
                    // Any URL that starts with "http", which includes https, is loaded in this
                    // same WebView. The true returned at the end tells the WebView the app has
                    // already handled the navigation.
                    view.loadUrl(url);//加载新的url
                } else if (url.equalsIgnoreCase("about:blank")) {
                    // about:blank is the only URL left to the default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Any other scheme is handed to the system as a browsable VIEW intent. This
                    // activity finishes whether the launch succeeds or throws, for example when no
                    // installed app handles the scheme.
                    try {
                        Intent intentSystem = new Intent();
                        intentSystem.setAction("android.intent.action.VIEW");
                        intentSystem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentSystem.addCategory(Intent.CATEGORY_BROWSABLE);
                        intentSystem.setData(Uri.parse(url));
                        startActivity(intentSystem);
                        H5WebActivity.this.finish();
                    } catch (Exception e) {
                        H5WebActivity.this.finish();
                    }
                }

                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                    // Sub-resources whose URL ends in .pdf, in any letter case, are also sent to
                    // an external viewer; every other resource loads normally through super.
                    if (url.toLowerCase().endsWith(".pdf")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.i("1111","no activity for url="+url);
                        }
                    } else {
                        super.onLoadResource(view, url);
                    }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // All four file-chooser entry points, the three openFileChooser forms and
            // onShowFileChooser, store their callback in a field and launch the same chooser. The
            // result comes back through onActivityResult.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.i("test", "openFileChooser 2");
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser( ValueCallback<Uri> valueCallback, String acceptType ) {
                Log.i("test", "openFileChooser 1");
                uploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:"+filePathCallback.toString());
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                // Returning true commits to answering filePathCallback later; onActivityResult
                // does that on OK or cancel.
                return true;
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 20 is shown as 20 so the bar is visibly non-empty from the start.
                // For example, 5 displays as 20 and the bar stays visible, while 100 hides it.
                if (newProgress < 20){
                    newProgress = 20;
                }
                progress.setProgress(newProgress);
                if (newProgress >= 100) {
                    progress.setVisibility(View.INVISIBLE);
                }else{
                    progress.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes every long press, so the WebView's own long-press
                // handling never runs.
                return true;
            }
        });
        CookieManager cookieManager = CookieManager.getInstance();
        // Lets pages in this WebView set and send cookies for domains other than the page's own.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Opens a system chooser for any openable file of any MIME type. Request code 0 lands in the
     * gallery branch of onActivityResult, which reads the picked URI from the result intent.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, getString(R.string.file_chooser)),
                0);
    }
    @Override
    public void onBackPressed() {
        // Hardware back steps through page history first and leaves the activity only when there
        // is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initHardwareAccelerate()
    {
        try {
            // 开启窗口硬件加速
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch(Exception e){}
    }

    //startActivityForResult执行后的回调方法，接受H5页面选择文件的返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK and CANCELED are handled here. On OK, the request code selects how the URI is
        // found, and each pending callback receives one value and is then set to null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_CAMERA:
                    if (uploadFile != null) {
                        // The single-URI callback gets the URI from the camera's result intent,
                        // which is null when no data intent comes back.
                        Uri uri = (data == null || resultCode != RESULT_OK) ? null
                                : data.getData();
                        uploadFile.onReceiveValue(uri);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        // The array callback gets the output URI stored by startCamera, not the
                        // intent data, as a one-element array.
                        uploadFiles.onReceiveValue(new Uri[]{this.uri});
                        uploadFiles = null;
                    }
                    break;

                case 0:
                case CODE_GALLERY:
                    if (uploadFile != null) {
                        Uri uri = (data == null || resultCode != RESULT_OK) ? null
                                : data.getData();
                        uploadFile.onReceiveValue(uri);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        // The picked URI is wrapped in a one-element array; if the result intent
                        // is null, that single element is null.
                        Uri uri = (data == null || resultCode != RESULT_OK) ? null
                                : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{uri});
                        uploadFiles = null;
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) { //未选择文件，取消时需要情况当前标记，否则下次无法再打开文件选择框
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    /**
     * 启动相机，拍照，获取的图片即为文件选择框
     */
    public void startCamera() {
        // The photo path is the external storage root plus a random 32-character name, made by
        // stripping the four hyphens from a 36-character UUID string, followed by photo.jpeg.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString().replace("-", "") + "photo.jpeg";
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(mTempPhotoPath);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent, CODE_CAMERA);
        } else {
            // Grants the camera app read access to the content URI passed as EXTRA_OUTPUT.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent, CODE_CAMERA);
        }
    }

    /**
     * 启动相册，获取图片，即为文件选择框
     */
    public void startGallery() {
        // EXTRA_OUTPUT is built the same way as in startCamera, but the inserted URI stays in a
        // local variable, so the uri field is untouched. The result is read from the returned
        // intent under CODE_GALLERY.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + UUID.randomUUID().toString().replace("-", "") + "photo.jpeg";
        File photoFile = new File(mTempPhotoPath);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pickPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            pickPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // Intent.setType clears the data URI given to the constructor, so the picker receives a
        // typed image request.
        pickPhoto.setType("image/*");
        pickPhoto.putExtra("return-data", false);
        startActivityForResult(Intent.createChooser(pickPhoto, getString(R.string.file_chooser)), CODE_GALLERY);
    }


    /**
     * 设置标题栏文字
     */
    public void setAppTitle(String title){
        // A null title leaves the current text in place, while an empty string clears it.
        if(title != null){
            tvTitle.setText(title);
        }
    }

    /**
     * 网页可后退则后退，否则关闭页面
     */
    public void gobackpage(){
        // Posted to the UI thread so callers on any thread can use it. It applies the same
        // back-or-finish rule as the back arrow.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }
            }
        });

    }
    /**
     * This override and the lifecycle overrides below only call the superclass together with the
     * performance-monitoring hooks placed around it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
