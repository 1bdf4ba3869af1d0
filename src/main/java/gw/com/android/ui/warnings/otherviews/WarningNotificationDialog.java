/*
 * Shows a notice when a price warning fires, built from a push payload. The constructor parses the
 * nested ext2 JSON into a DataItemDetail, looks up the quote for its uiCodeID, then inflates and
 * fills the layout. The warning type in that data picks the condition label and the price or point
 * text; type Q1 instead hides the detail block and shows only its message. A static field keeps a
 * single notice, closing the previous one before showing a new one. The positive button opens the
 * order screen after checking quote and account state; the negative one only closes.
 */
package gw.com.android.ui.warnings.otherviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.ImageUtil;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.SensorsEventUtils;

import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DeviceUtil;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;
import www.com.library.view.TintTextView;

/**
 * @description:建仓提醒
 */
@NBSInstrumented
public class WarningNotificationDialog extends Dialog implements View.OnClickListener{

    private TintTextView mBtnPos = null;
    private TintTextView mBtnNeg = null;
    private FragmentActivity mOwnerAct;

    /**
     * Shared across calls so that a new notice replaces the one on screen instead of stacking on
     * top of it.
     */
    private static WarningNotificationDialog mInstance;
    private TextView mView;
    private TextView mView2;
    private TextView mView3;
    private TextView mView4;
    private LinearLayout contentLayout;
    private String warningProduct;
    private String warningPrice;
    private ImageView imageView;
    private String mContent = "";
    private DataItemDetail mTickModel;
    private DataItemDetail mItem;
    private View divider;

    /**
     * Order matters: processData must fill mItem and mTickModel before initParam binds views from
     * them. The activity must be a FragmentActivity, or the cast throws.
     */
    public WarningNotificationDialog (Activity activity, JSONObject ext2, String title, String context) {
        super(activity, R.style.dialog_loading_bar_no_frame);
        mOwnerAct = (FragmentActivity)activity;
        mContent = context;
        processData(ext2, title, context);
        initParam();
    }

