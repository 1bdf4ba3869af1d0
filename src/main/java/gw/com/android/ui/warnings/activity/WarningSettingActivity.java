/*
 * Opens an editor for one warning kind chosen by the "warningtag" parameter: "1" price, "2"
 * change, "6" rebound and "7" fall back, each a fragment found by that tag or created on first
 * use. setAcitivityParam parses the parameters, initLayoutView picks the fragment, and getBundle
 * passes the parsed values to each new fragment as arguments. Each show method sets the title,
 * using the modify variant when fromType is 1, and gives a new fragment a listener that shows the
 * loading overlay between its onBegin and onFinish calls. A handler message with what 5 reopens
 * the price editor.
 */
package gw.com.android.ui.warnings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.warnings.fragment.BaseWarningFragment;
import gw.com.android.ui.warnings.fragment.ChangeWarningFragment;
import gw.com.android.ui.warnings.fragment.FallBlackWarningFragment;
import gw.com.android.ui.warnings.fragment.PriceWarningFragment;
import gw.com.android.ui.warnings.fragment.ReboundWarningFragment;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;

@NBSInstrumented
public class WarningSettingActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    //参数
    public int mUiCode;
    /**
     * Tag of the editor to open first; stays "1" when there is no intent to read.
     */
    private String mWarningTag = "1";
    /**
     * Initialised from mWarningTag's starting value, so it begins as "1"; later changes to
     * mWarningTag do not carry over, and only the show methods update it.
     */
    private String mCurrentTag = mWarningTag;
    /**
     * Stays null when the params bundle has no "mDetail" entry; getBundle passes it on either way.
     */
    private DataItemDetail mDetail = null;
    public int mFromType = 0;

    //页面
    private PriceWarningFragment mPriceWarningFragment;
    private ChangeWarningFragment mChangeWarningFragment;
    private ReboundWarningFragment mReboundWarningFragment;
    private FallBlackWarningFragment mFallBlackWarningFragment;
    /**
     * initLayoutView calls setOnClickListener on this view without a null check, so the view
     * binder must have set it before that runs.
     */
    @BindView(R.id.loading_view_layout)
    View mProgress;

    @Override
    protected void setAcitivityParam(Intent intent) {
        super.setAcitivityParam(intent);
        if (intent != null) {
            Bundle params = getIntent().getBundleExtra("params");
            // The "params" extra must be present, since getInt is called on it without a null
            // check; missing uiCode and fromType entries both become 0.
            mUiCode = params.getInt("uiCode", 0);
            mFromType = params.getInt("fromType", 0);//跳转类型，是1时，需要更改提醒
            mDetail = (DataItemDetail) params.getParcelable("mDetail");
            // A missing "warningtag" yields "1", so initLayoutView shows the price editor.
            mWarningTag = params.getString("warningtag", "1");
        }
    }

    @Override
    protected void initLayoutView() {
        //打开广告
        hasAllowPushAdsDialog = true;


        //按钮监听
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int id) {
                if (id == R.id.title_left_btn) {
                    finish();
                }
            }
        });

        mTitleBar.setLeftResource("");

        // Consumes clicks on the loading overlay
        mProgress.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The handler only reports the click to the two tracking hooks; it performs no
                // action of its own.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //默认显示提醒
        if (mWarningTag.equals("1")) {
            // A tag outside "1", "2", "6" and "7", such as "3", matches no branch: no fragment is
            // added and no title is set.
            showPriceWarningFragment();
        } else if (mWarningTag.equals("2")) {
            showChangeWarningFragment();
        } else if (mWarningTag.equals("6")) {
            showReboundWarningFragment();
        } else if (mWarningTag.equals("7")) {
            showFallBlackWarningFragment();
        }
    }

    /**
     * Looks up the subscribe code for mUiCode in DataManager and sends it through AppTerminal; a
     * uiCode of 0 from a missing parameter is passed on as is.
     */
    @Override
    protected void onSendQuote() {
        //更新外部行情推送
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(mUiCode));
    }

    /**
     * Copies every parsed parameter back into the "params" bundle, so each fragment reads the same
     * values the activity resolved, including "1" for a missing tag.
     */
    private Bundle getBundle() {
        Bundle bundle = getIntent().getBundleExtra("params");
        bundle.putInt("uiCode", mUiCode);
        bundle.putString("warningtag", mWarningTag);
        bundle.putInt("fromType", mFromType);
        // mDetail may be null here, in which case fragments read null for "mDetail".
        bundle.putParcelable("mDetail", mDetail);

        return bundle;
    }

    public void showPriceWarningFragment() {
        // The plain title is set first and replaced only when mFromType is exactly 1; 0 or any
        // other value keeps the plain title.
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.price_warning));
        if (mFromType == 1) {
            mTitleBar.setAppTitle(AppMain.getAppString(R.string.price_warning_modify));
        }

        // The same string names the fragment in the manager, so a second call finds the fragment
        // added the first time instead of adding another.
        mCurrentTag = "1";
        mPriceWarningFragment = (PriceWarningFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);

        if (mPriceWarningFragment == null) {
            mPriceWarningFragment = new PriceWarningFragment();
            mPriceWarningFragment.setArguments(getBundle());
            // The listener is attached only when the fragment is created here; a fragment found by
            // tag gets no new listener.
            mPriceWarningFragment.setWarningSetStatusListener(new BaseWarningFragment.onWarningSetStatusListener() {

                @Override
                public void onBegin() {
                    // If a fragment calls onBegin without a later onFinish, the overlay stays
                    // visible over the editor.
                    showLoading();
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mPriceWarningFragment, mCurrentTag);
        }

        showFragment(mPriceWarningFragment);
    }

    public void showChangeWarningFragment() {
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.change_warning));
        if (mFromType == 1) {
            mTitleBar.setAppTitle(AppMain.getAppString(R.string.change_warning_modify));
        }

        // Same steps as the price editor, with tag "2" and change_warning_modify as the modify
        // title.
        mCurrentTag = "2";
        mChangeWarningFragment = (ChangeWarningFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);

        if (mChangeWarningFragment == null) {
            mChangeWarningFragment = new ChangeWarningFragment();
            mChangeWarningFragment.setArguments(getBundle());
            mChangeWarningFragment.setWarningSetStatusListener(new BaseWarningFragment.onWarningSetStatusListener() {

                @Override
                public void onBegin() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mChangeWarningFragment, mCurrentTag);
        }

        showFragment(mChangeWarningFragment);
    }

    public void showReboundWarningFragment() {
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.rebound_warning));
        if (mFromType == 1) {
            // The rebound editor uses change_rebound_modify as its modify title and tag "6".
            mTitleBar.setAppTitle(AppMain.getAppString(R.string.change_rebound_modify));
        }

        mCurrentTag = "6";
        mReboundWarningFragment = (ReboundWarningFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);

        if (mReboundWarningFragment == null) {
            mReboundWarningFragment = new ReboundWarningFragment();
            mReboundWarningFragment.setArguments(getBundle());
            mReboundWarningFragment.setWarningSetStatusListener(new BaseWarningFragment.onWarningSetStatusListener() {

                @Override
                public void onBegin() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mReboundWarningFragment, mCurrentTag);
        }

        showFragment(mReboundWarningFragment);
    }

    public void showFallBlackWarningFragment() {
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.fall_back_warning));
        if (mFromType == 1) {
            // The fall-back editor uses change_fallback_modify as its modify title and tag "7".
            mTitleBar.setAppTitle(AppMain.getAppString(R.string.change_fallback_modify));
        }

        mCurrentTag = "7";
        mFallBlackWarningFragment = (FallBlackWarningFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);

        if (mFallBlackWarningFragment == null) {
            mFallBlackWarningFragment = new FallBlackWarningFragment();
            mFallBlackWarningFragment.setArguments(getBundle());
            mFallBlackWarningFragment.setWarningSetStatusListener(new BaseWarningFragment.onWarningSetStatusListener() {

                @Override
                public void onBegin() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            });
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mFallBlackWarningFragment, mCurrentTag);
        }

        showFragment(mFallBlackWarningFragment);
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_warningsetting_layout;
    }

    @Override
    public void showLoading() {
        // The null checks cover fragment callbacks arriving after unbind, when the view binder has
        // set mProgress to null.
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the activity. Only what 5 is acted on; other codes reach super and are otherwise
     * ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5) {
                //打开提醒页
                showPriceWarningFragment();
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after it, so the measured span covers the
        // superclass setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart, resume and start wrap their super calls in begin and end hooks in the same way.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Stop is reported before super.onStop, with no closing call afterwards.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
