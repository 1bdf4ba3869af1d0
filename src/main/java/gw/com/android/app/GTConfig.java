/*
 * Stores the app's settings, login history and session state in Android SharedPreferences, through
 * one shared instance returned by instance(). Two stores are used: mSysPreferences is a fixed file
 * loaded by readPreference on the first instance() call, and mUsrPreferences is chosen by
 * readUserPreference from mCurName. The fixed file holds login names, saved passwords, account
 * types, language, colour scheme and generic flags. The per-user file holds trade lot and range
 * values. Login history is one comma-joined string that is merged from older per-type keys at load
 * time and trimmed to MAX_LOGIN_LIST_SIZE when a login is saved.
 */
package gw.com.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fxmj01.fx.R;

import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.utils.ENV;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import www.com.library.app.Logger;
import www.com.library.util.StringUtils;

public class GTConfig {
	/**
	 * Also the prefix of the per-user files: readUserPreference and clearUserSharedPreferences
	 * append a login name to it, and with an empty name the per-user store is this same file.
	 */
	public final static String 	PREFERENCE_NAME = "GTS2";	// 用于保存不需要切换的配置，如“记住密码”等
	public static final String PREF_ACCOUNT_EXIT = "accountExit";
	public static final String PREF_AUTO_LOGIN = "openAutoLoginisopen2";
	public static final String LANG_ZH_CN = "zh_CN";
	public static final String LANG_ZH_TW = "zh_TW";
	/**
	 * Not final: readPreference overwrites it from the device locale on every load, so it holds
	 * the fallback for getLanguage and saveLanguage.
	 */
	public static String DEFAULT_LANGUAGE = LANG_ZH_CN;
	private static final String PREF_LANGUAGE = "Language";
	private static final String PREF_NOTIFY_TIME = "notifyTime";

	public static final String	COLOR_GREEN_RISE = "greenRed";
	public static final String	COLOR_RED_RISE = "redGreen";
	private static final String PREF_COLOR_CONFIG = "ColorConfig";
	public static final String PREF_CONFIG_VERSION = "ConfigVersion";
	public static final String PREF_USER_ACTIVE_TIME = "callUserActiveTime";
	public static final String PREF_CALL_RECORD_TIME = "callRecordTime";
	public static final String PREF_CALL_NEW_TIME = "callNewTime";
	public static final String PREF_CONTACT_RECORD_TIME = "contactRecordTime";
	public static final String PREF_CHART_WARNINGHELP_TAG = "warningHelpTag";
	public static final String PREF_CHART_WARNING_TAG = "chartWarningTag";
	public static final String PREF_WARNINGSETTING_TAG = "warningSettingTag";
	public static final String PREF_INTELLIGENTALARM_TAG = "intelligentAlarmTag";
	public static final String PREF_USER_QQ_SERVICE = "qqServiceFirs";
	public static final String 	PREF_NEW_PRICE = "keepcurrentklineshow";		// 保持最新价格
	public static final String 	PREF_SHARETIPS_SHOW = "isShareTipsShow";		//保持最赚啦一次分享提示
	public static final String 	PREF_ISSHARED = "isShared";		//保持分享完成结果后的，isshared返回值。
	public static final String 	PREF_HOLLOW_LINE = "keephollowklineshow";  // 空心K线
	public static final String 	PREF_NEWS_USER_ACTIVE = "newsUserActive";   //资讯用户活跃值
	public static final String 	PREF_ASSET_SHOW = "KeepAssetsshow";  	    // 资产明细
	public static final String	PREF_BIG_QUOTE = "priceFontBig";  		// 报价界面放大
	public final static String 	PREF_USER_HELP = "userfirst";    // 用户帮助
	/**
	 * Used as suffixes, not whole keys: a saved phone password lives under the phone number
	 * followed by one of these two constants, one per account type.
	 */
	private static final String PREF_PHONE_REAL_ACCOUNT = "PhoneRealAccount";
	private static final String PREF_PHONE_DEMO_ACCOUNT = "PhoneDemoAccount";
	// 保存是否使用新高亮闪烁 （or 列表持续闪烁）
	public static final String PREF_HOT_QUOTE = "hotQuote";            // 字符高亮闪烁
	public static final String PREF_RISE_QUOTE = "riseQuote";          // 整条持续闪烁
	// 是否保持屏幕常亮
	public static final String PREF_KEEP_SCREEN = "keepscreenonopen";
	// 订单提醒方式
	public static final String PREF_ORDER_NOTICE_SHAKE = "pendingOrderNoticeVibratorOnisopen";
	public static final String PREF_ORDER_NOTICE_SOUND = "pendingOrderNoticeSoundOnisopen";

