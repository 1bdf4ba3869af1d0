/*
 * Shows a modal dialog whose positive button leads to the permission settings screen and whose
 * negative button cancels. It can show a rounded header layer and can drop the negative button.
 * The static show methods put a new dialog in the shared mInstance. The base-class hooks
 * initParam, inflaterCustomView and initButtonView then supply the layout, labels, text and button
 * layout. onClick either passes the button id to the caller's BtnClickListener or handles the tap
 * itself, by dismissing and, for the positive button, opening settings. dissmissDialog closes
 * whatever dialog mInstance holds at that moment.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.utils.JumpPermissionManagement;

import www.com.library.util.DeviceUtil;
import www.com.library.view.BtnClickListener;

@NBSInstrumented
public class JumpPermissionManageDialog extends BaseDialog implements android.view.View.OnClickListener {
    private TextView mView;
    /**
     * Empty by default. inflaterCustomView only replaces the layout's text when this is non-empty,
     * so an empty msg leaves the text defined in the layout.
     */
    private String mContent = "";
    private BtnClickListener mBtnClickListener;
    private boolean isShowTitle = false;
    private LinearLayout mTitleLayout;
    /**
     * Defaults to true, so the four-argument constructor keeps both buttons. Only the
     * five-argument constructor can set it to false.
     */
    private boolean isShowNeg =true ;


    public JumpPermissionManageDialog(Context context, String msg, boolean istitle, BtnClickListener mBtnClickListener) {
        super(context);
        this.mContent = msg;
        this.isShowTitle = istitle;
        this.mBtnClickListener = mBtnClickListener;

    }
    public JumpPermissionManageDialog(Context context, String msg, boolean istitle,boolean isShowNeg, BtnClickListener mBtnClickListener) {
        super(context);
        this.mContent = msg;
        this.isShowTitle = istitle;
        this.mBtnClickListener = mBtnClickListener;
        this.isShowNeg= isShowNeg;
    }

    /**
     * @param msg，内容，isShowTitle,顶部标题处的显示 不仅仅是一个标题；是一层圆角白色背景；
     * @param mBtnClickListener内容监听
     */
    public static void showJumpPermissionManageDialog(Activity act, String msg, boolean isShowTitle, BtnClickListener mBtnClickListener) {
        // Each call stores a new dialog in the shared mInstance, so the isShowing check below is
        // always false. A dialog of this kind already on screen is closed first.
        if (mInstance instanceof JumpPermissionManageDialog && mInstance.isShowing()) {
            mInstance.dismiss();
        }
        mInstance = new JumpPermissionManageDialog(act, msg, isShowTitle, mBtnClickListener);
        mInstance.setCancelable(false);
        if (!mInstance.isShowing()) {
            mInstance.show();
        }

    }

    /**
     * @param msg，内容，isShowTitle,顶部标题处的显示 不仅仅是一个标题；是一层圆角白色背景；
     * @param mBtnClickListener内容监听
     * @param isShowNeg,true同上；false 只显示 一个确定键 。
     */
    public static void showJumpPermissionManageDialog(Activity act, String msg, boolean isShowTitle, boolean isShowNeg,BtnClickListener mBtnClickListener) {
        // Same replace-then-show order as the other overload, but the negative button can be
        // turned off here. Because the dialog is not cancelable, only a button tap or
        // dissmissDialog closes it.
        if (mInstance instanceof JumpPermissionManageDialog && mInstance.isShowing()) {
            mInstance.dismiss();
        }
        mInstance = new JumpPermissionManageDialog(act, msg, isShowTitle,isShowNeg, mBtnClickListener);
        mInstance.setCancelable(false);//禁止取消
        if (!mInstance.isShowing()) {
            mInstance.show();
        }

    }

    @Override
    public void initParam() {
        // Gives the base dialog the content layout and the 'to settings' and 'cancel' labels.
        mCustomViewResId = R.layout.dialog_notify_content;

  mBtnPosText =  AppMain.getAppString(R.string.btn_to_setting);
        mBtnNegText = AppMain.getAppString(R.string.btn_cancel);

        // Side padding is 15 dp in pixels; for example, a density of 3.0 gives 45 px on the left
        // and right.
        int dp = (int) (DeviceUtil.instance().getScreenDensity(mOwnerAct) * 15);
        setPadding(dp, 0, dp, 0);
    }


    @Override
    public void inflaterCustomView(View customView) {
        mView = (TextView) customView.findViewById(R.id.dialog_content_text);
        mTitleLayout = (LinearLayout) customView.findViewById(R.id.dialog_content);
        // mBtnPos and mBtnNeg must already exist when this runs. Both are pointed at this class's
        // onClick.
        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);

        if (mContent.length() > 0) {
            mView.setText(mContent);
        }
        // GONE rather than INVISIBLE, so the hidden layer also takes up no space.
        if (isShowTitle) {
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initButtonView() {
        // With isShowNeg true nothing is changed and the base button layout stays. Otherwise the
        // labels are applied again, with true for the positive and false for the negative button.
        // The positive button then gets dialog_btn_bg_selector, the same background
        // OrderOutTimeDialog gives its lone button.
        if(!isShowNeg){
            setPositiveBtnText(mBtnPosText, true);
            setNegativeBtnText(mBtnNegText, false);
            mBtnPos.setBackgroundResource(R.drawable.dialog_btn_bg_selector);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.action_btn_pos:
                // A supplied listener takes over both buttons. In that case this method neither
                // dismisses the dialog nor opens settings, so the listener must do any closing
                // itself.
                if (mBtnClickListener != null) {
                    mBtnClickListener.onBtnClick(v.getId());
                } else {
                    // The dialog is dismissed before the settings screen opens, so it is not left
                    // showing behind it.
                    dismiss();
                    JumpPermissionManagement.GoToSetting(mOwnerAct);
                }

                break;

            case R.id.action_btn_neg:
                if (mBtnClickListener != null) {
                    mBtnClickListener.onBtnClick(v.getId());
                } else {
                    dismiss();
                }

                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    //关闭dialog界面
    public static void dissmissDialog(){
        // Other dialogs, such as LoginDialog, also assign mInstance. This therefore closes
        // whichever dialog was stored last, not necessarily one of this class.
        if(mInstance!=null&&mInstance.isShowing()) {
            mInstance.dismiss();
        }
    }


}