    public static void showWarningNotificationDialog(Activity activity, JSONObject ext2, String title, String context){
        if (mInstance != null){
            mInstance.dismiss();
            mInstance = null;
        }
        mInstance = new WarningNotificationDialog(activity, ext2, title, context);
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }
    public void initParam() {
        LayoutInflater inflater;
        inflater = getLayoutInflater();
        if (inflater != null){
            View mView =  inflater.inflate(R.layout.dialog_warn_notify_content,null,false);
            View childAt = mView;
            // 30dp side padding converted to pixels; at density 3.0 this is 90 px.
            int sidePadding = (int) (30 *  DeviceUtil.instance().getScreenDensity(mOwnerAct));
            childAt.setPadding(sidePadding, 0, sidePadding, 0);
            inflaterCustomView(childAt);
            addContentView(childAt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void inflaterCustomView(View customView) {
        imageView = customView.findViewById(R.id.image_view);
        //圆角
        int radius = (int) mOwnerAct.getResources().getDimension(R.dimen.round_b);
        // Decodes the icon and rounds only its top corners, using the round_b dimension as the
        // radius.
        Bitmap bitmap = ImageUtil.getRoundCornerImage(NBSBitmapFactoryInstrumentation.decodeResource(mOwnerAct.getResources(), R.mipmap.warning_icon_success2), radius, ImageUtil.HalfType.TOP);
        imageView.setImageBitmap(bitmap);

        contentLayout = (LinearLayout) customView.findViewById(R.id.content_layout);

        mBtnPos = (TintTextView) customView.findViewById(R.id.action_btn_pos);
        mBtnNeg = (TintTextView) customView.findViewById(R.id.action_btn_neg);
        divider = customView.findViewById(R.id.divider);

        mBtnPos.setText(AppMain.getAppString(R.string.go_trade));
        mBtnNeg.setText(AppMain.getAppString(R.string.btn_close));
        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);
        mBtnNeg.setColorValue(ColorThemeUtil.instance().color_h, ColorThemeUtil.instance().color_e);

        mView = customView.findViewById(R.id.content_product_name);
        mView2 = customView.findViewById(R.id.content_text_condition);
        mView3 = (TextView) customView.findViewById(R.id.content_warning_price);
        mView4 = customView.findViewById(R.id.dialog_content_text);

        // The detail branch needs the quote for Digits_ and the product name. Any exception thrown
        // inside it, for example from Double.valueOf on a non-numeric price, falls back to showing
        // the plain message text when there is one.
        if(mTickModel != null) {
            try{
                int digits = mTickModel.getInt("Digits_");
                warningProduct = DataManager.instance().getPrdName(mTickModel);
                mView.setText(warningProduct);
                String type = mItem.getString("type");
                String conditionType = mItem.getString("conditionType");

                // Type 1 is a price threshold: conditionType 1 shows the high price and -1 the low
                // price, each formatted with the product's Digits_ count.
                if(type.equals("1")){
                    if (conditionType.equals("1")){
                        warningPrice = DoubleConverter.toStringData(Double.valueOf(mItem.getString("high")), digits);
                    }else if (conditionType.equals("-1")){
                        warningPrice = DoubleConverter.toStringData(Double.valueOf(mItem.getString("low")), digits);
                    }
                    mView2.setText(AppMain.getAppString(R.string.warning_price_arrival));
                }else if (type.equals("2")){
                    warningPrice = AppMain.getAppString(R.string.point_tips, mItem.getString("point"));
                    if (conditionType.equals("1")){
                        mView2.setText(AppMain.getAppString(R.string.change_price_increase));
                    }else if (conditionType.equals("-1")){
                        mView2.setText(AppMain.getAppString(R.string.change_price_reduction));
                    }
                }else if (type.equals("6")) {
                    warningPrice = AppMain.getAppString(R.string.point_tips, mItem.getString("point"));
                    mView2.setText(AppMain.getAppString(R.string.rebounded));
                }else if (type.equals("7")) {
                    warningPrice = AppMain.getAppString(R.string.point_tips, mItem.getString("point"));
                    mView2.setText(AppMain.getAppString(R.string.is_down));
                }else if (type.equals("Q1")){
                    if (contentLayout!=null) {
                        contentLayout.setVisibility(View.GONE);
                    }
                    mContent = mItem.getString("msg");
                    mView4.setText(mContent);
                }
                // When no branch set warningPrice, it keeps its earlier value, which is null on
                // the first build; type 1 with a conditionType other than 1 or -1 is one such
                // case.
                mView3.setText(warningPrice);
            }catch (Exception e){
                if(mContent.length() > 0){
                    if (contentLayout!=null) {
                        contentLayout.setVisibility(View.GONE);
                    }
                    mView4.setText(mContent);
                }
            }

        }else{
            // Without a quote, Q1 still shows its msg. Otherwise the passed-in text is shown only
            // when it is non-empty, and if it is empty the layout stays as inflated.
            if (mItem.getString("type").equals("Q1")){
                if (contentLayout!=null) {
                    contentLayout.setVisibility(View.GONE);
                }
                mContent = mItem.getString("msg");
                mView4.setText(mContent);
            }else if(mContent.length() > 0){
                if (contentLayout!=null) {
                    contentLayout.setVisibility(View.GONE);
                }
                mView4.setText(mContent);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Disabled first so that a fast second tap cannot start a second trade flow.
        view.setClickable(false);
        view.setEnabled(false);
        dismiss();
        switch(view.getId()){
            case R.id.action_btn_neg:
                dismiss();
                MobclickEventUtlis.MobclickEvent(mOwnerAct, "dismiss_warning_Notification");
                break;
            case R.id.action_btn_pos:
                if (mItem != null){
                    // The quote is looked up again by uiCodeID at click time; a null result sends
                    // checkTradable down its error path.
                    int ItemCodeId = mItem.getInt("uiCodeID");

                    onTradeClick(DataManager.instance().getTickModel(ItemCodeId));
                    SensorsEventUtils.ToOrderEvent(mItem.getString("title"),mItem.getString("msg"));
                }
                MobclickEventUtlis.MobclickEvent(mOwnerAct,"goto_trade_fromWarning");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onTradeClick(DataItemDetail item){
        if (!checkTradable(item)) {
            return;
        }

        ActivityManager.showOrderActivity(mOwnerAct, item, 1, 0);
        MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct,"notify_to_trade");
    }
    /**
     * Returns true only when the quote exists, the account type is non-zero, the session was not
     * kicked out, and the pre-order check passes. With no quote it goes back to the main activity
     * on the quote tab and shows a loading error. With account type 0 or a kick-out, it sets
     * account type 1 and sends the user to login, aimed at the trade tab.
     */
    private boolean checkTradable(DataItemDetail item){
        if (item == null){
            Logger.i("行情数据对象为空！！！");
            AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
            // The main activity is read from the session store under its simple name plus the
            // mainNum suffix; if it is absent, only the error dialog is shown.
            MainActivity mainActivity = (MainActivity)ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mainActivity != null){
                mainActivity.setTabFragment(ConfigType.TAB_QUOTE_TAG, "");
            }
            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
            return false;
        }

        if (GTConfig.instance().getAccountType() != 0 && !GTConfig.instance().mHasKickOut) {
            if (TradeBusiness.PreOrderCheck(mOwnerAct, item.getInt("Zone"), item.getInt("TradeState"), true, false)) {
                return true;
            }
        } else {
            GTConfig.instance().setAccountType(1);
            ActivityManager.backLogin(mOwnerAct, false, ConfigType.TAB_TRADE_TAG);
        }
        return false;
    }

    private void showErrorMsg(String message){
        PopupConfirmDialog.newInstance(mOwnerAct, "", message).show();
    }
    /**
     * The ext2 argument is a JSON object whose ext2 field holds a JSON string. Its keys are copied
     * into mItem next to the title and content, and isOK records that the copy happened. Any
     * exception is printed and leaves mTickModel null, which sends inflaterCustomView down its
     * no-quote branch.
     */
    private void processData(JSONObject ext2, String title, String context){

        mItem = new DataItemDetail();

        mItem.setStringValue("mActivityTitle", title);
        mItem.setStringValue("mActivityContent", context);

        try {
            if (!ext2.isNull("ext2")){

                JSONObject extObj = NBSJSONObjectInstrumentation.init(ext2.getString("ext2"));

                if (extObj != null){
                    mItem.setBooleanValue("isOK", true);
                    JsonUtil.toDataItemDetail(mItem, extObj);
                }
            }

            int ItemCodeId = mItem.getInt("uiCodeID");

            mTickModel = DataManager.instance().getTickModel(ItemCodeId);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