	// 窗口相关操作的持久化标记
	public static final String PREF_TRADE_CLOSE_AUTO = "tradeCloseAuto";
	public static final String PREF_TRADE_CLOSETYPE_LAYER = "trade_closetype_layer";
	public static final String PREF_TRADE_PROFIT_LAYER = "trade_profit_layer";

	// 是否切换过页面的标记
	public static final String PREF_LOCAL_FIRST_LOGIN = "_localFirstLogin";
	// 是否使用真实账户登录过的标记
	public static final String PREF_REAL_ACCOUNT_LOGINED = "realAccountLogined";

	// 保存上一次使用的帐号
	private static final String PREF_LAST_LOGIN_NAME = "LoginName";
	public static final String APP_IS_BIND = "app_isBind";
	/**
	 * Controls what saveLoginName writes under the key equal to the account name itself, which is
	 * where passwords are kept in the fixed store.
	 */
	private static final String PREF_REMEMBER_PASSWORD = "RememberPw";
	// 保存上一次使用的账号类型
	public static final String PREF_LAST_LOGIN_TYPE = "AccType";
	/**
	 * Key of the merged comma-joined history; the same key with "real" or "demo" appended is the
	 * older per-type form, which setLoginList folds in and then blanks.
	 */
	private static final String PREF_LOGIN_NAME_LIST = "NameList";

	public static final String	PREF_NOTIFICATION_COUNT = "notificationCount";	// 保存通知数量
	/** 支持最大的登录用户个数 */
	public static final int	MAX_LOGIN_LIST_SIZE	=	10;
	/** 跳转(意图)表示是从报价列表进行点击产生 */
	public final static String 	FROM_QUOTE		= 	"from_quote";
	/** 跳转(意图)表示是从需要登录的其它功能点击产生 */
	public final static String 	FROM_NEEDLOGIN	= 	"from_need_login";
	/** 账号类型标识（真实） */
	public final static String	REAL_TYPE = "real_Type";

	/******************************************************************/
	/** 游客模式 */
	public static final int ACC_TYPE_GUEST	= 0;
	/** 真实账号模式 */
	public static final int ACC_TYPE_REAL	= 1;
	/** 演示账号模式 */
	public static final int ACC_TYPE_DEMO	= 2;
	/** 手机号码登录 */
	public static final int ACC_TYPE_PHONE	= 3;

	/**
	 * Created eagerly; instance() rebuilds it only if it has been set to null, so every caller of
	 * instance() shares these fields.
	 */
	private static GTConfig 	mOwnConfig 			= new GTConfig();

	/** Android ID 设备ID (兼容一些设备无法获得唯一码，用此值代替) */
	public String 				deviceId 			= "";
	/**
	 * Empty until getRootDirectory resolves it, then cached for the life of the instance.
	 */
	private String				mRootDirectory 		= "";
	/** 账户类型ID 游客、真实、演示、手机号码 */
	private int					mAccountType 		= 0;
	
	/**
	 * Loaded only by readPreference; most accessors below use it without a null check, so they
	 * require instance() (not a bare constructor) to have run first.
	 */
	private SharedPreferences	mSysPreferences 	= null;		// 用于保存不需要切换的配置，如“记住密码”等；
	/**
	 * Stays null until readUserPreference runs; the product lot and range accessors then silently
	 * fall back to their defaults.
	 */
	private SharedPreferences	mUsrPreferences 	= null;		// 动态更换的用户参数对应的文件。


	/** true:登录来自什么地方跳转过来的，否则:false */
	public boolean isFromLogin 			= false;
	/** true:手机号码登录 */
	public boolean isPhoneLogin 		= false;
	/** 当前登录的手机号码 */
	public String mCurLoginPhone 		= "";
	
	/** 当前用户名 */
	public String mCurName				= "";
	/** 登录后产生ID */
	public String accountSessionID 		= "";
	/** 用户密码 */
	public String mUserPwd 				= "";
	/** 上次账户类型ID (defualt is "GUEST") 游客、真实、演示、手机号码 */
	public int	  mLastAccountType 		= 0;
	/** 表示是否被踢了 */
	public boolean mHasKickOut 			= false;
	
	public boolean isDemoAutoLogin = false; // 演示账号自动登录标记
	public boolean hasNotify = false; // 发生通知时，用来确定要不要执行通知动作
	public boolean hasShowMain = false; // 是否已显示过主页面
	// 判断是否已经检查过新版本
	public boolean hasNewVersion = false;
	// 判断是否执行过loadAds()，防止返回主页面，重复执行loadAds()
	public boolean hasLoadAds = false;
	// 判断是否已加载过广告轮图背后的弹框
	public boolean loadedAdsPop = false;
	// 判断是否已显示过通知弹框
	public boolean hasShowNotify = false;

