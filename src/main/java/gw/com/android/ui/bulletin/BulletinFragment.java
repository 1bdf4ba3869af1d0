/*
 * Shows a paged, pull-to-refresh list of bulletin messages of one type, fetching each page through
 * AppTerminal on a new background thread. newInstance stores type and title in the arguments that
 * onCreate reads back, initLayoutView binds the views, and initViewData attaches the adapter and
 * puts the list into refreshing state. onRefresh and onLoadMore share mCurPage, which loadFinish
 * uses to replace or append data and then advance, while failure codes switch to the
 * account-locking view or go to onFail. onFail and errorClick toggle between the list and an error
 * view, and onResume refreshes item marks and shows a notification-permission tip when
 * notifications are off.
 */
package gw.com.android.ui.bulletin;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.views.AccountLockingView;
import gw.com.android.utils.AppJsonUtil;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.NotificationUtils;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.XRecyclerView;

/**
 * 新闻消息表
 */
@NBSInstrumented
public class BulletinFragment extends PushMsgTabFragment implements XRecyclerView.LoadingListener {
    public NBSTraceUnit _nbs_trace;
    private BulletinItemAdapter mAdapter;
    private String mType;
    private String mTitle;

    /**
     * mCurPage starts at defalutPage (0) and grows by pageSize after each full page, giving 0, 10,
     * 20. loadFinish and onFail compare it to defalutPage to tell a first-page load from a
     * load-more.
     */
    private int defalutPage = 0;
    private int mCurPage = defalutPage;

    private int pageSize = 10;
    /**
     * Overwritten by each loadData call, so it refers only to the most recently started request.
     */
    private Thread mThread;

    @BindView(R.id.rl_notice_tip)
    RelativeLayout mTip;

    @BindView(R.id.iv_close)
    ImageView mTipClose;

    @BindView(R.id.error_layout)
    View mErrorView;

    @BindView(R.id.locking_tips_layout)
    AccountLockingView mAccountLockingView;

    @BindView(R.id.btn_open)
    Button mTipOpen;

    @BindView(R.id.list_view)
    XRecyclerView mListView;

    /**
     * Type and title go into the arguments Bundle, which Android keeps across fragment recreation,
     * and onCreate reads them back into mType and mTitle.
     */
    public static BulletinFragment newInstance(String type, String title) {
        BulletinFragment newsInfoFragment = new BulletinFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("title", title);
        newsInfoFragment.setArguments(bundle);
        return newsInfoFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_item;
    }

    @Override
    protected void initLayoutView() {
        // Until this bind runs, every @BindView field is null, which is why later methods such as
        // onFail, errorClick and showTip check them for null.
        ButterKnife.bind(this, mRootView);

        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.addItemDecoration(new RecycleViewDivider(getActivity(), 1));
    }

