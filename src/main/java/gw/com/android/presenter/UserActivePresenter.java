/*
 * Runs a once-a-day coupon campaign for the logged-in user as a small state machine kept in
 * activeStatus, with isLoading guarding against overlapping requests. The constructor decides from
 * a saved per-user time whether the user may take part today. checkUserActive or dealActive then
 * query the user's coupon, and depending on the reply either send an app push message or request a
 * coupon when balance or net-worth ratio is low. Each request sets the status to -1 while it runs,
 * and its callback sets the next state, saving the time once the day's action is done.
 * resetPresenter discards the singleton, and callbacks of a discarded instance are ignored.
 */
package gw.com.android.presenter;

import android.app.Activity;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.util.AESCrypto;
import www.com.library.util.DoubleConverter;
import www.com.library.util.RequestManager;
import www.com.library.util.StringFormatter;

public class UserActivePresenter extends BasePresenter {

    /**
     * Lazily created; resetPresenter sets it to null so the next instance() builds a fresh one and
     * re-reads the saved time.
     */
    private static UserActivePresenter presenter;

    /**
     * Besides the initial state, -1 also marks a request in flight and a finished day; dealActive
     * acts only on 0 and 1.
     */
    private static int ACTIVITY_STATUS = -1;// 活动初始化状态，只执行一次活动
    private static int ACTIVITY_STATUS_0 = 0;// 未领取优惠券,查询用户优惠劵弹此方法
    private static int ACTIVITY_STATUS_1 = 1;// 已领取优惠券,领取成功后赋值此方法
    private static int ACTIVITY_STATUS_2 = 2;// 满足推送条件，需要调用APP消息推送接口
    private static int ACTIVITY_STATUS_3 = 3;// 优惠券已失效，APP消息推送不符合活动条件赋值此方法

    private int activeStatus = ACTIVITY_STATUS;//参与活动状态

    /**
     * Static, so it outlives a discarded instance; resetPresenter clears it, and callbacks of the
     * current instance set it back to false.
     */
    private static boolean isLoading = false;

    public static UserActivePresenter instance() {
        if (presenter == null) {
            presenter = new UserActivePresenter();
        }
        return presenter;
    }

    /**
     * Returns the current instance or null, without creating one.
     */
    public static UserActivePresenter getPresenter() {
        return presenter;
    }

    public static void resetPresenter() {
        if (presenter != null) {
            presenter.activeStatus = ACTIVITY_STATUS;
        }
        presenter = null;
        isLoading = false;
    }

    /**
     * Shared by all three requests and never cleared, so a request also carries keys put by
     * earlier ones; for example, the push sent from userMyCoupon still includes activityPeriods
     * and key.
     */
    private HashMap paramaters;

    private UserActivePresenter() {
        paramaters = new HashMap();
        // Only account type 1 takes part; others stay at -1, so checkUserActive and dealActive
        // start no request.
        if (GTConfig.instance().getAccountType() != 1) {
            activeStatus = ACTIVITY_STATUS;
        } else {
            String lastTime = GTConfig.instance().getRecordTime("callUserActiveTime" + GTConfig.instance().mCurName);// 上次调用接口时间
            Logger.e("UserActivePresenter 上次启动应用优惠活动时间 lastTime 。。。" + lastTime);
            // A saved time from an earlier day, or none at all, allows today's run (status 0); a
            // time from today keeps -1.
            if (lastTime.length() > 0) {// 该用户已领取过优惠券
                if (!StringFormatter.IsToday(lastTime)) {
                    activeStatus = ACTIVITY_STATUS_0;
                } else {
                    Logger.e("UserActivePresenter 你今天已参与过活动，一天只能参与一次 。。。");
                }
            } else {
                activeStatus = ACTIVITY_STATUS_0;
            }
        }
    }

    public void checkUserActive(final Activity context) {
        // Sets isLoading before the request so a concurrent dealActive returns early until the
        // callback clears it.
        if (activeStatus == ACTIVITY_STATUS_0) {
            isLoading = true;
            userMyCoupon(context);
        }
    }

