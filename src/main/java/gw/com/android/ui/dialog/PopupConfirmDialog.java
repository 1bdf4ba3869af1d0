/*
 * Builds a one-button confirm dialog on top of BaseDialog. Every newInstance overload turns
 * resource ids into strings, with id 0 becoming an empty string, and ends in the six-argument
 * factory. That factory stores the title, content, gravity, optional positive label and listener,
 * sets side padding, and records the dialog in the shared static mInstance. inflaterCustomView
 * later copies those stored fields into the layout chosen in initParam. getKickOut adds a
 * non-cancelable variant whose positive button clears login and chart state before returning to
 * login.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.velvino.chart.output.utils.GTTKDataManager;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.terminal.AppTerminal;

import www.com.library.util.DeviceUtil;
import www.com.library.view.BtnClickListener;

public class PopupConfirmDialog extends BaseDialog {
    private String mContentText;
    private String mTitleText;
    /**
     * Replaced only when the factory gets non-empty content. Shorter overloads pass 0, which
     * equals Gravity.NO_GRAVITY, so inflaterCustomView then leaves the layout's own gravity
     * untouched.
     */
    private int contentGravity = Gravity.CENTER;
    /**
     * When false, dismiss still clears mInstance and fires both listeners but skips closing the
     * window.
     */
    public boolean isClickClose = true;

    public PopupConfirmDialog(Context context) {
        super(context);
    }

    public static PopupConfirmDialog newInstance(Activity activity, int titleResId, int contentResId) {
        return newInstance(activity, titleResId, contentResId, 0);
    }

    /**
     * Each id of 0 is kept as an empty string rather than looked up. The four-string factory then
     * treats that empty string as absent.
     */
    public static PopupConfirmDialog newInstance(Activity activity, int titleResId, int contentResId, int posBtnResId) {
        String titel = "";
        if (titleResId != 0) {
            titel = AppMain.getAppString(titleResId);
        }
        String content = "";
        if (contentResId != 0) {
            content = AppMain.getAppString(contentResId);
        }
        String posBtn = "";
        if (posBtnResId != 0) {
            posBtn = AppMain.getAppString(posBtnResId);
        }
        return newInstance(activity, titel, content, posBtn);
    }

    public static PopupConfirmDialog newInstance(Activity activity, String titleText, String contentText) {
        return newInstance(activity, titleText, contentText, "");
    }

    public static PopupConfirmDialog newInstance(Activity activity, String contentText) {
        return newInstance(activity, "", contentText, "");
    }

    public static PopupConfirmDialog newInstance(Activity activity, String title, String content, String posBtn) {
        return newInstance(activity, title, content, posBtn, 0, null);
    }

    public static PopupConfirmDialog newInstance(Activity activity, int contentResId, BtnClickListener listener) {
        String content = "";
        if (contentResId != 0) {
            content = AppMain.getAppString(contentResId);
        }
        return newInstance(activity, content, listener);
    }

    public static PopupConfirmDialog newInstance(Activity activity, String contentText, BtnClickListener listener) {
        return newInstance(activity, "", contentText, listener);
    }

    public static PopupConfirmDialog newInstance(Activity activity, String titleText, String contentText,
                                                 BtnClickListener listener) {
        return newInstance(activity, titleText, contentText, "", 0, listener);
    }

    /**
     * A null or empty title or content leaves the field null, so inflaterCustomView hides the
     * title and divider. A null or empty posBtn leaves BaseDialog's default positive label in
     * place.
     */
    public static PopupConfirmDialog newInstance(Activity activity, String title, String content, String posBtn,
                                                 int contentGravity, BtnClickListener listener) {
        PopupConfirmDialog instance = new PopupConfirmDialog(activity);
        if (listener != null) {
            instance.setBtnClickListener(listener);
        }
        if (title != null && !title.equals("")) {
            instance.mTitleText = title;
        }
        if (posBtn != null && !"".equals(posBtn))
            instance.setPositiveBtnText(posBtn, true);
        if (content != null && !content.equals("")) {
            instance.mContentText = content;
            instance.contentGravity = contentGravity;
        }
        // Side padding leaves a 280dp-wide dialog. For example, a 1080px screen at density 3 gives
        // 1080 - 840 = 240, which is 120px on each side.
        int mgSize = DeviceUtil.instance().getScreenPixelsWidth(activity)
                - (int) (280f * DeviceUtil.instance().getScreenDensity(activity));

        int magLeft = mgSize / 2;
        int marginRight = magLeft;
        instance.setPadding(magLeft, 0, marginRight, 0);
        // Overwrites whatever dialog was previously tracked, so only the most recently created one
        // is reachable through mInstance.
        mInstance = instance;
        return instance;
    }

    /**
     * Shows at once with a back label on the only button and no listener, so pressing it just
     * dismisses.
     */
    public static void NotifyPrompt(Activity activity, String msg) {
        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(activity, "", msg);
        dialog.setPositiveBtnText(AppMain.getAppString(R.string.btn_back), true);
        mInstance = dialog;
        dialog.show();
    }

    @Override
    public void initParam() {
        // Fixes the layout and a single positive button for every instance; the factories only
        // fill text and listeners.
        mCustomViewResId = R.layout.dialog_action_content;
        mHasPosButton = true;
        mHasNegButton = false;
    }

    @Override
    public void inflaterCustomView(View customView) {
        TextView contentTV = (TextView) customView.findViewById(R.id.dialog_content_text);
        TextView dialogTitle = (TextView) customView.findViewById(R.id.dialog_title);
        View divider = customView.findViewById(R.id.divider_view);
        // Title and divider are shown or hidden together, depending on whether a non-empty title
        // was stored.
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
        if (contentTV != null) {
            contentTV.setText(mContentText);
            if (contentGravity != Gravity.NO_GRAVITY)
                contentTV.setGravity(contentGravity);
        }
        // This runs after the title branch and hides the divider only when no title is shown.
        if (mTitleText == null || mTitleText.length() == 0)
            divider.setVisibility(View.GONE);
        // The click listener is attached here rather than in the factory, because mBtnPos exists
        // only once the view has been inflated.
        mBtnPos.setBackgroundResource(R.drawable.dialog_btn_bg_selector);
        mBtnPos.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // mInstance is cleared before any listener runs, so a listener that creates a new dialog
        // is not wiped out afterwards.
        mInstance = null;
        if (mPreDismissListener != null)
            mPreDismissListener.onPreDismiss(this);
        if (isClickClose)
            super.dismiss();
        if (mDimissedListener != null)
            mDimissedListener.onDismissed(this);
    }

    public static PopupConfirmDialog getKickOut(final Activity mOwnerAct, String contentText) {
        // The account-exit flag is persisted as soon as the dialog is built, before the user
        // presses anything.
        GTConfig.instance().setBooleanValue("accountExit", true);

        PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(mOwnerAct, contentText, new BtnClickListener() {
            @Override
            public void onBtnClick(int btnId) {
                // Only the positive button clears state, and with setCancelable(false) below it is
                // the main way out of this dialog.
                if (btnId == R.id.action_btn_pos) {
                    GTConfig.instance().mCurLoginPhone = "";
                    GTConfig.instance().isPhoneLogin = false;
                    GTConfig.instance().mHasKickOut = false;
                    GTConfig.instance().mUserPwd = "";

                    GTTKDataManager.instance().clearTimeData();
                    GTTKDataManager.instance().clearKData();
                    GTTKDataManager.instance().clearIndictor();
                    /**
                     * 当用户被踢下线后，需要清楚缓存的K线数据
                     */
                    AppTerminal.instance().clearAllChartCache();
                    SharedPreferences preferenceType = AppMain.getApp().getSharedPreferences("GTS2",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorType = preferenceType.edit();
                    // Resetting the stored account type to 0 in the GTS2 preferences makes the
                    // next launch start without the previous account type.
                    editorType.putInt("AccType", 0);
                    editorType.apply();
                    ActivityManager.backLogin(mOwnerAct, true, ConfigType.TAB_HOME_TAG);
                }
            }
        });

        // Back and outside touches cannot close the dialog, so the user must confirm the kick-out.
        dialog.setCancelable(false);
        dialog.show();
        mInstance = dialog;
        return dialog;
    }
}
