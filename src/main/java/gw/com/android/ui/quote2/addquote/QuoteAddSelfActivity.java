/*
 * Shows the screen for adding quote products: a search bar that opens a search popup, and a tabbed
 * pager with one QuoteAddFragment per quote type read from ConfigTypesDeal. initViewData builds
 * the tabs, the adapter and a fragment cache. Page changes update mCurType and mCurrentFragment,
 * and onSendQuote subscribes to quotes for mCurType. RxBus events refresh the current fragment or
 * the open popup. Returning from another screen clears chart caches and, for one result code,
 * closes this screen as well.
 */
package gw.com.android.ui.quote2.addquote;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.velvino.chart.output.utils.GTTKDataManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigTypesDeal;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.ViewPagerAdapter;
import gw.com.android.utils.MobclickEventUtlis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.dialog.DialogDismissedListener;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.view.CustomViewPager;

@NBSInstrumented
public class QuoteAddSelfActivity extends BaseActivity {
	public NBSTraceUnit _nbs_trace;
	@BindView(R.id.search_bar)
	View mSearchBar;
	@BindView(R.id.tabs)
	TabLayout mTabLayout;
	@BindView(R.id.viewpager)
	CustomViewPager mViewPager;
	@BindView(R.id.popBackgroundLayout)
	View mPopBackgroundLayout;

	/**
	 * Quote type entries; after initViewData the first entry has been removed, so page positions
	 * index into this list directly.
	 */
	private DataItemResult mTabTitles;
	private ViewPagerAdapter mAdapter;
	/**
	 * Fragment cache keyed by ""+type; a null type becomes the key "null".
	 */
	private HashMap<String, QuoteAddFragment> mFragmentList;
	private QuoteAddFragment mCurrentFragment = null;
	/**
	 * Type whose codes onSendQuote subscribes to; it keeps this default until a type entry
	 * replaces it.
	 */
	private String mCurType = "2";
	private ConfigTypesDeal mTypesDeal;
	private QuoteSearchPopWindow searchPopWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		// Subscribes with whatever mCurType holds at this point.
		onSendQuote();
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	@Override
	protected void initLayoutView() {
		ButterKnife.bind(this);
		mTitleBar.setAppTitle(AppMain.getAppString(R.string.quote_title_add_product));
		mTitleBar.setLeftResource(R.mipmap.a_nav_back,0);
	}

	@Override
	protected void initViewData() {
		mSearchBar.setVisibility(View.VISIBLE);
		mTypesDeal = new ConfigTypesDeal();
		mTabTitles = mTypesDeal.getQuoteTypeList();
		// Tabs are added from the full list, then the first entry is removed so the adapter and
		// page indices see only the rest. Example: types A, B, C give tabs A, B, C but pages B and
		// C.
		if(mTabTitles.getDataCount()>0){
			setTabs();
			mTabTitles.removeByIndex(0);
		}
		
		mFragmentList = new HashMap<String, QuoteAddFragment>();

		// When a first entry exists, its type becomes current; otherwise mCurType keeps its
		// default.
		if(mTabTitles.getItem(0)!=null){
			mCurType = mTabTitles.getItem(0).getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
		}
		// Seeding the cache means the adapter's first request for this type gets this same
		// fragment rather than a new one.
		mCurrentFragment = QuoteAddFragment.newInstance(mCurType);
		mFragmentList.put(""+mCurType, mCurrentFragment);
		mViewPager.setNoScroll(false);
		mTabLayout.setVisibility(View.VISIBLE);

		// The adapter asks getFragment for each page, so fragments are created on demand and
		// reused per type.
		mAdapter = new ViewPagerAdapter(mFragmentManager, mTabTitles, new ViewPagerAdapter.ShowFragmentListener() {
			@Override
			public PushMsgTabFragment showFragment(String type, int position) {
				return getFragment(type);
			}
		});
		mViewPager.setAdapter(mAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		// Keeps the fragments of all pages alive off screen, one per type entry.
		mViewPager.setOffscreenPageLimit(mTabTitles.getDataCount());
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				NBSActionInstrumentation.onPageSelectedEnter(position, this);
				Logger.e("MainQuoteFragment onPageSelected "+ position);
				// On a position inside the type list, that page's fragment becomes current and
				// quotes are re-subscribed for its type.
				if(position>=0 && position< mTabTitles.getDataCount()){
					DataItemDetail item = mTabTitles.getItem(position);
					mCurType = item.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
					mCurrentFragment = getFragment(mCurType);
					onSendQuote();
                    MobclickEventUtlis.MobclickEventByAccountType(QuoteAddSelfActivity.this,"Clicksection");//友盟自定义事件
				}
				NBSActionInstrumentation.onPageSelectedExit();
			}
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
	}

