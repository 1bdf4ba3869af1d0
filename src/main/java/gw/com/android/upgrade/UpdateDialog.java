/*
 * Shows the upgrade notes in a dialog and, once the user confirms, switches it to a progress
 * layout and starts AppUpgradeService. The constructor keeps the text, URL and Handler; initParam
 * supplies the layout, labels and padding, and inflaterCustomView binds the views and renders the
 * notes. On the positive button the buttons are hidden, the dialog stops being cancelable, the
 * root directory is created if needed, and the URL and Handler go to the service through the start
 * intent.
 */
package gw.com.android.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.dialog.BaseDialog;

import java.io.File;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.util.DeviceUtil;

@NBSInstrumented
public class UpdateDialog extends BaseDialog {

    TextView mContentView;
    View mDownloadView;//升级布局
    TextView mPerView;//显示升级百分比
    TextView mCurSizeView;//当前和总大小
    ProgressBar mProgressBar;

    //--------------------参数-----------------
    private String mContentText;//升级文字
    private String url;//地址
    private Handler handler;//handler
    //----------------------------------------

    public UpdateDialog(Context context,String content,String url, Handler handler,boolean isCancel) {
        super(context);
        this.url = url;
        this.handler = handler;
        this.mContentText = content;
        // isCancel true removes the negative button and makes the dialog non-cancelable, leaving
        // upgrade as the only choice.
        if(isCancel){
            mHasNegButton = false;
            setCancelable(false);
        }
        mInstance = this;
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_upgrade_action;
        mBtnPosText = AppMain.getAppString(R.string.app_upgrade_update);
        mBtnNegText = AppMain.getAppString(R.string.app_upgrade_cancel);
        // This converts 15 dp to pixels: at density 2.0 that is 30 px on each side.
        int pd = (int) (15 * DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(pd, 0, pd, 0);
    }

    @Override
    public void inflaterCustomView(View parent) {
        ButterKnife.bind(parent);
        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);
        if (!mHasNegButton) {
            // With no negative button, the positive button alone takes the dialog_btn_bg_selector
            // background.
            mBtnPos.setBackgroundResource(R.drawable.dialog_btn_bg_selector);
        }
        mProgressBar = parent.findViewById(R.id.download_progressbar);
        mContentView = parent.findViewById(R.id.tv_content);
        mDownloadView = parent.findViewById(R.id.ll_download);
        mPerView = parent.findViewById(R.id.tv_percentage);
        mCurSizeView = parent.findViewById(R.id.tv_size);
        // The notes are parsed as HTML, so tags in the text become formatting.
        mContentView.setText(Html.fromHtml(mContentText));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.action_btn_neg:
                dismiss();
                break;
            case R.id.action_btn_pos:
                mDownloadView.setVisibility(View.VISIBLE);
                this.mBtnLayout.setVisibility(View.GONE);
                // Once the download starts the dialog can no longer be cancelled, so it stays up
                // to show progress.
                setCancelable(false);
                checkIntent(url,handler);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }


    public void checkIntent(String upGradeUrl,Handler upgradeHandler) {
        try {
            // The root directory must exist before the service writes the APK into it; if this
            // throws, the service is still started.
            File apkFile = new File(GTConfig.instance().getRootDirectory());
            if (!apkFile.exists()) {
                apkFile.mkdirs();
            }
            intentToUpgradeService(upGradeUrl,upgradeHandler);
        } catch (Exception e) {
            Logger.e(e);
            intentToUpgradeService(upGradeUrl,upgradeHandler);
        }
    }

    private void intentToUpgradeService(String upGradeUrl,Handler upgradeHandler) {
        Intent it = new Intent();
        Bundle b = new Bundle();
        b.putString("url", upGradeUrl);
        // A Handler cannot go into a Bundle, so it is stored in ObjectSessionStore and only the
        // key string is sent; AppUpgradeService uses that key to fetch it.
        b.putString("upgradeHandler", ObjectSessionStore.insertObject(upgradeHandler));
        it.putExtras(b);
        // The current activity is the context used to start the service, so one must exist.
        it.setClass(AppActivities.getSingleton().currentActivity(), AppUpgradeService.class);
        AppActivities.getSingleton().currentActivity().startService(it);

    }
}
