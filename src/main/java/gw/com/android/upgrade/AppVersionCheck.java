/*
 * Asks the server for the latest app version and turns its answer into a VERSION_CHECK_STATUS for
 * an UpgradeAction callback. checkAppVersionByUser or autoCheckAppVersion records the mode and the
 * callback, then calls AppTerminal.instance().getUpdateVersion(). The answer arrives later as a
 * Bundle on RxBus event "20001" and reaches onResultPresenter on the main thread. A parsed answer
 * ends in onAppVersionCheckFinished, which clears the static isCheckingAppVersionNow flag and
 * calls the callback; each failure path clears that flag itself, so a later check can start.
 */
package gw.com.android.upgrade;

import android.os.Bundle;
import android.text.TextUtils;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.ServerConnnectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.DeviceUtil;

/**
 * Class: AppVersionCheck.java
 * Description:  app版本结果回调!
 */
@NBSInstrumented
public class AppVersionCheck {
    /**
     * True for a user-started check: it allows a non-forced update to be offered and makes errors
     * and "no update" show a toast.
     */
    private boolean isUserCheckAppVersion = false;
    public enum VERSION_CHECK_STATUS {
        FORCEUP_UPGRADE,//强制升级
        NORMAL_UPGRADE,//普通升级
        NO_VERSION_UPGRADE//无版本升级
    }

    public boolean isUpdate ;//是否有升级
    /**
     * Only a parsed response overwrites this, so an isForce other than 0, 1 or 2 keeps the
     * previous check's status, initially FORCEUP_UPGRADE.
     */
    public AppVersionCheck.VERSION_CHECK_STATUS versionCheckStatus = VERSION_CHECK_STATUS.FORCEUP_UPGRADE;
    // 版本返回结果!
    private String responseResult = "";
    /**
     * Static, so one pending check blocks new checks from every instance.
     */
    private static boolean isCheckingAppVersionNow = false;
    // 升级行为！
    public interface  UpgradeAction{
        void versionCheckSuccess(VERSION_CHECK_STATUS versionCheckStatus,String upGradeUrl, String upgradeMsg);
    }
    private UpgradeAction upGradeAction ;


    //RX注册事件
    private Disposable rxBusRegister = RxBus.getInstance().register("20001", Bundle.class)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bundle>() {
                @Override
                public void accept(@NonNull Bundle bundle) throws Exception {
                    // Runs for every "20001" result; the subscription is made as each instance is
                    // created, so every instance handles every result.
                    onResultPresenter(bundle);
                }
            });

    /**
     * 版本检查回调
     *
     */
    protected void onResultPresenter(final Bundle bundle) {
        int iValue = bundle.getInt("iValue");
        responseResult = bundle.getString("strObject");
        // Only iValue 0 with a brace-wrapped string is parsed; anything else takes the error
        // branch, which skips the callback.
        if (iValue == 0 && responseResult != null && !"".equals(responseResult) && responseResult.startsWith("{") && responseResult.endsWith("}")) {
            Logger.i("版本升级接收到回调!!!!!! ");
            try{

                JSONObject mData =  NBSJSONObjectInstrumentation.init(responseResult).optJSONObject("data");
                // Dots are removed before comparing: "2.1.0" becomes 210, so an installed
                // versionCode of 209 gets an update; a non-numeric version makes parseInt throw
                // into the catch block.
                String newV = mData == null ? "" : mData.optString("version").replace(".", "");
                String url = mData == null ? "" : mData.optString("url");
                if (mData!= null && !TextUtils.isEmpty(newV) && DeviceUtil.instance().appVersionCode(AppMain.getApp()) < Integer.parseInt(newV)) {
                    isUpdate = true;
                    // A missing isForce yields "" here, which fails this test and then makes
                    // getString below throw, ending in the error path.
                    if (mData.optString("isForce").equals("0")) {
                        //0: 不强制
                        if (isUserCheckAppVersion){
                            // A non-forced update is offered only to a user-started check; an
                            // automatic check gets NO_VERSION_UPGRADE although isUpdate stays
                            // true.
                            versionCheckStatus = VERSION_CHECK_STATUS.NORMAL_UPGRADE;
                        }else{
                            versionCheckStatus = VERSION_CHECK_STATUS.NO_VERSION_UPGRADE;
                        }
                    } else  {
                        if ( mData.getString("isForce").equals("1")){
                            //1：普通强制
                            versionCheckStatus = VERSION_CHECK_STATUS.NORMAL_UPGRADE;
                        }else if(mData.getString("isForce").equals("2")){
                            //2：非常强制
                            versionCheckStatus = VERSION_CHECK_STATUS.FORCEUP_UPGRADE;

                        }

                    }

                }else{
                    isUpdate = false;
                    versionCheckStatus = VERSION_CHECK_STATUS.NO_VERSION_UPGRADE;
                    if (isUserCheckAppVersion){
                        ServerConnnectUtil.instance().connnectTimeOutToast(R.string.app_upgrade_no_version_update);
                    }

                }
                // Paragraph tags are stripped from the notes; url is passed on even when no update
                // was found.
                String upgradeMsg = mData == null ? "" : mData.optString("comment").replaceAll("<p>", "").replaceAll("</p>", "");
                onAppVersionCheckFinished(url,upgradeMsg);
            }catch (Exception e) {
                e.printStackTrace();
                isCheckingAppVersionNow = false;
                if (isUserCheckAppVersion){
                    ServerConnnectUtil.instance().connnectTimeOutToast(R.string.app_upgrade_error);
                }
                return;
            }

        }else{
            isCheckingAppVersionNow = false;
            if (isUserCheckAppVersion){
                ServerConnnectUtil.instance().connnectTimeOutToast(R.string.app_upgrade_error);
            }
        }

    }


    //用户发起的版本检查
    public void checkAppVersionByUser(UpgradeAction upGradeAction){

        // While a check is pending, the user gets a toast and the new callback is not stored.
        if(isCheckingAppVersionNow){///正在检查某个版本的更新
            ServerConnnectUtil.instance().connnectTimeOutToast(R.string.app_upgrade_checking_now);
            return;
        }

        isUserCheckAppVersion = true;
        this.upGradeAction = upGradeAction;
        executeAppVersionCheck();
    }
    public void autoCheckAppVersion(UpgradeAction upGradeAction){
        if(isCheckingAppVersionNow){//正在检查某个版本的更新
            return;
        }
        isUserCheckAppVersion = false;
        this.upGradeAction = upGradeAction;
        executeAppVersionCheck();
    }

    private void executeAppVersionCheck() {
        isCheckingAppVersionNow = true;
        AppTerminal.instance().getUpdateVersion();
    }

    public boolean hasCheckingVersion() {
        return isCheckingAppVersionNow;
    }
    /**
     * 版本查询结束回调
     */
    public void onAppVersionCheckFinished(String upGradeUrl, String upgradeMsg) {
        // The flag is cleared before the callback runs, so the callback can start another check.
        isCheckingAppVersionNow = false;
        if(upGradeAction != null){
            upGradeAction.versionCheckSuccess(versionCheckStatus,upGradeUrl,upgradeMsg);
        }
    }



}