    /**
     * Synchronized entry point that re-evaluates the campaign. Status 0 starts the coupon query.
     * Status 1 checks the account: a balance below 350 for CNY accounts or 50 otherwise, or
     * Networth/Occupy below 0.5, requests a coupon; for example, Networth 40 and Occupy 100 give
     * 0.4. Other statuses, including 2, only clear isLoading.
     */
    public synchronized void dealActive(final Activity context) {
        if (isLoading) {
            return;
        }
        if (activeStatus == ACTIVITY_STATUS_0) {
            checkUserActive(context);
            return;
        }
        DataItemDetail mAccount = DataManager.instance().mAccount;
        // Without account data nothing is decided and isLoading is left unchanged, so a later call
        // retries.
        if (mAccount == null) {
            return;
        }
        isLoading = true;
        if (activeStatus == ACTIVITY_STATUS_1) {// 满足资金条件时调用领取优惠券接口
            if (DoubleConverter.isLT(DoubleConverter.toDoubleData(mAccount.getString("Balance")), DataManager.instance().isCNY() ? 350 : 50, 2)) {// 可用资金<50美元或350元人民币
                userGetCoupon(context);
            } else if (DoubleConverter.isLT(DoubleConverter.toDoubleData(mAccount.getString("Networth")) / DoubleConverter.toDoubleData(mAccount.getString("Occupy")), 0.5, 2)) {// 净值值比<0.5
                userGetCoupon(context);
            } else {
                isLoading = false;
            }
        } else {
            isLoading = false;
        }
    }

