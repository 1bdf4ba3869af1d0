/*
 * Full-screen advertisement dialog that shows an image and, when tapped, opens the ad target as a
 * web page. The constructor inflates the dialog_ads_image layout and wires the close button.
 * setImageView must then be called to attach the image tap handler and the image load before the
 * dialog is shown. The image is fetched with Glide only when the dialog appears. If the owner is a
 * LoginActivity, setImageView does nothing, so no image is loaded and no tap handler is set.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.model.DataItemDetail;

/**
 * 广告弹窗
 */
public class AdsPopWindow extends Dialog {

    /**
     * Set in inflaterCustomView. It stays null if initParam returned early because no inflater was
     * available.
     */
    private ImageView mImageView;
    /**
     * The constructor casts the owner to FragmentActivity, so passing any other Activity throws a
     * ClassCastException.
     */
    protected FragmentActivity mOwnerAct = null;

    public AdsPopWindow(Activity ownerAct) {
        super(ownerAct, R.style.dialog_loading_bar_no_frame);
        mOwnerAct = ((FragmentActivity) ownerAct);
        initParam();
    }

    @Override
    protected void onStart() {
        // Background is black with alpha 0x4D of 0xFF (about 30%), dimming the screen behind the
        // full-size layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x4D000000));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * @param target    跳转目标
     * @param imgUrl    图片路径
     * @param adsTitle  广告标题
     */
    public void setImageView(final String target, final String imgUrl, final String adsTitle) {
        // On the login screen this early return leaves the image view with no click handler and no
        // image source.
        if (mOwnerAct instanceof LoginActivity) { //登录界面不显示广告页
            return;
        }
        mImageView.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The analytics event is logged on every tap, even when the target is empty.
                MobclickEventUtlis.MobclickEvent(mOwnerAct, "guanggao_ImageUrl");
                ConfigSettingDeal configSettingDeal = new ConfigSettingDeal();

                // With an empty target the tap only dismisses the dialog.
                if (!TextUtils.isEmpty(target)) {

                    DataItemDetail detail = configSettingDeal.getItemValue(ConfigType.ADS_DETAIL_TAG, adsTitle, target);
                    // Marks the page detail so the opened web page has a back action.
                    detail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                    ActivityManager.showWebPageActivity(mOwnerAct, detail, AppMain.getAppString(R.string.btn_back));
                }

                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Loading is deferred to onShow so the fetch starts only once the dialog is visible. The
        // default ad image is shown while loading and also if loading fails.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Glide.with(mOwnerAct)
                        .load(imgUrl)
                        .placeholder(R.mipmap.a_default_adpopup)
                        .error(R.mipmap.a_default_adpopup)
                        .into(mImageView);
            }
        });
    }

    public void initParam() {
        LayoutInflater inflater = getLayoutInflater();
        // With no inflater, no content view is added and the close and image views are never
        // bound.
        if (null == inflater) {
            return;
        }
        // Inflated without a parent, so the match-parent layout params are supplied when the view
        // is added as content.
        View custom = inflater.inflate(R.layout.dialog_ads_image, null, false);
        inflaterCustomView(custom);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(custom, params);
    }

    public void inflaterCustomView(View customView) {
        // The close button only dismisses and does not open the ad target.
        View view = (View) customView.findViewById(R.id.btn_cancel);
        view.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView, this);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mImageView = (ImageView) customView.findViewById(R.id.ads_imageview);
    }
}