    /**
     * The tracing calls bracket super, so the traced span covers the base class's work.
     * onCreateView, onResume, onPause and onStart follow the same pattern.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // With no arguments, mType and mTitle stay null and are passed on as such to the adapter
        // and the request.
        if (getArguments() != null) {
            mType = getArguments().getString("type");
            mTitle = getArguments().getString("title");
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "gw.com.android.ui.bulletin.BulletinFragment");
        // The value returned by super is discarded. The view returned is the base class's
        // mRootView as it stands after super runs.
        super.onCreateView(inflater, container, savedInstanceState);
        View mRootView = this.mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container, "gw.com.android.ui.bulletin.BulletinFragment");
        return mRootView;
    }

    @Override
    protected void initViewData() {
        // Only the two tip ids are handled. Any other id passed to onBtnClick does nothing.
        mAccountLockingView.setBtnClickListener(new AccountLockingView.TipsBtnClickListener() {
            @Override
            public void onBtnClick(int id) {
                switch (id) {
                    case R.id.tv_tip1:
                        //忘记密码
                        DataItemDetail item = new DataItemDetail();
                        // Builds a config item of URL type, keyed by FORGET_PWD_TAG and given a
                        // localized title, for the web page activity to open with a back-button
                        // label.
                        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.FORGET_PWD_TAG);
                        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
                        item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.forget_title));
                        ActivityManager.showWebPageActivity(BulletinFragment.this.getActivity(), item, AppMain.getAppString(R.string.btn_back));
                        break;
                    case R.id.tv_tip2:
                        // Opens the service center contact, passing "message" as the source tag.
                        ConfigSettingDeal deal = new ConfigSettingDeal();
                        deal.openContact(BulletinFragment.this.getActivity(), ConfigType.SERVICE_CENTER_TAG, "message");
                        break;
                }
            }
        });

        mAdapter = new BulletinItemAdapter(getActivity(), mType, new RecyclerClickListener() {
            @Override
            public void onClick(int position, DataItemDetail item) {
                // The item is fetched from the adapter by position, so the item argument goes
                // unused. The detail screen gets the title, url, dataid and type, and the same
                // dataid is then marked in the adapter.
                DataItemDetail data = mAdapter.getItem(position);
                ActivityManager.showBulletinDetailActivity2(getActivity(), mTitle, data.getString("url"), data.getInt("dataid"), mType);
                mAdapter.addMark(data.getInt("dataid"));
                MobclickEventUtlis.MobclickEventByAccountType(BulletinFragment.this.getActivity(), "message_itemClick");
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setLoadingListener(this);
        // setRefreshing(true) puts the list into refreshing state. errorClick and autoRefresh use
        // the same call to retry.
        mListView.setRefreshing(true);
        mListView.hideFooter();
    }

    @Override
    public void onRefresh() {
        Logger.e("onRefresh mType = " + mType);
        // Resetting mCurPage before loadData makes both the request and loadFinish treat this load
        // as the first page.
        mCurPage = defalutPage;
        mListView.resetNoMore(false);
        loadData();
    }

    @Override
    public void onLoadMore() {
        Logger.e("onLoadMore mType = " + mType);
        // Requests from mCurPage as the last full page left it, for example 10 after one full page
        // of 10.
        loadData();
    }

    public void autoRefresh() {
        mListView.setRefreshing(true);
    }

    private void loadData() {
        // The thread reads mType, pageSize and mCurPage when it runs, not when it is created, and
        // it converts mType to an int for the request.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.e("bulletinfragment线程id = " + android.os.Process.myTid());
                AppTerminal.instance().getBulletinList(AppJsonUtil.toIntData(mType), pageSize, mCurPage);
            }
        });
        mThread.start();
    }

    /**
     * Success needs code 0 and data other than an empty string. Code 1326 takes its own branch,
     * and every other code goes to onFail.
     */
    public void loadFinish(int code, String data) {
        if (code == 0 && !"".equals(data)) {
            DataItemResult result = AppJsonUtil.getMessageList(data);
            // mCurPage still at defalutPage means this is a first-page result, so the adapter's
            // data is replaced and the refresh indicator ends. Otherwise the rows are appended and
            // load-more ends.
            if (mCurPage == defalutPage) {
                mAdapter.replaceData(result);
                Logger.e("onRefresh end mType = " + mType);
                mListView.refreshComplete();
            } else {
                mAdapter.addData(result);
                mListView.loadMoreComplete();
                Logger.e("onLoadMore end mType = " + mType + " mCurPage = " + mCurPage);
            }
            // A page shorter than pageSize marks the end of the list. For example, 7 rows set
            // no-more and leave mCurPage alone, while exactly 10 rows clear no-more and move
            // mCurPage from 0 to 10 for the next load-more.
            if (result.getDataCount() < pageSize) {
                mListView.setNoMore(true);
            } else {
                mListView.setNoMore(false);
                mCurPage += pageSize;
            }
        } else if (code == 1326) { //账号锁定
            // This branch hides the list and shows the locking view, ending the refresh indicator
            // without touching mCurPage.
            mListView.refreshComplete();
            mListView.setNoMore(false);

            mListView.setVisibility(View.GONE);
            mAccountLockingView.setVisibility(View.VISIBLE);

        } else {
            // Any other code shows the message configured under SERVER_ERROR_1012 from the error
            // config, not one taken from the response.
            String msg = ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012);
            onFail(msg);
        }
    }

    public void onFail(String msg) {
        // A failed first page replaces the list with the error view and turns load-more off. A
        // failed later page only ends load-more and keeps the rows already shown.
        if (mCurPage == defalutPage) {
            mListView.refreshComplete();
            mListView.setNoMore(true);
            Logger.e("onRefresh end mType = " + mType);

            mListView.setVisibility(View.GONE);
            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
        } else {
            mListView.loadMoreComplete();
            mListView.setNoMore(false);
            Logger.e("onLoadMore end mType = " + mType + " mCurPage = " + mCurPage);
        }

        // The toast is shown only while the fragment is resumed and attached, the message is
        // non-empty and a network connection is present.
        if (isResumed() && getActivity() != null && !"".equals(msg) && NetworkMonitor.hasNetWork()) {
            showToastPopWindow(msg);
        }
    }

    @OnClick(R.id.error_layout)
    public void errorClick() {
        // With no network the error view stays up, so tapping it does nothing until connectivity
        // returns.
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }

        // Making the list visible again and calling setRefreshing(true) restarts loading the same
        // way initViewData does.
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
            mListView.hideFooter();
            mListView.setRefreshing(true);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "gw.com.android.ui.bulletin.BulletinFragment");
        super.onResume();
        // mAdapter is created in initViewData, so the null check covers a resume that happens
        // before it.
        if (mAdapter != null) {
            mAdapter.refreshMark(mType);
        }
        // The notification check runs only on KITKAT and later. On older versions the tip is
        // neither shown nor hidden here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!NotificationUtils.instance().isNotificationEnabled(AppMain.getApp())) {
                showTip();
            } else {
                if (mTip != null) {
                    mTip.setVisibility(View.GONE);
                }
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "gw.com.android.ui.bulletin.BulletinFragment");
    }

    private void showTip() {
        // Returns when any tip view is unbound, such as before ButterKnife.bind has run.
        if (mTip == null || mTipClose == null || mTipOpen == null) {
            return;
        }
        MobclickEventUtlis.MobclickEvent(getActivity(), "bulletin_show_NotificationSetting");
        mTip.setVisibility(View.VISIBLE);
        // The listeners are set again on every showTip call and replace the earlier ones. Close
        // only hides the tip until the next resume with notifications off.
        mTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (mTip != null) {
                    mTip.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mTipOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                toNotificationSetting();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Opens the system app-details settings screen for the package named in the literal, as a new
     * task.
     */
    private void toNotificationSetting() {
        MobclickEventUtlis.MobclickEvent(getActivity(), "bulletin_open_NotificationSetting");
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        mIntent.setData(Uri.fromParts("package", "com.fxmj01.fx", null));
        // The activity is started only if some activity resolves the intent, so when none does,
        // the click does nothing.
        if (mIntent.resolveActivity(AppMain.getApp().getPackageManager()) != null) {
            startActivity(mIntent);
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "gw.com.android.ui.bulletin.BulletinFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "gw.com.android.ui.bulletin.BulletinFragment");
    }
}
