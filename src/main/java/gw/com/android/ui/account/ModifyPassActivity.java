/*
 * Runs the change-password screen, where the user types the current password, a new one and its
 * confirmation. Each edit of the new password updates a three-step strength bar. Leaving a field
 * checks only that field, while submit checks all three in order through checkError with id 0 and
 * stops at the first failure. A valid submit shows loading and calls AppTerminal.updatePassword.
 * The result comes back on the RxBus event "20003": code 0 opens a success dialog that clears the
 * stored password and returns to login, and any other code shows a message from the error config.
 */
package gw.com.android.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.utils.ColorThemeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.Logger;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.BtnClickListener;

/**
 * 修改密码操作页面
 */
@NBSInstrumented
public class ModifyPassActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.password_orgianl)
    EditText mOrgianlPwd;
    @BindView(R.id.password_new)
    EditText mNewPwd;
    @BindView(R.id.password_confirm)
    EditText mConfirmPwd;
    @BindView(R.id.tips_layout)
    View mTipLayout;
    @BindView(R.id.password_tips_1)
    TextView mTipView1;
    @BindView(R.id.password_tips_2)
    TextView mTipView2;
    @BindView(R.id.password_tips_3)
    TextView mTipView3;
    /**
     * The success dialog, created in the RxBus handler.
     */
    private PopupConfirmDialog dialog;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login_change_pwd;
    }

    @Override
    protected void initViewData() {
    }

    @Override
    protected void initLayoutView() {
        hasAllowPushAdsDialog = true;
        mTitleBar.setAppTitle(R.string.password_title);
        // The back label comes from the "mBack" intent extra.
        mTitleBar.setLeftResource(getIntent().getStringExtra("mBack"));
        mOrgianlPwd.setOnFocusChangeListener(this);
        mNewPwd.setOnFocusChangeListener(this);
        mConfirmPwd.setOnFocusChangeListener(this);
        // Only the new-password field drives the strength bar.
        mNewPwd.addTextChangedListener(this);
        // The strength bar starts hidden and appears only once the new password reaches a level.
        mTipLayout.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkPassLevel(s.toString());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing, because checkError validates only when hasFocus is false.
        checkError(v.getId(), hasFocus);
    }


    /**
     * Rates 6 to 16 characters. matches needs the whole string to match, so 17 digits fail the
     * first pattern even without a trailing $. Level 1 allows a single class (digits only,
     * lowercase only or uppercase only). Level 2 mixes exactly two of these classes. Level 3 needs
     * a digit, a lowercase and an uppercase letter, and allows any other characters. Examples:
     * "123456" gives 1, "abc123" gives 2, "Abc12!" gives 3, and "abc" or "ab_123" gives 0.
     */
    private int getPassLevel(String newPwd) {
        int level = 0;
        if (newPwd.matches("^[0-9]{6,16}") || newPwd.matches("^[a-z]{6,16}") || newPwd.matches("^[A-Z]{6,16}")) {
            // 低
            return 1;
        } else if (newPwd.matches("^(?!([a-z]+|\\d+)$)[a-z\\d]{6,16}$") || newPwd.matches("^(?!([A-Z]+|\\d+)$)[A-Z\\d]{6,16}$") || newPwd.matches("^(?!([a-z]+|[A-Z]+)$)[a-zA-Z]{6,16}$")) {
            // 中
            return 2;
        } else if (newPwd.matches("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,16}$")) {
            // 高
            return 3;
        }
        return level;
    }

    private int checkPassLevel(String newPwd) {
        // 强度
        int level = getPassLevel(newPwd);
        // Empty text or level 0 hides the bar; the returned level is reused by checkError.
        if (TextUtils.isEmpty(newPwd) || level == 0) {
            mTipLayout.setVisibility(View.GONE);
        } else {
            mTipLayout.setVisibility(View.VISIBLE);
            if (level == 1) {
                mTipView1.setTextColor(ColorThemeUtil.instance().color_e);
                mTipView1.setBackgroundColor(ColorThemeUtil.instance().color_code_a);
                mTipView2.setTextColor(ColorThemeUtil.instance().color_h);
                mTipView2.setBackgroundColor(ColorThemeUtil.instance().color_d);
                mTipView3.setTextColor(ColorThemeUtil.instance().color_h);
                mTipView3.setBackgroundColor(ColorThemeUtil.instance().color_d);
            } else if (level == 2) {
                mTipView1.setTextColor(ColorThemeUtil.instance().color_e);
                mTipView1.setBackgroundColor(ColorThemeUtil.instance().color_code_a);
                mTipView2.setTextColor(ColorThemeUtil.instance().color_e);
                mTipView2.setBackgroundColor(ColorThemeUtil.instance().color_code_b);
                mTipView3.setTextColor(ColorThemeUtil.instance().color_h);
                mTipView3.setBackgroundColor(ColorThemeUtil.instance().color_d);
            } else if (level == 3) {
                mTipView1.setTextColor(ColorThemeUtil.instance().color_e);
                mTipView1.setBackgroundColor(ColorThemeUtil.instance().color_code_a);
                mTipView2.setTextColor(ColorThemeUtil.instance().color_e);
                mTipView2.setBackgroundColor(ColorThemeUtil.instance().color_code_b);
                mTipView3.setTextColor(ColorThemeUtil.instance().color_e);
                mTipView3.setBackgroundColor(ColorThemeUtil.instance().color_code_c);
            }
        }
        return level;
    }

    /**
     * id picks the field to check, and 0 means all three. On the first error it shows a toast,
     * gives that field the red style and returns true; each field that passes gets its normal
     * style back. An empty field counts as an error only on submit (id 0); on blur it just returns
     * to normal style.
     */
    private boolean checkError(int id, boolean hasFocus) {
        String pwd = mOrgianlPwd.getText().toString();
        String newPwd = mNewPwd.getText().toString();
        String confirmPwd = mConfirmPwd.getText().toString();
        if (!hasFocus) {
            if(id == R.id.password_orgianl || id == 0){
                if (TextUtils.isEmpty(pwd)) {
                    if(id == 0){
                        showToastPopWindow(AppMain.getAppString(R.string.password_not_null));
                        mOrgianlPwd.setBackgroundResource(R.drawable.common_corner_color_p);
                        mOrgianlPwd.setTextColor(ColorThemeUtil.instance().color_p);
                        return true;
                    }
                } else if (!pwd.equals(GTConfig.instance().mUserPwd)) {
                    showToastPopWindow(AppMain.getAppString(R.string.password_orgianl_wrong));
                    mOrgianlPwd.setBackgroundResource(R.drawable.common_corner_color_p);
                    mOrgianlPwd.setTextColor(ColorThemeUtil.instance().color_p);
                    return true;
                }
                mOrgianlPwd.setBackgroundResource(R.drawable.common_edittext_bg_selector);
                mOrgianlPwd.setTextColor(ColorThemeUtil.instance().color_b);

            }
            //6 - 16 长度，只含字母和数字，且须同时包含字母和数字
            if(id == R.id.password_new || id == 0){
                // This call also refreshes the strength bar as a side effect.
                int level = checkPassLevel(newPwd);
                if (TextUtils.isEmpty(newPwd)) {
                    if(id == 0){
                        showToastPopWindow(AppMain.getAppString(R.string.password_rule_tips));
                        mNewPwd.setBackgroundResource(R.drawable.common_corner_color_p);
                        mNewPwd.setTextColor(ColorThemeUtil.instance().color_p);
                        return true;
                    }
                } else if (level == 0 || !newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
                    showToastPopWindow(AppMain.getAppString(R.string.password_rule_tips));
                    mNewPwd.setBackgroundResource(R.drawable.common_corner_color_p);
                    mNewPwd.setTextColor(ColorThemeUtil.instance().color_p);
                    return true;
                }
                mNewPwd.setBackgroundResource(R.drawable.common_edittext_bg_selector);
                mNewPwd.setTextColor(ColorThemeUtil.instance().color_b);
            }
            if(id == R.id.password_confirm || id == 0){
                // On blur, an empty confirmation or an empty new password leaves this field in its
                // normal style; only submit turns either case into an error.
                if (TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(newPwd)) {
                    if(id == 0){
                        showToastPopWindow(AppMain.getAppString(R.string.password_wrong));
                        mConfirmPwd.setBackgroundResource(R.drawable.common_corner_color_p);
                        mConfirmPwd.setTextColor(ColorThemeUtil.instance().color_p);
                        return true;
                    }
                } else if (!newPwd.equals(confirmPwd)) {
                    showToastPopWindow(AppMain.getAppString(R.string.password_wrong));
                    mConfirmPwd.setBackgroundResource(R.drawable.common_corner_color_p);
                    mConfirmPwd.setTextColor(ColorThemeUtil.instance().color_p);
                    return true;
                }
                mConfirmPwd.setBackgroundResource(R.drawable.common_edittext_bg_selector);
                mConfirmPwd.setTextColor(ColorThemeUtil.instance().color_b);
            }
        }
        return false;
    }

    @OnClick(R.id.reset_btn)
    void resetEditText() {
        mOrgianlPwd.setText("");
        mNewPwd.setText("");
        mConfirmPwd.setText("");
    }

    @OnClick(R.id.submit_btn)
    void updatePwdSubmit() {
        // Guards run in order: a fast repeat tap or a missing network returns silently, while a
        // validation failure returns after its toast.
        if (CommonUtils.isFastDoubleClick())
            return;
        if (!NetworkMonitor.hasNetWork())
            return;
        if (checkError(0, false))
            return;
        // Loading stays visible until the "20003" reply hides it in registerRxBus.
        showLoading();
        AppTerminal.instance().updatePassword(mOrgianlPwd.getText().toString(), mNewPwd.getText().toString());
    }




    @Override
    public void registerRxBus() {
        super.registerRxBus();
        // The result is observed on the main thread because the consumer updates views and shows
        // dialogs.
        bindSubscription(RxBus.getInstance().register("20003", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle value) throws Exception {
                        ModifyPassActivity.this.hideLoading();
                        // An iValue of 0 means success; any other value becomes the key into the
                        // error config.
                        int iValue = value.getInt("iValue");
                        if (iValue == 0) {
                            ModifyPassActivity.this.dialog = PopupConfirmDialog.newInstance(ModifyPassActivity.this, AppMain.getAppString(R.string.password_modify_suc), new BtnClickListener() {
                                @Override
                                public void onBtnClick(int i) {
                                    if (i == R.id.action_btn_pos) {
                                        // The positive button clears the password both in memory
                                        // and in the saved login info, keeping the login name, and
                                        // then returns to login with the home tab tag.
                                        GTConfig.instance().mUserPwd = "";
                                        GTConfig.instance().saveLoginInfo(GTConfig.instance().getLoginName(), GTConfig.instance().mUserPwd);
                                        ActivityManager.backLogin(ModifyPassActivity.this, true, ConfigType.TAB_HOME_TAG);
                                    }
                                }
                            });
                            // The dialog is not cancelable, so it closes only through its buttons.
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            String errMsg = value.getString("strObject");
                            Logger.i("修改密码失败通知  iValue " + iValue + ", strObject = " + errMsg);
                            // The message is looked up by the code as a string; for example,
                            // iValue 12 looks up the key "12".
                            showToastPopWindow(ConfigUtil.instance().getErrorConfigObject().optString(iValue + ""));
                        }
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the base class's creation
        // work falls inside the measured span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart, resume and start use the same bracketing around their super calls, and onStop
        // reports before calling super.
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