	/**
	 * 设置tab
	 */
	public void setTabs() {
		TabLayout.Tab tab;
		for (int i = 0; i < mTabTitles.getDataCount(); i++) {
			// Each tab shows the entry's title value.
			tab = mTabLayout.newTab().setText(mTabTitles.getItem(i).getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
			mTabLayout.addTab(tab);
		}

	}

	/**
	 * Returns the cached fragment for the type, or creates, caches and returns a new one, so each
	 * type has at most one fragment.
	 */
	private QuoteAddFragment getFragment(String type){
		if(mFragmentList.containsKey(""+type)){
			Logger.e("MainQuoteFragment getFragment type "+type);
			return (QuoteAddFragment) mFragmentList.get(""+type);
		}else{
			Logger.e("MainQuoteFragment getFragment type is new"+type);
			QuoteAddFragment newFragment = QuoteAddFragment.newInstance(type);
			mFragmentList.put(""+type, newFragment);
			return newFragment;
		}
	}
	@Override
	public void registerRxBus() {
		super.registerRxBus();

		// Every handler observes on the main thread because it touches fragments or the popup;
		// events on 5005, 5001 and 5002 all reload the current page and re-subscribe.
		bindSubscription(
				RxBus.getInstance().registertoObservableSticky("5005", Bundle.class)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Bundle>() {
							@Override
							public void accept(@NonNull Bundle account) throws Exception {
								onSymbolNotify();
							}
						})
		);
		bindSubscription(
				RxBus.getInstance().registertoObservableSticky("5001", Bundle.class)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Bundle>() {
							@Override
							public void accept(@NonNull Bundle account) throws Exception {
								onSymbolNotify();
							}
						})
		);
		bindSubscription(
				RxBus.getInstance().register("5002", DataItemDetail.class)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<DataItemDetail>() {
							@Override
							public void accept(@NonNull DataItemDetail quote) throws Exception {
								onSymbolNotify();
							}
						})
		);
		bindSubscription(
				RxBus.getInstance().register("5006", DataItemDetail.class)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<DataItemDetail>() {
							@Override
							public void accept(@NonNull DataItemDetail symbol) throws Exception {
								// A null payload is ignored; otherwise only its CodeId is
								// forwarded.
								if (symbol!=null){
									int codeId = symbol.getInt("CodeId");
									onSymbolNotify(codeId);
								}
							}
						})
		);
		bindSubscription(
				RxBus.getInstance().register("REPLY_QUOTE_SELF", DataItemDetail.class)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<DataItemDetail>() {
							@Override
							public void accept(@NonNull DataItemDetail symbol) throws Exception {
								// Acts only once a popup has been opened; searchPopWindow is not
								// cleared on dismissal, so later events still reach the last
								// popup.
								if (searchPopWindow!=null&&symbol!=null){
									int mCodeID = symbol.getInt("CodeId");
									int mIsSelf= symbol.getInt("IsSelf");
									searchPopWindow.refreshSelfStatus(mCodeID,mIsSelf);
								}

							}
						})
		);
	}

	@OnClick(R.id.search_bar)
	void onSearchClik(){
		mPopBackgroundLayout.setVisibility(View.VISIBLE);
		// A new popup is built on each click, replacing the previous reference.
		searchPopWindow = new QuoteSearchPopWindow(this, mTitleBar);
		searchPopWindow.setOnDismissedListener(new DialogDismissedListener() {
			@Override
			public void onDismissed() {
				// Hides the overlay, then reloads the current page.
				mPopBackgroundLayout.setVisibility(View.GONE);
				if(mCurrentFragment!=null)
					mCurrentFragment.refreshViewData();
			}
		});
		searchPopWindow.show();
		MobclickEventUtlis.MobclickEventByAccountType(this,"Loading");
	}

	@Override
	protected void onResume() {
		// The instrumentation calls bracket the superclass call so their timing includes the base
		// class work; the same pattern repeats in the later lifecycle methods.
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		onSendQuote();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	/**
	 * Does nothing until a current fragment exists; otherwise reloads its data and re-subscribes
	 * quotes.
	 */
	public void onSymbolNotify() {
		if(mCurrentFragment!=null){
			mCurrentFragment.refreshViewData();
			onSendQuote();
		}
	}
	public void onSymbolNotify(int codeId) {
		// Per-symbol updates go only to a fragment that is resumed and not hidden, so a page off
		// screen misses them until its next full reload.
		if(mCurrentFragment!=null && mCurrentFragment.isResumed() && !mCurrentFragment.isHidden()){
			mCurrentFragment.onSymbolNotify(codeId);
		}
	}

	@Override
	protected void onSendQuote() {
		// Sends the codes DataManager lists for the current type; after a switch from type A to
		// type B, the codes of B are sent.
		AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCodes(mCurType));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.e("QuoteAddSelfActivity 图表界面返回到主面板 ");
		// Chart caches are cleared on every return, whatever the result code.
		GTTKDataManager.instance().clearTimeData();
		GTTKDataManager.instance().clearKData();
		GTTKDataManager.instance().clearIndictor();
		AppTerminal.instance().clearAllChartCache();
		// Result 200 is passed on to whoever started this activity, and this activity then
		// finishes.
		if(resultCode == 200){
			Logger.e("QuoteAddSelfActivity 交易界面直接返回到主面板 ");
			setResult(200);
			finish();
		}
	}


	@Override
	protected int getLayoutView() {
		return R.layout.activity_quote_self_add;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
