/*
 * Sends phone-number login and customer-binding requests to the config server and hands their
 * replies to one listener. Each request stores its sequence number and listener in shared fields,
 * registers the sequence with GTSDataListener under a tag, and sets isLoading so further calls are
 * dropped until a reply arrives. Replies arrive as Bundles on the REPLY_TYPE_BINDCUSTOMER RxBus
 * topic and are handled on the main thread by onResultPresenter. That method filters them by
 * sequence, parses the JSON result, and calls the listener's success or fail method. Both request
 * methods share the sequence, listener and loading flag, so only one request is tracked at a time.
 */
package gw.com.android.presenter;

import android.os.Bundle;

import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;

@NBSInstrumented
public class PhoneLoginPresenter extends BasePresenter {
    /**
     * Shared instance, created on the first call to instance().
     */
    private static PhoneLoginPresenter mPhoneLoginPresenter;
    /**
     * Listener of the most recent request; each request replaces it, so a reply goes to whichever
     * caller sent last.
     */
    private OnMobileReqResultListener mPhonecallback;
    private final String TAG = PhoneLoginPresenter.class.getSimpleName();
    /**
     * Set when a request is sent and cleared by onResultPresenter; while true, both request
     * methods return without sending anything.
     */
    public boolean isLoading = false;
    /**
     * Sequence of the last request sent; onResultPresenter ignores bundles whose iNotification
     * differs from it.
     */
    private int mPhoneLoginSeq = 0;

    /**
     * Synchronized so two threads cannot both see null and build two instances.
     */
    public static synchronized PhoneLoginPresenter instance() {
        if (mPhoneLoginPresenter == null) {
            mPhoneLoginPresenter = new PhoneLoginPresenter();
        }
        return mPhoneLoginPresenter;
    }

    public PhoneLoginPresenter() {
        init();
        // The subscription is kept in the inherited rxBusRegister; observeOn moves reply handling
        // and listener callbacks onto the Android main thread.
        rxBusRegister = RxBus.getInstance().register("REPLY_TYPE_BINDCUSTOMER", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bundle -> onResultPresenter(bundle));
    }

    public void PhoneLoginFun(String account, int seq, String phoneNum, String password,
                              OnMobileReqResultListener listener) {
        // A call made while a request is pending is dropped silently, and its listener is never
        // called.
        if (isLoading) {
            return;
        }
        // Sequence and listener are stored before sending, because the reply is matched against
        // mPhoneLoginSeq and delivered to mPhonecallback.
        mPhoneLoginSeq = seq;
        this.isLoading = true;
        this.mPhonecallback = listener;
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("mobileNo", phoneNum);
            jObj.put("password", password);
            jObj.put("mobilePrefix", "86");
            // The sequence is registered under its tag before the request goes out.
            GTSDataListener.instance().addSeqList(mPhoneLoginSeq + "", "get_CustomerByMobile");
            AppTerminal.instance().NormalReqConfigSvr("getCustomerByMobileNoAndPassword", NBSJSONObjectInstrumentation.toString(jObj), mPhoneLoginSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void BindCustomerFun(String account, int seq, int accountType, String customNum, String pw, OnMobileReqResultListener listener) {
        if (isLoading) {
            return;
        }
        this.isLoading = true;
        mPhoneLoginSeq = seq;
        this.mPhonecallback = listener;
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("customerNumber", customNum);
            // accountType 2 selects DEMO; any other value selects REAL.
            if (accountType == 2) {
                jObj.put("tradeEnvironment", "DEMO");
            } else {
                jObj.put("tradeEnvironment", "REAL");
            }
            jObj.put("password", pw);
            GTSDataListener.instance().addSeqList(mPhoneLoginSeq + "", "bindCustomer");
            AppTerminal.instance().NormalReqConfigSvr("bindCustomer", NBSJSONObjectInstrumentation.toString(jObj), mPhoneLoginSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResultPresenter(Bundle bundle) {
        // A reply carrying another request's sequence belongs to someone else on this topic.
        if (bundle != null && bundle.containsKey("iNotification")
                && mPhoneLoginSeq != bundle.getInt("iNotification")) {
            return;
        }
        // Cleared on every other bundle on this topic, so a null bundle also ends the loading state.
        this.isLoading = false;
        if (bundle != null) {
            // iValue 0 leads to parsing, 1012 is passed on as fail code 1012, and any other value
            // gives fail code 0.
            int iValue = bundle.getInt("iValue");
            String rgsUrl = bundle.getString("strObject");
            Logger.i(TAG + "rgsUrl：：" + rgsUrl + "..iValue::" + iValue);
            // Reply is applied only when iValue is 0 and iNotification equals the sequence of the
            // last request; replies carrying another sequence were ignored above.
            if (iValue == 0 && mPhoneLoginSeq == bundle.getInt("iNotification")) {
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(rgsUrl);
                    JSONObject jresult = object.getJSONObject("result");
                    // 判断接收服务器结果data是否为空
                    if ("OK".equals(jresult.getString("code")) && jresult.has("result")) {
                        if (!jresult.isNull("error")) {
                            if (!jresult.isNull("error")) {
                                JSONObject errorObj = jresult.getJSONObject("error");
                                String code = errorObj.getString("code");
                                int codeInt;
                                // Server error codes map to listener codes: RA0001 gives 1, RA0002
                                // gives 36, RA0007 gives 7, and any other code gives 0.
                                if ("RA0001".equals(code)) {
                                    codeInt = 1;
                                } else if ("RA0002".equals(code)) {
                                    codeInt = 36;
                                } else if ("RA0007".equals(code)) {
                                    codeInt = 7;
                                } else {
                                    codeInt = 0;
                                }
                                onResultFail(codeInt);
                            } else {
                                onResultFail(0);
                            }
                        } else {
                            // The whole jresult, holding code and result, is passed on, not its
                            // inner "result" value.
                            mPhonecallback.reqResultSuccess(jresult);
                        }
                    } else {
                        // A code other than "OK", or a missing "result", fails with the mapped
                        // error code, or with 0 if there is no error object.
                        if (!jresult.isNull("error")) {
                            JSONObject errorObj = jresult.getJSONObject("error");
                            String code = errorObj.getString("code");
                            int codeInt;
                            if ("RA0001".equals(code)) {
                                codeInt = 1;
                            } else if ("RA0002".equals(code)) {
                                codeInt = 36;
                            } else if ("RA0007".equals(code)) {
                                codeInt = 7;
                            } else {
                                codeInt = 0;
                            }
                            onResultFail(codeInt);
                        } else {
                            onResultFail(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed text or a missing "result" or "code" key ends here as fail code 0.
                    onResultFail(0);
                }
            } else if (iValue == 1012) {
                onResultFail(1012);
            } else {
                onResultFail(0);
            }
        }
    }


    private void onResultFail(int code) {
        // Guards fail callbacks against a request that was sent with a null listener.
        if (null != mPhonecallback) {
            mPhonecallback.reqResultFail(code);
        }
    }


    /**
     * Callback for the outcome of a login or bind request; the fail code is one of 0, 1, 7, 36 or
     * 1012.
     */
    public interface OnMobileReqResultListener {
        void reqResultSuccess(Object object);

        void reqResultFail(int loginErrorCode);
    }
}
