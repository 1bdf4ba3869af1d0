/*
 * Builds a two-button dialog, positive and negative, on top of BaseDialog, plus ready-made dialogs
 * for exit, logout, clearing the cache and opening QQ chat. Each factory eventually calls the
 * six-argument string newInstance, which stores title, content and button labels, sets side
 * padding and records the dialog in the static mInstance. inflaterCustomView applies those stored
 * fields once the layout is inflated. The preset factories differ only in what their
 * positive-button listener does; the negative button just dismisses through BaseDialog. The exit
 * and logout paths reset shared state in GTConfig, the GTS2 preferences and other singletons.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.LoginPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.MainActivity;
import gw.com.android.upgrade.AppUpgradeService;

import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.AppActivities;
import www.com.library.app.ObjectSessionStore;
import www.com.library.util.DeviceUtil;
import www.com.library.view.BtnClickListener;

public class PopupDoubleBtnDialog extends BaseDialog {
    private String mContentText;
    private String mTitleText;
    /**
     * Always applied to the content view, unlike PopupConfirmDialog, which skips NO_GRAVITY.
     * Passing 0 through the gravity overload therefore sets NO_GRAVITY on the text.
     */
    private int contentGravity = Gravity.CENTER;

    public PopupDoubleBtnDialog(Context context) {
        super(context);
    }

    public static PopupDoubleBtnDialog newInstance(Activity activity, int contentResId, BtnClickListener listener) {
        String content = "";
        if (contentResId != 0) {
            content = AppMain.getAppString(contentResId);
        }
        return newInstance(activity, content, listener);
    }

    public static PopupDoubleBtnDialog newInstance(Activity activity, String content, BtnClickListener listener) {
        return newInstance(activity, "", content, "", "", listener);
    }

    public static PopupDoubleBtnDialog newInstance(Activity activity, String title, String content,
                                                   BtnClickListener listener) {
        return newInstance(activity, title, content, "", "", listener);
    }

    /**
     * contentGravity is applied to the content text, and the empty negative text keeps the default
     * label.
     */
    public static PopupDoubleBtnDialog newInstance(Activity activity, String title, String content, String posBtn,
                                                   int contentGravity, BtnClickListener listener) {
        // The gravity is assigned after construction and is applied even when the content is
        // empty.
        PopupDoubleBtnDialog instance = newInstance(activity, title, content, posBtn, "", listener);
        instance.contentGravity = contentGravity;
        return instance;
    }

    public static PopupDoubleBtnDialog newInstance(Activity activity, int contentResId, int posBtnResId, int negBtnResId, BtnClickListener listener) {
        String content = "";
        if (contentResId != 0) {
            content = AppMain.getAppString(contentResId);
        }
        String posBtn = "";
        if (posBtnResId != 0) {
            posBtn = AppMain.getAppString(posBtnResId);
        }
        String negBtn = "";
        if (negBtnResId != 0) {
            negBtn = AppMain.getAppString(negBtnResId);
        }
        return newInstance(activity, "", content, posBtn, negBtn, listener);
    }

    /**
     * Null or empty strings leave fields unset or default labels in place. mCustomViewResId is
     * also set by initParam, so assigning it here only repeats that value.
     */
    public static PopupDoubleBtnDialog newInstance(Activity activity, String title, String content, String posBtn, String negBtn,
                                                   BtnClickListener listener) {
        PopupDoubleBtnDialog instance = new PopupDoubleBtnDialog(activity);
        instance.mCustomViewResId = R.layout.dialog_action_content;
        if (listener != null) {
            instance.setBtnClickListener(listener);
        }
        if (title != null && !title.equals("")) {
            instance.mTitleText = title;
        }
        if (content != null && !"".equals(content))
            instance.mContentText = content;

        if (posBtn != null && !"".equals(posBtn))
            instance.setPositiveBtnText(posBtn, true);

        if (negBtn != null && !"".equals(negBtn))
            instance.setNegativeBtnText(negBtn, true);

        // Same centering rule as the confirm dialog: the width left after 280dp is split in half.
        // For example, 720px at density 2 gives (720 - 560) / 2 = 80px on each side.
        int mgSize = DeviceUtil.instance().getScreenPixelsWidth(activity)
                - (int) (280f * DeviceUtil.instance().getScreenDensity(activity));
        int magLeft = mgSize / 2;
        int marginRight = magLeft;
        instance.setPadding(magLeft, 0, marginRight, 0);
        mInstance = instance;
        return instance;
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_action_content;
        mHasPosButton = true;
        mHasNegButton = true;
    }

    @Override
    public void inflaterCustomView(View customView) {
        TextView contentTV = (TextView) customView.findViewById(R.id.dialog_content_text);
        TextView dialogTitle = (TextView) customView.findViewById(R.id.dialog_title);
        View divider = customView.findViewById(R.id.divider_view);
        if (contentTV != null) {
            contentTV.setText(mContentText);
            // Set every time, so the default CENTER applies unless a factory changed it.
            contentTV.setGravity(contentGravity);
        }
        if (dialogTitle != null) {
            if (mTitleText != null && mTitleText.length() > 0) {
                dialogTitle.setText(mTitleText);
                dialogTitle.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                dialogTitle.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);
    }


    /**
     * Only builds and registers the exit prompt; the caller must call show().
     */
    public static PopupDoubleBtnDialog getAppExit(final Activity act) {
        final PopupDoubleBtnDialog dialog = PopupDoubleBtnDialog.newInstance(act, R.string.exit_dialog_content,
                new BtnClickListener() {
                    @Override
                    public void onBtnClick(int btnId) {
                        if (btnId == R.id.action_btn_pos) {
                            // exitApp runs first. The teardown below is delayed 200ms on a
                            // one-shot Timer, and cancel() ends the timer thread after its single
                            // run.
                            AppTerminal.instance().exitApp();

                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask(){
                                @Override
                                public void run(){
                                    timer.cancel();
                                    // Unsubscribing and finishing activities touch UI objects, so
                                    // the work is posted back to the activity's main thread.
                                    act.runOnUiThread(new Runnable(){
                                        @Override
                                        public void run(){
                                            GTSDataListener.instance().unsubscribe();
                                            // During an upgrade the process is left alive after
                                            // finishing every activity, so the upgrade service can
                                            // keep running.
                                            if (AppUpgradeService.isUpgradeing) {
                                                AppActivities.getSingleton().finishAllActivities();
                                                AppActivities.getSingleton().popAllActivityExceptOne(null);
                                            } else {
                                                if (AppUpgradeService.isStartUpgrade) {
                                                    AppMain.getApp().stopService(new Intent(AppMain.getApp(), AppUpgradeService.class));
                                                }
                                                AppActivities.getSingleton().popAllActivityExceptOne(null);
                                                // With the notify flag set, the app sends the home
                                                // screen to the front, then exits the VM. Otherwise
                                                // it kills its own process directly.
                                                if (GTConfig.instance().hasNotify) {
                                                    GTConfig.instance().hasNotify = false;
                                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                                    intent.addCategory(Intent.CATEGORY_HOME);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    act.startActivity(intent);
                                                    System.exit(0);
                                                } else {
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                }
                                            }

                                        }
                                    });
                                }
                            }, 200);
                        }
                    }
                });
        mInstance = dialog;
        return dialog;
    }

    /**
     * Logout prompt; confirming switches the session to a guest login instead of closing the app.
     */
    public static PopupDoubleBtnDialog getAppQuit(final Activity act) {
        final PopupDoubleBtnDialog dialog = PopupDoubleBtnDialog.newInstance(act, "",
                AppMain.getAppString(R.string.exit_dialog_title_quit), new BtnClickListener() {
                    @Override
                    public void onBtnClick(int btnId) {
                        if (btnId == R.id.action_btn_pos) {
                            // Clears every remembered account and phone-login field so the guest
                            // login below does not reuse the previous credentials.
                            GTConfig.instance().setBooleanValue("accountExit", true);
                            GTConfig.instance().setAccountType(0);
                            GTConfig.instance().mLastAccountType = 0;
                            GTConfig.instance().isPhoneLogin = false;
                            GTConfig.instance().mCurLoginPhone = "";
                            GTConfig.instance().mCurName = "";
                            GTConfig.instance().mUserPwd = "";
                            SharedPreferences preferenceType = AppMain.getApp().getSharedPreferences("GTS2",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorType = preferenceType.edit();
                            editorType.putInt("AccType", 0);
                            editorType.apply();
                            // The main activity is looked up under its class name plus the current
                            // mainNum; if nothing is stored there, fragment removal is skipped.
                            String act_tag = MainActivity.class.getSimpleName() + GTSDataListener.mainNum;
                            MainActivity mainActivity = (MainActivity) ObjectSessionStore
                                    .getObject(act_tag);
                            if (mainActivity != null) {
                                mainActivity.removeAllFragment(false, true);
                            }

                            /**
                             * 清楚数据
                             */
                            DataManager.instance().reset();

                            /**
                             * Guest account log in on logout
                             */
                            LoginPresenter logoutAction = new LoginPresenter(act);
                            // Guest login is started on a presenter bound to act, and act is
                            // finished right after.
                            logoutAction.guestLogin();

                            // Passing null clears the push alias and tags set for the logged-out
                            // account.
                            GTConfig.instance().setJpushAliasAndTags(null);
                            act.finish();
                        }
                    }
                });
        mInstance = dialog;
        return dialog;
    }

    /**
     * Clears the cached data on confirm and then shows a success toast; the null check on act
     * guards only the toast.
     */
    public static PopupDoubleBtnDialog getAppClearData(final BaseActivity act) {
        PopupDoubleBtnDialog dialog = PopupDoubleBtnDialog.newInstance(act,
                R.string.system_cache_dialog_content, new BtnClickListener() {

                    @Override
                    public void onBtnClick(int btnId) {
                        if (btnId == R.id.action_btn_pos) {
                            AppTerminal.instance().ClearAllCacheData();
                            if (act != null) {
                                act.showToastPopWindow(AppMain.getAppString(R.string.system_cache_success_msg));
                            }
                        }
                    }
                });
        mInstance = dialog;
        return dialog;
    }

    /**
     * QQ online consulting
     * wpa refers to the private chat.
     *
     * @param mActivity
     */
    public static PopupDoubleBtnDialog openQQ(final Activity mActivity) {
        // Every "00000000" in this template is replaced by the configured QQ service value. If the
        // config key is missing, optString returns an empty string and the uin is left empty.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=00000000&version=1";
        String qqServiceValue = ConfigUtil.instance().mConfigObject.optString(ConfigType.QQ_SERVICE_VALUE_TAG);
        String qqServiceURL = url.replace("00000000", qqServiceValue);
        PopupDoubleBtnDialog dialog = null;
        // The qqServiceFirs preference defaults to true, so the confirmation dialog appears until
        // the user first confirms. After that the chat link opens directly.
        if (GTConfig.instance().getBooleanValue("qqServiceFirs", true)) {
            dialog = newInstance(mActivity, AppMain.getAppString(R.string.qq_service_dialog_msg,
                    AppMain.getAppString(R.string.gts2_app_name)), new BtnClickListener() {

                @Override
                public void onBtnClick(int btnId) {
                    if (btnId == R.id.action_btn_pos) {
                        try {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqServiceURL)));
                        } catch (Exception e) {
                            // If no app can handle the mqqwpa scheme, startActivity throws, and
                            // the user is sent to the service-center contact page instead.
                            ConfigSettingDeal deal = new ConfigSettingDeal();
                            deal.openContact(mActivity, ConfigType.SERVICE_CENTER_TAG, "me");
                        }
                        // Set only on the positive path and after the launch attempt, so
                        // cancelling shows the prompt again next time.
                        GTConfig.instance().setBooleanValue("qqServiceFirs", false);
                    }
                }
            });
            dialog.show();
        } else {
            // Same launch-with-fallback logic as the listener, without any prompt.
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqServiceURL)));
            } catch (Exception e) {
                ConfigSettingDeal deal = new ConfigSettingDeal();
                deal.openContact(mActivity, ConfigType.SERVICE_CENTER_TAG, "me");
            }
        }
        // When no prompt was needed, dialog is still null, so this clears mInstance and returns
        // null to the caller.
        mInstance = dialog;
        return dialog;
    }
}