    /**
     * 查询我的优惠券详情，一天只能调用一次。
     *
     * @param context
     */
    private void userMyCoupon(final Activity context) {
        // Set to -1 before sending so repeated checks do not start a second query while this one
        // runs.
        activeStatus = ACTIVITY_STATUS;
        String url = ConfigUtil.instance().getUrlPath(ConfigType.USER_ACTIVITY_MY_COUPON);
        try {
            paramaters.put("activityPeriods", "fx201806011001");
            paramaters.put("key", AESCrypto.Encrypt(GTConfig.instance().mCurName));
            paramaters.put("companyId", ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("UserActivePresenter" + "我的优惠劵详细 url：：" + url);
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestPostByAsyn(url, paramaters, new ReqCallBack() {

            @Override
            public void onReqSuccess(Object obj) {
                Logger.i("UserActivePresenter" + "我的优惠劵详细 成功：" + obj.toString());
                // A reply for an instance replaced or discarded by resetPresenter is ignored.
                if (presenter != UserActivePresenter.this) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    // Set before parsing, so a malformed reply leaves status 1. A failed code or
                    // missing data also leaves status 1, and the dealActive call that follows may
                    // go on to the coupon request.
                    activeStatus = ACTIVITY_STATUS_1;
                    jsonObject = NBSJSONObjectInstrumentation.init(obj.toString());
                    if (jsonObject.optString("code").equals("0") &&
                            jsonObject.optBoolean("ok")) {// 调用成功
                        if (jsonObject.optJSONObject("data") != null) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            //0可体现 1已失效 2次数已用完 3已超期 4未领取
                            if ((data.optInt("lotteryStatus") == 1) || data.optInt("awardStatus") != 1 || (data.optInt("status") == 0)) {// 不能推送
                                // Status 3 means the campaign does not apply to this user; the
                                // following dealActive only clears isLoading for it.
                                activeStatus = ACTIVITY_STATUS_3;
                                isLoading = false;
                                dealActive(context);
                            } else {// 满足条件，可以直接调用推送接口
                                // isLoading is cleared first because userPushActive does not set
                                // it.
                                activeStatus = ACTIVITY_STATUS_2;
                                isLoading = false;
                                userPushActive(context);
                            }
                        } else {
                            isLoading = false;
                            dealActive(context);
                        }
                    } else {// 调用失败，晚点再试
                        isLoading = false;
                        dealActive(context);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    isLoading = false;
                }

            }

            @Override
            public void onReqFailed(String errMsg) {
                Logger.i("UserActivePresenter" + "我的优惠劵详细 失败：" + errMsg.toString());
                if (presenter != UserActivePresenter.this) {
                    return;
                }
                // A failed request returns to 0, so the next dealActive runs the query again.
                activeStatus = ACTIVITY_STATUS_0;
                isLoading = false;
            }
        });

    }

    /**
     * 领取优惠券方法
     *
     * @param context
     */
    public void userGetCoupon(final Activity context) {
        // Set to -1 while the claim is in flight; dealActive ignores -1, so no second claim
        // starts.
        activeStatus = ACTIVITY_STATUS;
        String url = ConfigUtil.instance().getUrlPath(ConfigType.USER_ACTIVITY_GET_COUPON);
        try {
            paramaters.put("activityPeriods", "fx201806011001");
            paramaters.put("key", AESCrypto.Encrypt(GTConfig.instance().mCurName));
            paramaters.put("companyId", ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("UserActivePresenter" + "领取优惠卷 url：：" + url);
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestPostByAsyn(url, paramaters, new ReqCallBack() {

            @Override
            public void onReqSuccess(Object obj) {
                Logger.i("UserActivePresenter" + "领取优惠卷 成功：" + obj.toString());
                if (presenter != UserActivePresenter.this) {
                    return;
                }
                // {"code":-1,"msg":"您已经领取了该活动对应的优惠券"}
                // {"code":40013,"msg":"优惠券发放次数至上限"}
                activeStatus = ACTIVITY_STATUS_1;
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(obj.toString());
                    int code = jsonObject.optInt("code");
                    // These codes keep status 1 without saving the time, so a later dealActive may
                    // request a coupon again the same day.
                    if ((code == -1) || (code == 40013)) {
                        // 不处理，当天有效
                    } else if ((code == 40010) ||//优惠券活动查询异常
                            (code == 90005))// 登陆用户不存在
                    {
                        // 不处理，当天有效
                    } else {// 领取优惠券成功或查询时间异常，保存当前时间。
                        // Any other code saves the time and drops to -1, which the constructor
                        // reads to skip the rest of the day.
                        GTConfig.instance().saveRecordTime("callUserActiveTime" + GTConfig.instance().mCurName,
                                StringFormatter.instance().milToDateTime(System.currentTimeMillis()));
                        activeStatus = ACTIVITY_STATUS;// 一天只能调用一次接口
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isLoading = false;
            }

            @Override
            public void onReqFailed(String errMsg) {
                Logger.i("UserActivePresenter" + "领取优惠卷 失败：" + errMsg.toString());
                if (presenter != UserActivePresenter.this) {
                    return;
                }
                // A network failure keeps status 1 so the next dealActive can retry the claim.
                activeStatus = ACTIVITY_STATUS_1;
                isLoading = false;
            }

        });

    }

    /**
     * 满足活动条件时，推送APP消息给用户。
     *
     * @param context
     */
    public void userPushActive(final Activity context) {
        // Set to -1 while the push request runs.
        activeStatus = ACTIVITY_STATUS;
        String url = ConfigUtil.instance().getUrlPath(ConfigType.USER_ACTIVITY_PUSH_ACTIVE);
        try {
            paramaters.put("tplCode", "FxCoupon_android");
            paramaters.put("tplArgs", "");
            paramaters.put("recipents", GTConfig.instance().mCurName);
            paramaters.put("sendTime", StringFormatter.instance().milToDateTime(System.currentTimeMillis()));
            paramaters.put("businessNo", "fx201806011001");
            paramaters.put("extraInfo", "android");
            paramaters.put("companyId", ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("UserActivePresenter" + "APP消息推送接口url：：" + url);
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestPostByAsyn(url, paramaters, new ReqCallBack() {

            @Override
            public void onReqSuccess(Object obj) {
                Logger.i("UserActivePresenter" + "APP消息推送接口 成功：" + obj.toString());
                if (presenter != UserActivePresenter.this) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = NBSJSONObjectInstrumentation.init(obj.toString());
                    // Either "OK" or "0" counts as success, which saves the day's time just like a
                    // completed coupon claim.
                    if (jsonObject.optString("code").equals("OK") ||
                            jsonObject.optString("code").equals("0")) {// 调用服务它成功
                        GTConfig.instance().saveRecordTime("callUserActiveTime" + GTConfig.instance().mCurName,
                                StringFormatter.instance().milToDateTime(System.currentTimeMillis()));
                        activeStatus = ACTIVITY_STATUS;
                    } else {// 调用失败，晚点再试
                        // Status 2 is kept on failure; dealActive does not act on it.
                        activeStatus = ACTIVITY_STATUS_2;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activeStatus = ACTIVITY_STATUS_2;
                }
                isLoading = false;
            }

            @Override
            public void onReqFailed(String errMsg) {
                Logger.i("UserActivePresenter" + "APP消息推送接口 失败：" + errMsg.toString());
                if (presenter != UserActivePresenter.this) {
                    return;
                }
                activeStatus = ACTIVITY_STATUS_2;
                isLoading = false;
            }

        });
    }

}
