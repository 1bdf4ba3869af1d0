/*
 * Full-screen settings page where the user picks one of two close modes. The choice is stored as a
 * per-user boolean in GTConfig under "tradeCloseAuto" plus mCurName, with false meaning the plain
 * close mode. createPopWindow finds the views and calls setViewStatu, which styles both option
 * rows from the stored value and makes only the inactive row clickable. Tapping that row opens a
 * confirmation dialog. Confirming writes the new value and calls setViewStatu again, so the page
 * switches over without being reopened.
 */
package gw.com.android.ui.positions;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.dialog.PopupDoubleBtnDialog;
import gw.com.android.ui.views.CommonTitleBar;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.dialog.BasePopWindow;
import www.com.library.view.BtnClickListener;

public class CloseTypePopWindow extends BasePopWindow {

    /**
     * These views are looked up once in createPopWindow and reused by every setViewStatu call.
     */
    private CommonTitleBar mTitleBar;
    private View closeAutoLayout;
    private View closeLayout;
    private TextView closeBtn;
    private TextView closeTextView;
    private ImageView closeImageView;
    private TextView closeConentView;
    private TextView closeAutoBtn;
    private TextView closeAutoTextView;
    private ImageView closeAutoImageView;
    private TextView closeAutoConentView;

    public CloseTypePopWindow(Activity act, View view) {
        // callback comes from BasePopWindow; the constructor only hands the layout and anchor to
        // initPopWindow.
        initPopWindow(act, view, R.layout.dialog_close_type_selcet, callback);
    }

    @Override
    public void createPopWindow(View view) {
        mTitleBar = (CommonTitleBar) view.findViewById(R.id.common_title_bar);
        mTitleBar.setLeftResource(R.string.btn_back);
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.btn_to_setting));
        // Only the left title button is handled, and it closes the page.
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int btnId) {
                if (btnId == R.id.title_left_btn) {
                    hidden();
                }
            }
        });
        closeLayout = view.findViewById(R.id.close_layout);
        closeAutoLayout = view.findViewById(R.id.close_auto_layout);
        closeBtn = (TextView) view.findViewById(R.id.close_select_btn);
        closeTextView = (TextView) view.findViewById(R.id.close_select_title);
        closeConentView = (TextView) view.findViewById(R.id.close_select_content);
        closeImageView = (ImageView) view.findViewById(R.id.close_select_icon);
        closeAutoBtn = (TextView) view.findViewById(R.id.close_auto_select_btn);
        closeAutoTextView = (TextView) view.findViewById(R.id.close_auto_select_title);
        closeAutoConentView = (TextView) view.findViewById(R.id.close_auto_select_content);
        closeAutoImageView = (ImageView) view.findViewById(R.id.close_auto_select_icon);

        setViewStatu();
    }

    /**
     * Redraws both rows from the stored mode. The active row gets the highlighted background, a
     * visible button and icon, and the emphasis text colours. The other row gets the plain
     * background, a hidden button and icon, and muted colours. For example, with the value true
     * the auto close row is highlighted and only the plain close row reacts to taps.
     */
    private void setViewStatu() {
        // A missing value reads as false, so a user who never chose sees plain close mode as
        // active.
        if (GTConfig.instance().getBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName, false)) {
            closeLayout.setBackgroundResource(R.drawable.common_color_k_line_bg);
            closeAutoLayout.setBackgroundResource(R.drawable.common_big_btn_bg);
            closeBtn.setVisibility(View.GONE);
            closeImageView.setVisibility(View.GONE);
            closeAutoBtn.setVisibility(View.VISIBLE);
            closeAutoImageView.setVisibility(View.VISIBLE);
            closeAutoTextView.setTextColor(activity.getResources().getColor(R.color.color_e));
            closeAutoConentView.setTextColor(activity.getResources().getColor(R.color.color_close_type_text));
            closeTextView.setTextColor(activity.getResources().getColor(R.color.color_b));
            closeConentView.setTextColor(activity.getResources().getColor(R.color.color_gray));
            // A listener is set on the inactive row on each call; a listener set on the other row
            // by an earlier call stays attached but is disabled below.
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // The tap is counted by account type before the dialog opens, even if the user
                    // then cancels.
                    MobclickEventUtlis.MobclickEventByAccountType(activity, "CloseTypeClick");
                    PopupDoubleBtnDialog.newInstance(activity,
                            AppMain.getAppString(R.string.dialog_trade_close_confirm_title),
                            AppMain.getAppString(R.string.dialog_trade_close_confirm_msg),
                            AppMain.getAppString(R.string.btn_confirm),
                            AppMain.getAppString(R.string.btn_cancel),
                            new BtnClickListener() {
                                @Override
                                public void onBtnClick(int btnId) {
                                    // Only the positive button changes the mode; cancel leaves the
                                    // stored value and the page unchanged.
                                    if (btnId == R.id.action_btn_pos) {
                                        AppTerminal.instance().writeLog("AccountInfo", "用户选择了“平仓”模式 CloseTypeClick");
                                        GTConfig.instance().setBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName, false);
                                        // Redrawing here swaps which row is active and clickable
                                        // while the page stays open.
                                        setViewStatu();
                                    }
                                }
                            }).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // These run after setOnClickListener, which marks its view clickable. Making the
            // active row unclickable stops touches from reaching a listener left on it by an
            // earlier call.
            closeLayout.setClickable(true);
            closeAutoLayout.setClickable(false);

        } else {
            closeLayout.setBackgroundResource(R.drawable.common_big_btn_bg);
            closeAutoLayout.setBackgroundResource(R.drawable.common_color_k_line_bg);

            closeBtn.setVisibility(View.VISIBLE);
            closeImageView.setVisibility(View.VISIBLE);
            closeAutoBtn.setVisibility(View.GONE);
            closeAutoImageView.setVisibility(View.GONE);
            closeTextView.setTextColor(activity.getResources().getColor(R.color.color_e));
            closeConentView.setTextColor(activity.getResources().getColor(R.color.color_close_type_text));
            closeAutoTextView.setTextColor(activity.getResources().getColor(R.color.color_b));
            closeAutoConentView.setTextColor(activity.getResources().getColor(R.color.color_gray));

            closeAutoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MobclickEventUtlis.MobclickEventByAccountType(activity, "CloseAutoTypeClick");
                    PopupDoubleBtnDialog.newInstance(activity,
                            AppMain.getAppString(R.string.dialog_trade_auto_close_confirm_title),
                            AppMain.getAppString(R.string.dialog_trade_auto_close_confirm_msg),
                            AppMain.getAppString(R.string.btn_confirm),
                            AppMain.getAppString(R.string.btn_cancel),
                            new BtnClickListener() {
                                @Override
                                public void onBtnClick(int btnId) {
                                    if (btnId == R.id.action_btn_pos) {
                                        AppTerminal.instance().writeLog("AccountInfo", "用户选择了“一键平仓”模式 CloseAutoTypeClick");
                                        // Confirming here stores true, the mirror of the plain
                                        // close branch.
                                        GTConfig.instance().setBooleanValue("tradeCloseAuto" + GTConfig.instance().mCurName, true);
                                        setViewStatu();
                                    }
                                }
                            }).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Same ordering as the other branch: the plain close row, active now, is made
            // unclickable after the auto row received its listener.
            closeLayout.setClickable(false);
            closeAutoLayout.setClickable(true);
        }
    }

    @Override
    public void show() {
        // Same guard and placement as the account property popup: no second show while open, none
        // on a finishing activity, and a full-window fill anchored to the decor view.
        if (hasShowing()) {
            return;
        }
        if (!activity.isFinishing()) {
            view = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }
}