	// 标识报价图表是否触摸状态
	public boolean isChartTouch = false;

	public boolean hasCustomerInfoCompleted = true;

	// 是否加载过AuthRole(用于是否加载交易)
	public boolean hasLoadAuthRole = false;

	/**
	 * The real-account default lasts only until readPreference, which replaces it with the stored
	 * last type (guest if none is stored).
	 */
	public GTConfig() {
		mAccountType = ACC_TYPE_REAL;
	}

	/**************************************************************************
	 *************************************************【外部调用区】***********
	 **************************************************************************/
	public static GTConfig instance() {
		// Lazy repair of the singleton, followed by a one-time load of the fixed store from the
		// application context, so the first call also merges the login history and sets
		// DEFAULT_LANGUAGE.
		if (mOwnConfig == null) {
			mOwnConfig = new GTConfig();
			Logger.i("新建GTConfig对象！");
		}

		if (mOwnConfig.mSysPreferences == null){
			mOwnConfig.readPreference(AppMain.getApp());
		}


		return mOwnConfig;
	}
	
	/**
	 * 获得程序运行的根目录
	 * @return
	 */
	public String getRootDirectory() {
		// The path is resolved once: with storage mounted it is a folder on external storage whose
		// name comes from a string resource (a separate one under UAT); otherwise it is the app
		// cache directory. Later mount changes are not picked up because the result is cached.
		if(mRootDirectory == null || "".equals(mRootDirectory)) {
			//判断sd卡不存在的情况
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				if (ENV.isUat()) {
					mRootDirectory = Environment.getExternalStorageDirectory() + "/" +
							 AppMain.getAppString(R.string.filename_uat);
				}else{
					mRootDirectory = Environment.getExternalStorageDirectory() + "/" +
							 AppMain.getAppString(R.string.filename);
				}
			}else{
				mRootDirectory = AppMain.getApp().getCacheDir().getAbsolutePath();
			}
		}
		// Runs on every call, so a directory deleted after caching is recreated before the path is
		// returned.
		File fDir = new File(mRootDirectory);
		if(!fDir.exists()) {
			fDir.mkdirs();
		}
		Logger.i("mRootDirectory = " + mRootDirectory + ";" + new File(mRootDirectory).exists());
		return mRootDirectory.toString();
	}
	
	/**
	 * 从本地获取登录历史记录
	 * @return
	 */
    public ArrayList<String> getLoginList() {
        // The merged history only; a missing or empty string gives a null array to the helper
        // instead of splitting it.
        String loginNameList = mSysPreferences.getString(PREF_LOGIN_NAME_LIST , null);

        String loginNameArr[] = null;
        if (loginNameList != null && !"".equals(loginNameList)) {
            loginNameArr = loginNameList.split(",");
        }
        return StringUtils.removeNullStrInStrArr(loginNameArr);
    }

	/**
	 * 同步缓存
	 */
	public void setLoginList(){
		// Folds the older per-type histories into the merged key in the order demo, real,
		// existing. Example: demo "a", real "b", merged "c" gives "a,b,c"; with merged empty it
		// gives "a,b," and the trailing empty part is dropped by split when read.
		StringBuilder stringBuilder = new StringBuilder();
		String login1 = mSysPreferences.getString(PREF_LOGIN_NAME_LIST + "real" , null);  //真实
		String login0 = mSysPreferences.getString(PREF_LOGIN_NAME_LIST + "demo" , null);   //演示
		if (login0 != null && !"".equals(login0)) {
			stringBuilder.append(login0);
			stringBuilder.append(",");
		}
		if (login1 != null && !"".equals(login1)) {
			stringBuilder.append(login1);
			stringBuilder.append(",");
		}

		String loginData = mSysPreferences.getString(PREF_LOGIN_NAME_LIST , null);
		if (loginData != null && !"".equals(loginData)) {
			stringBuilder.append(loginData);
		}
		String s = stringBuilder.toString();
		// Writes only when something was found. The per-type keys are blanked, so later loads find
		// only the merged key and rewrite it unchanged.
		if (s!=null&&!"".equals(s)){
			SharedPreferences.Editor editor = mSysPreferences.edit();
			editor.putString(PREF_LOGIN_NAME_LIST + "real", "");
			editor.putString(PREF_LOGIN_NAME_LIST + "demo", "");
			editor.putString(PREF_LOGIN_NAME_LIST, s);
			editor.apply();
		}

	}

	/**
	 * 从本地获取登录历史记录
	 * @param accountType
	 * @return
	 */
    public ArrayList<String> getLoginList(int accountType) {
        String loginNameList;
        // Only 1 (ACC_TYPE_REAL) reads the real list; every other value, guest or phone included,
        // reads the demo list.
        if(accountType == 1)
            loginNameList = mSysPreferences.getString(PREF_LOGIN_NAME_LIST + "real", null);
        else
            loginNameList = mSysPreferences.getString(PREF_LOGIN_NAME_LIST + "demo", null);

        String loginNameArr[] = null;
        if (loginNameList != null && !"".equals(loginNameList)) {
            loginNameArr = loginNameList.split(",");
        }
        return StringUtils.removeNullStrInStrArr(loginNameArr);
    }
	
	/**
	 * Replaces the merged history with loginList and blanks the password stored under sPrefix. If
	 * sPrefix is the last login name, that name is first reset to empty via saveLoginName.
	 */
	public void updateLoginList(String sPrefix, ArrayList<String> loginList) {
		if(loginList != null){
			if(sPrefix.equals(getLoginName())){
				saveLoginName("", "");
			}
			String loginData="";
			for (int i=0; i<loginList.size(); i++) {
				String s = loginList.get(i).toString();
				// An empty entry ends the method before anything is written, so the stored list
				// and the password stay as they were.
				if (s == null || "".equals(s) ) {
					return;
				}
				if (i == 0) {
					loginData = s;
				} else {
					loginData += ","+s;
				}
			}
			SharedPreferences.Editor editor = mSysPreferences.edit();
			editor.putString(PREF_LOGIN_NAME_LIST, loginData);
			editor.putString(sPrefix, "");
			editor.apply();
		}
	}
	
	
	/**
	 * Builds the new history string for saveLoginInfo. maxsize is how many of the oldest entries
	 * must go so the list stays within MAX_LOGIN_LIST_SIZE after loginName is added. Those entries
	 * are kept only if equal to loginName, and otherwise their per-user file is cleared. Example:
	 * 10 stored names and a new "x" give maxsize 1, so the first is dropped, 9 are kept and "x" is
	 * appended, giving 10. With 8 or fewer names maxsize is not positive and nothing is dropped.
	 */
	private String loginanmeArrayToConcateString(String loginName){
		ArrayList<String>loginNameArr=getLoginList();
		if(loginNameArr==null){
			return loginName;
		}
		boolean hasSame=false;
		String loginData = "";
		int index=0,maxsize=loginNameArr.size()+1-MAX_LOGIN_LIST_SIZE;
		for (String s:loginNameArr) {
			if(index<maxsize){
				if(s.equals(loginName)){
					hasSame=true;
					loginData+=s+",";
				}else{
					clearUserSharedPreferences(s);
				}
			}else{
				if(s.equals(loginName)){
					hasSame=true;
				}
				loginData+=s+",";
			}
            ++index;
		}
		// An existing name keeps its place instead of moving to the end, and the string then ends
		// with a comma that split ignores.
		if(!hasSame){
			loginData+=loginName;
		}
		return loginData;
	}
	
	/**
	 * 保存登录账号和密码，并更新登录历史记录
	 * 
	 * @param sPref
	 *            用户帐号（或投资者ID）
	 * @param pPref
	 *            用户密码
	 */
	public void saveLoginInfo(final String sPref, final String pPref) {
		// Null or empty names are ignored. The last name and password are saved first, then the
		// trimmed history replaces the merged key.
		if(sPref == null || sPref.isEmpty())
			return ;

		saveLoginName(sPref, pPref);

		String loginName = loginanmeArrayToConcateString(sPref);
		
		SharedPreferences.Editor editor = mSysPreferences.edit();

		Logger.e("accounttype = "+getAccountType()+", "+loginName);
		editor.putString(PREF_LOGIN_NAME_LIST, loginName);
		editor.apply();

		getLoginList();
	}
	
	/**
	 * 获取手机号码登录保存的信息
	 */
	public String getPhoneLoginInfo(String phone, int loginType) {
		// Any type other than ACC_TYPE_REAL reads the demo key; a missing entry gives "".
		String pass="";
		if (loginType == ACC_TYPE_REAL) {
			pass = mSysPreferences.getString(phone + PREF_PHONE_REAL_ACCOUNT, pass);
		} else {
			pass = mSysPreferences.getString(phone + PREF_PHONE_DEMO_ACCOUNT, pass);
		}
		return pass;
	}


	public void savePhoneLoginInfo(String phone, String pass) {
		SharedPreferences.Editor editor = mSysPreferences.edit();
		// Chooses the key from the current mAccountType, not from an argument, so setAccountType
		// must already reflect the login being saved.
		if (getAccountType() == ACC_TYPE_REAL) {
			editor.putString(phone + PREF_PHONE_REAL_ACCOUNT, pass);
		} else{
			editor.putString(phone + PREF_PHONE_DEMO_ACCOUNT, pass);
		}
		editor.apply();
	}

	
	/**
	 * 获取最后一次登录的用户名（xxxx）
	 */
	public String getLoginName() {
		String sPref = mSysPreferences.getString(PREF_LAST_LOGIN_NAME, "");
		// An empty merged value falls back to the older per-type last-name key for the current
		// account type.
		if ("".equals(sPref)) {
			if (getAccountType() == ACC_TYPE_REAL) {
				sPref = mSysPreferences.getString(PREF_LAST_LOGIN_NAME+"real", "");
			} else {
				sPref = mSysPreferences.getString(PREF_LAST_LOGIN_NAME+"demo", "");
			}
			return sPref;
		}
		return sPref;
	}

	/**
	 * 用户名保存
	 * @param sPref
	 * @param pPref
	 */
	public void saveLoginName(final String sPref, final String pPref) {
		// Besides the last name, writes the password under the key equal to the name itself (blank
		// when remember-password is off) and records mAccountType through saveLoginType, so the
		// account type must be set before this call.
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putString(PREF_LAST_LOGIN_NAME, sPref);
		if(isRememberPassword())
			editor.putString(sPref, pPref); // 记录密码
        else
			editor.putString(sPref, "");
		editor.apply();
		saveLoginType(sPref);
	}

	/**
	 * Refreshes the stored password only for a name already in the history. Phone logins match
	 * mCurLoginPhone instead of sPref, type is not read, and an empty entry stops the search.
	 */
	public void updateLoginInfo(final String sPref, final String pPref, int type) {
		ArrayList<String> loginList = getLoginList();
		if(loginList != null){
			for (int i=0; i<loginList.size(); i++) {
				String s = loginList.get(i).toString();
				if (s == null || "".equals(s)) {
					return;
				}
				if(isPhoneLogin){
					if(!"".equals(mCurLoginPhone)&&(s.equals(mCurLoginPhone))){
						saveLoginName(mCurLoginPhone, pPref);
						return;
					}
				}else{
					if (s.equals(sPref)) {
						saveLoginName(sPref, pPref);
						return;
					}
				}
			}
		}
	}

	// type 参数未使用
	public String getLoginPass(int type,String name) {
		// Tries the name key, then name+"real", then name+"demo", and returns the first non-empty
		// value or "".
		String pass = mSysPreferences.getString(name, "");
		if("".equals(pass)){
			pass = mSysPreferences.getString(name+"real", "");
		}
		if("".equals(pass)){
			pass = mSysPreferences.getString(name+"demo", "");
		}
		return pass;
	}

	public String getLoginPass(String name) {
		String pass = mSysPreferences.getString(name, "");
		if("".equals(pass)){
			pass = mSysPreferences.getString(name+"real", "");
		}
		if("".equals(pass)){
			pass = mSysPreferences.getString(name+"demo", "");
		}
		return pass;
	}
	/**
	 * 告诉我们本机是否设置过“记住密码”
	 * 
	 * @return
	 */
	public boolean isRememberPassword() {
		// An absent flag counts as remembering passwords.
		boolean flag = mSysPreferences.getBoolean(PREF_REMEMBER_PASSWORD,
				true); // 默认为“记住密码”
		return flag;
	}

	/**
	 * 保存“记住密码”的标志 : = true 表示记住密码
	 * 
	 * @param flag
	 */
	public void savePasswordFlag(boolean flag) {
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putBoolean(PREF_REMEMBER_PASSWORD, flag);
		editor.apply();
	}

	/**
	 * 清除除sPrefix以外账号保存的密码信息
	 *
	 * @param sPrefix
	 */
	public void clearPassword(String sPrefix) {

		// Blanks the password key of every history entry other than sPrefix; sPrefix must not be
		// null, since equals is called on it.
		ArrayList<String> loginList = getLoginList();
		if(loginList == null||loginList.size()<1)
			return ;
		for (int i=0; i<loginList.size(); i++) {
			
			if(!(sPrefix.equals(loginList.get(i)))){
				SharedPreferences.Editor editor = mSysPreferences.edit();
				editor.putString(loginList.get(i), "");
				editor.apply();
			}
		}
	}
	
	/**
	 * 保存账号类型
	 */
	public void saveLoginType(String sPrefix){
		// Phone logins record the type per phone number, read by getLastPhoneLoginType; other
		// logins share one key, read by getLastAccountType and by readPreference.
		SharedPreferences.Editor editor = mSysPreferences.edit();
		if(isPhoneLogin)
			editor.putInt(sPrefix + PREF_LAST_LOGIN_TYPE, mAccountType);
		else
			editor.putInt(PREF_LAST_LOGIN_TYPE, mAccountType);
		editor.apply();
	}
	
	/**
	 * 保存上次登录失败所用的帐号密码
	 * @param sPref sPref|sPass
	 */
	public void savaloginUploadErrinfo(String sPref){ 
		// A single key that each call overwrites; removeloginInfo deletes it.
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putString("LoginInfo",sPref);
		editor.apply();
	}
	
	/**
	 * 清除登录失败的账号密码信息
	 */
	public void removeloginInfo(){ 
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.remove("LoginInfo");
		editor.apply();
	}



	/**获取用户在本地交易手数量记录*/
	public String getProductOrderLot(int ProductId , String values){
		// Per-user key is the product id followed by "CurLot", e.g. 12 gives "12CurLot". A stored
		// empty string or an unloaded user store both return the caller's default.
		if (null != mUsrPreferences){
			String v = mUsrPreferences.getString(ProductId + "CurLot" , values);
			if(v.length() < 1){
				return values;
			}
			return v;
		}
		return values;
	}
	
	/**记录用户在本地交易手数量记录*/
	public void saveProductOrderLot(int ProductId , String values){
		// Does nothing before readUserPreference has set the per-user store.
		if (null != mUsrPreferences){
			SharedPreferences.Editor editor = mUsrPreferences.edit();
			editor.putString(ProductId + "CurLot", String.valueOf(values));
			editor.apply();
		}
	}

	/**获取用户在本地交易范围点数记录*/
	public String getProductRange(int ProductId , String values){
		// Same lookup as the lot, under the "CurRangePoint" suffix.
		if (null != mUsrPreferences){
			String v = mUsrPreferences.getString(ProductId + "CurRangePoint" , values);
			if(v.length() < 1){
				return values;
			}
			return v;
		}
		return values;
	}
	
	/**记录用户在本地交易范围点数记录*/
	public void saveProductOrderRange(int ProductId , String value){
		if (null != mUsrPreferences){
			SharedPreferences.Editor editor = mUsrPreferences.edit();
			editor.putString(ProductId + "CurRangePoint", value);
			editor.apply();
		}
	}
	/**获取当前使用的账号类型**/
	public int getAccountType() {
		return mAccountType;
	}

	/**
	 * 账户类型用于
	 * @param value
	 *            type为  ACC_TYPE_GUEST、ACC_TYPE_REAL、ACC_TYPE_DEMO、ACC_TYPE_PHONE时
	 */
	public void setAccountType(int value) {
		mAccountType = value;
	}

	/**
	 * 获取上一次使用过的账号类型 ACC_TYPE_GUEST、ACC_TYPE_REAL、ACC_TYPE_DEMO
	 *
	 */
	public int getLastAccountType() {
		// Defaults to real when nothing is stored, whereas readPreference defaults the same key to
		// guest.
		return mSysPreferences.getInt(PREF_LAST_LOGIN_TYPE, ACC_TYPE_REAL);
	}

	/**
	 * 获取该手机号码上一次使用过的账号类型 ACC_TYPE_GUEST、ACC_TYPE_REAL、ACC_TYPE_DEMO
	 *
	 */
	public int getLastPhoneLoginType(String name) {
		return mSysPreferences.getInt(name + PREF_LAST_LOGIN_TYPE, ACC_TYPE_REAL);
	}


	/**
	 * 读取程序启动时软件本地的基本信息（用户偏好设置：上次登陆账号、是否保存密码、用户"设备ID"）等
	 *
	 * @return
	 */
	public SharedPreferences readPreference(Context context) {

		// Order matters: the store must be assigned before setLoginList merges the histories, and
		// the locale and account type are read only after that.
		mSysPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        setLoginList();
        getLoginList();

		// 本地语言设定
		Configuration con = context.getResources().getConfiguration();
		String loc = con.locale.getLanguage();
		// Only language "zh" with country "TW" chooses traditional Chinese; every other locale,
		// non-Chinese ones included, chooses zh_CN.
		if (loc.equals("zh") && "TW".equals(con.locale.getCountry())) {
			DEFAULT_LANGUAGE = LANG_ZH_TW;
		} else {
			DEFAULT_LANGUAGE = LANG_ZH_CN;
		}


		// The stored last type, guest if absent, replaces the constructor's real default.
		int type = mSysPreferences.getInt(PREF_LAST_LOGIN_TYPE, ACC_TYPE_GUEST);
		setAccountType(type);

		return mSysPreferences;
	}
	/**根据用户登录的名字动态更换读取文件**/
	public SharedPreferences readUserPreference(				) {
		
		// Must run after mCurName is set and again on each user change; the file is
		// PREFERENCE_NAME plus the name, and an empty or null name maps to the fixed file.
		if (mCurName!=null && !mCurName.isEmpty())
			mUsrPreferences = AppMain.getApp().getSharedPreferences(PREFERENCE_NAME+mCurName, Context.MODE_PRIVATE);
		else
			mUsrPreferences = AppMain.getApp().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		return mUsrPreferences;
	}
	public void saveNotifyime(String time){
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putString(PREF_NOTIFY_TIME, time);
		editor.apply();
	}
	public String getNotifytime(){
		if(mSysPreferences != null)
			return mSysPreferences.getString(PREF_NOTIFY_TIME, "");
		return "";
	}
	
	/**
	 * 获取语言类型
	 * @return
	 */
	public String getLanguage() {
		// A saved choice wins over the locale-derived default.
		if(mSysPreferences != null)
			return mSysPreferences.getString(PREF_LANGUAGE, DEFAULT_LANGUAGE);
		
		return DEFAULT_LANGUAGE;
	}

	/**
	 * 保存语言配置
	 */
	public void saveLanguage(String str) {
		// Null or empty input stores the current default language instead.
		if (str == null || str.isEmpty()) {
			str = DEFAULT_LANGUAGE;
		}

		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putString(PREF_LANGUAGE, str);
		editor.apply();
	}

	/**
	 * 应用配置语言
	 */
	public void configureLanguage(Context context) {
		// A stored "zh_TW" splits into Locale("zh", "TW"), and a value without "_" gives a
		// language-only locale. The locale becomes the JVM default and is pushed into the
		// context's resources.
		String language = getLanguage();
		Logger.e("configureLanguage languge :: " + language);

		if (language == null || language.isEmpty()) {
			return;
		}

		String[] langs = language.split("_");
		Locale myLocale;
		if (langs.length >= 2) {
			myLocale = new Locale(langs[0], langs[1]);
		} else {
			myLocale = new Locale(langs[0]);
		}

		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		context.getResources().updateConfiguration(config, null);
	}

	/**
	 * Null or empty input stores the green-rise scheme, which is also the read default.
	 */
	public void savePrefColorConfig(String value){
		if(value == null || value.isEmpty()){
			value = COLOR_GREEN_RISE;
		}
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putString(PREF_COLOR_CONFIG, value);
		editor.apply();
	}

	public String getPrefColorConfig(){
		if(mSysPreferences != null)
			return mSysPreferences.getString(PREF_COLOR_CONFIG,COLOR_GREEN_RISE);
		return COLOR_GREEN_RISE;
	}

	public void saveConfigVersion(String value){
		if(value == null || value.isEmpty()){
			value = "";
		}
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putString(PREF_CONFIG_VERSION, value);
		editor.apply();
	}

	public String getConfigVersion(){
		if(mSysPreferences != null)
			return mSysPreferences.getString(PREF_CONFIG_VERSION,"");
		return COLOR_GREEN_RISE;
	}
	
	/**
	 * Generic accessors on the fixed store; the getters below read with no null check, so they
	 * need the store loaded.
	 */
	public boolean getBooleanValue(String prefKey) {
		return mSysPreferences.getBoolean(prefKey, false);
	}
	
	
	public boolean getBooleanValue(String key, boolean valueDefault) {
		return mSysPreferences.getBoolean(key, valueDefault);
	}

	public long getLongValue(String key, long valueDefault) {
		return mSysPreferences.getLong(key, valueDefault);
	}

	public void setLongValue(String key, long value) {
		mSysPreferences.edit().putLong(key, value).apply();
	}

	public void setStringIsToday(String prefKey, String value) {
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putString(prefKey, value);
		editor.apply();
	}

	public String getStringIsToday(String prefKey) {
		return mSysPreferences.getString(prefKey, "");
	}

	public void setBooleanValue(String prefKey, boolean value) {
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putBoolean(prefKey, value);
		editor.apply();
	}
	
	public void setIntValue(String prefKey, int value) {
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putInt(prefKey, value);
		editor.apply();
	}

	public int getIntValue(String prefKey, int defValue) {
		return mSysPreferences.getInt(prefKey, defValue);
	}
	
	/**
	 * The key gets the current user name appended, so values are per user inside the fixed store,
	 * e.g. "notificationCount" for user "8001" becomes "notificationCount8001".
	 */
	public void setCurNameIntValue(String prefKey, int value) {
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putInt(prefKey + mCurName, value);
		editor.apply();
	}

	public int getCurNameIntValue(String prefKey, int defValue) {
		return mSysPreferences.getInt(prefKey + mCurName, defValue);
	}

	public int getNotifiCount(String prefKey) {
		return mSysPreferences.getInt(prefKey, 0);
	}

	public void saveNotifiCount(String prefKey,int count) {
		SharedPreferences.Editor editor = mSysPreferences.edit();
		editor.putInt(prefKey,count);
		editor.apply();
	}


	/**
	 * Wipes the per-user file named PREFERENCE_NAME plus sPrefix.
	 */
	private void clearUserSharedPreferences(String sPrefix){
		SharedPreferences pref = AppMain.getApp().getSharedPreferences(PREFERENCE_NAME + sPrefix,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.apply();
	}
	public void clearSharedPreferences() {
		// Per-user files are cleared first because the history that names them lives in the fixed
		// store that is wiped next.
		ArrayList<String> loginList = getLoginList();
		if(loginList != null){
			for(String prefix:loginList)
				clearUserSharedPreferences(prefix);
		}
		SharedPreferences.Editor ed = mSysPreferences.edit();
		
		ed.clear();
		ed.apply();
	}
	
	/**
	 * Deletes depth first and returns only whether the top directory itself was deleted; results
	 * for individual files are not checked.
	 */
	public static boolean deleteExternalDirectory(File directory) {
		if (directory.exists()){
            File[] files = directory.listFiles();
            if (files != null) {
		        for (int i = 0; i < files.length; i++){
		             if (files[i].isDirectory()) deleteExternalDirectory(files[i]);
		             else files[i].delete();
		        }
            }
		}
	    return (directory.delete());
	}
	
	public static final String INTENT_QQ = "mqqwpa://im/chat?chat_type=wpa&uin=00000000&version=1";

	public void setJpushAliasAndTags(TagAliasCallback listener) {
		// Guests (type 0) get alias "0"; other types use mCurName, falling back to the last saved
		// login name.
		String tagName = "0";
		if (mAccountType != 0) {
			tagName = mCurName;
			if (StringUtils.isEmpty(tagName)) {
				tagName = GTConfig.instance().getLoginName();
			}
		}

		JPushInterface.setAliasAndTags(AppMain.getApp(), tagName, getJpushTagSet(), listener);
	}

	/**
	 * Always three tags in insertion order: language, account type and company id. Example: zh_CN
	 * with a real account and company id 5 gives "Lang_zh_CN", "Account_real", "CompanyId_5". Any
	 * type other than real or demo, phone included, yields "Account_guest".
	 */
	public Set<String> getJpushTagSet() {
		// "Lang_zh_CN", "Lang_zh_TW"
		String langTag = "Lang_" + getLanguage();
		Set<String> set = new LinkedHashSet<>();
		// 账号类型 "Account_real", "Account_demo", "Account_guest"
		int accountType = GTConfig.instance().getAccountType();
		String companyId = "CompanyId_" + ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG);

		String tag = "";
		if (accountType == GTConfig.ACC_TYPE_REAL) {
			tag = "Account_real";
		} else if (accountType == GTConfig.ACC_TYPE_DEMO) {
			tag = "Account_demo";
		} else {
			tag = "Account_guest";
		}

		set.add(langTag);
		set.add(tag);
		set.add(companyId);
		Logger.e("getJpushTagSet = " + set.toString());
		return set;
	}


	/**
	 * 获取用户每天领取额度的日期和额度
	 * @return
	 */
	public String getDonateDateCount() {

		// Per-user key in the fixed store; returns null when nothing has been saved for this user.
		String key = mCurName+"_donate_date_and_count";
		return mSysPreferences.getString(key,null);
	}

	/**
	 * 设置用户每天领取额度的日期和额度
	 * @param value
	 */
	public void setDonateDateCount(String value) {

		String key = mCurName+"_donate_date_and_count";
		mSysPreferences.edit().putString(key,value).apply();
	}

	/**
	 * 保存记录列表的上次时间
	 * @param prefKey
	 * @param time
     */
	public void saveRecordTime(String prefKey, String time){
		// Silently skipped while the fixed store is not loaded; getRecordTime then returns "".
		if(mSysPreferences != null) {
			SharedPreferences.Editor editor = mSysPreferences.edit();
			editor.putString(prefKey, time);
			editor.apply();
		}
	}

	/**
	 * 获取记录列表的上次时间
	 * @param prefKey
     * @return
     */
	public String getRecordTime(String prefKey){
		if(mSysPreferences != null)
			return mSysPreferences.getString(prefKey, "");
		return "";
	}

	/**
	 * Null-checked generic string store; getStringValue reads back with "" as default.
	 */
	public void saveStringValue(String prefKey, String value){
		if(mSysPreferences != null) {
			SharedPreferences.Editor editor = mSysPreferences.edit();
			editor.putString(prefKey, value);
			editor.apply();
		}
	}

	public String getStringValue(String prefKey){
		if(mSysPreferences != null)
			return mSysPreferences.getString(prefKey, "");
		return "";
	}
}
