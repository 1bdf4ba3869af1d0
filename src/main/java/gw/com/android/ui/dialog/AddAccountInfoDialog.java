/*
 * Confirmation dialog that shows a message and, on the positive button, opens a web page for
 * adding account details. The page URL comes from a config template whose login-name, mobile-phone
 * and uuid placeholders are replaced by encrypted values. The constructor stores the message, uuid
 * and phone. initParam fills the base-class layout and button-text fields, and inflaterCustomView
 * binds the message view and routes both buttons to onClick.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;

import www.com.library.model.DataItemDetail;
import www.com.library.util.AESCrypto;
import www.com.library.util.AESCrypto2;
import www.com.library.util.DeviceUtil;

@NBSInstrumented
public class AddAccountInfoDialog extends BaseDialog  implements View.OnClickListener{
	
	/**
	 * Message text for the dialog body; it replaces the layout's text only when non-empty.
	 */
	private String  mContent = "";
	private TextView mView = null;
	private String uuid = null;
	private String mobilePhone = null;

	public AddAccountInfoDialog(Context context, String content,String uuid,String mobilePhone) {
		super(context);
		
		mContent = content;
		this.uuid = uuid;
		this.mobilePhone = mobilePhone;
	}


	/**
	 * Overwrites the inherited static mInstance with the new dialog before showing it, so that
	 * slot always refers to the most recently shown dialog.
	 */
	public static void showAddAccountInfoDialog(Activity mOwnerAct, String content,String uuid,String mobilePhone) {
		mInstance = new AddAccountInfoDialog(mOwnerAct,content,uuid,mobilePhone);
		mInstance.show();
	}
	
	@Override
	public void initParam() {
		mCustomViewResId = R.layout.dialog_tourist_login_content;
		mBtnPosText = AppMain.getAppString(R.string.btn_add_info);
		mBtnNegText = AppMain.getAppString(R.string.btn_close);
		float density = DeviceUtil.instance().getScreenDensity(mOwnerAct);
		// Horizontal padding is 15 dp converted to pixels. For example, density 2.0 gives 30 px on
		// the left and right, with zero top and bottom.
		int padding = (int)(15 * density);
		setPadding(padding, 0, padding, 0);
	}

	@Override
	public void inflaterCustomView(View customView) {
		mView = (TextView)customView.findViewById(R.id.dialog_content_text);
		mBtnPos.setOnClickListener(this);
		mBtnNeg.setOnClickListener(this);
		
		if (mContent.length() > 0) {
			mView.setText(mContent);
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// The tapped button is disabled before anything else, so a quick second tap cannot run the
		// action again while the dialog closes.
		v.setClickable(false);
		v.setEnabled(false);
		dismiss();
		switch (v.getId()){
			case R.id.action_btn_neg:
				dismiss();
				break;
			//补充资料
			case R.id.action_btn_pos:

				DataItemDetail item = new DataItemDetail();

				// Template URL that still holds the placeholder tags replaced below.
				String relatedUrlStr = ConfigUtil.instance().getUrlPath(ConfigType.RELATED_REAL_ACCOUNT);

				// If encryption throws, the stack trace is printed and the URL keeps whatever
				// replacements finished before the failure. The page is opened with it anyway.
				try {

					// The company id picks the cipher: 2 uses AESCrypto2 and any other value uses
					// AESCrypto. The same three placeholders are replaced in both branches.
					int companyId = ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG);

					//公司ID为2时使用AESCrypto2加密
					if(2 == companyId) {

						relatedUrlStr = relatedUrlStr.replace(ConfigType.REPLACE_LOGIN_TAG, AESCrypto2.Encrypt(GTConfig.instance().mCurName));
						relatedUrlStr = relatedUrlStr.replace(ConfigType.REPLACE_MOBILE_PHONE_TAG, AESCrypto2.Encrypt(mobilePhone));

						relatedUrlStr = relatedUrlStr.replace(ConfigType.REPLACE_UUID_TAG, AESCrypto2.Encrypt(uuid));

					} else {

						relatedUrlStr = relatedUrlStr.replace(ConfigType.REPLACE_LOGIN_TAG, AESCrypto.Encrypt(GTConfig.instance().mCurName));
						relatedUrlStr = relatedUrlStr.replace(ConfigType.REPLACE_MOBILE_PHONE_TAG, AESCrypto.Encrypt(mobilePhone));

						relatedUrlStr = relatedUrlStr.replace(ConfigType.REPLACE_UUID_TAG, AESCrypto.Encrypt(uuid));

					}

				} catch(Exception e) {
					e.printStackTrace();
				}

				item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, relatedUrlStr);

				// The item's type is set to the URL tag, pairing with the URL stored under that
				// same tag just above.
				item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
				item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.btn_add_info));

				// The back button on the opened page is labelled with the btn_back string.
				ActivityManager.showWebPageActivity(mOwnerAct, item,AppMain.getAppString(R.string.btn_back));

				break;

		}
		// Analytics exit calls mirror the enter call at the top, so they must stay after the
		// switch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		NBSActionInstrumentation.onClickEventExit();
	}

}
