/*
 * Hosts one of two child quote-list fragments for a single zone type and forwards quote events to
 * whichever child is showing. The zone type comes from the arguments in onCreate. initViewData
 * then picks the child from the stored "riseQuote" flag, and showView can switch it later. Each
 * show method first sets mCurrentTag, then looks the child up through FragmentsManagerUtil,
 * creating and registering it when it is absent, and passes it to showFragment, which swaps it in
 * through the child fragment manager. List access, data counts and refreshes are answered by
 * delegating to the child that is current or visible.
 */
package gw.com.android.ui.quote2;

import android.os.Bundle;

import com.fxmj01.fx.R;

import gw.com.android.app.AppContances;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.view.EfficientRecyclerView;

public class QuoteTypeFragment extends PushMsgTabFragment {

    /**
     * Holds the last layout choice: true selects QuoteSeftFragment2 and false selects
     * QuoteSeftFragment.
     */
    private boolean isRiseType = false;

    /**
     * Zone type read from the arguments; it is appended to every child tag and chooses the codes
     * subscribed in onSendQuote.
     */
    private String mCurType = "";

    /**
     * Stores the zone type under "mZoneType", the same key onCreate reads back.
     */
    public static QuoteTypeFragment newInstance(String mZoneType) {
        QuoteTypeFragment quoteType = new QuoteTypeFragment();
        Bundle args = new Bundle();
        args.putString("mZoneType", mZoneType);
        quoteType.setArguments(args);
        return quoteType;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurType = getArguments().getString("mZoneType");

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_quote_type;
    }

    @Override
    protected void initLayoutView() {
    }

    @Override
    protected void initViewData() {
        isRiseType = GTConfig.instance().getBooleanValue("riseQuote", false);
        if (isRiseType) {
            showSelf2Fragment();
        } else {
            showSelfFragment();
        }
    }

    /**
     * Updates only the field and nothing here writes the choice to GTConfig, so a later
     * initViewData reads the stored flag again.
     */
    public void showView(boolean isRise) {
        isRiseType = isRise;
        if (isRiseType) {
            showSelf2Fragment();
        } else {
            showSelfFragment();
        }
    }

    /**
     * Returns the list of whichever child is current, or null before any child has been shown.
     */
    public EfficientRecyclerView getListView() {
        if (mSelfFragment != null && mCurrentFragment == mSelfFragment) {
            Logger.e("mSelfFragment mlistview");
            return mSelfFragment.mListView;
        } else if (mSelfFragment2 != null && mCurrentFragment == mSelfFragment2) {
            return mSelfFragment2.mListView;
        }
        return null;

    }

    /**
     * Counts rows from the current child's adapter and yields 0 when no child is current or its
     * adapter does not exist yet.
     */
    public int getDataCount() {
        if (mSelfFragment != null && mCurrentFragment == mSelfFragment && null != mSelfFragment.mAdapter) {
            return mSelfFragment.mAdapter.getDataCount();
        } else if (mSelfFragment2 != null && mCurrentFragment == mSelfFragment2 && null != mSelfFragment2.mAdapter) {
            return mSelfFragment2.mAdapter.getDataCount();
        }
        return 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshViewData();
        }
    }

    /**
     * Refreshes only children that are visible, so a hidden child is skipped until it is shown
     * again.
     */
    protected void refreshViewData() {
        if (mSelfFragment != null && mSelfFragment.isVisible()) {
            mSelfFragment.refreshViewData();
        }
        if (mSelfFragment2 != null && mSelfFragment2.isVisible()) {
            mSelfFragment2.refreshViewData();
        }
    }

    @Override
    public void onSymbolNotify() {
        super.onSymbolNotify();
        refreshViewData();
    }

    /**
     * Passes the single-symbol update to each visible child so it can refresh just that code.
     */
    @Override
    public void onSymbolNotify(int codeId) {
        super.onSymbolNotify(codeId);
        if (mSelfFragment != null && mSelfFragment.isVisible()) {
            mSelfFragment.onSymbolNotify(codeId);
        }
        if (mSelfFragment2 != null && mSelfFragment2.isVisible()) {
            mSelfFragment2.onSymbolNotify(codeId);
        }
    }

    private QuoteSeftFragment mSelfFragment;
    private QuoteSeftFragment2 mSelfFragment2;
    /**
     * Child last passed to showFragment; it is hidden in the next switch.
     */
    private PushMsgTabFragment mCurrentFragment = null;
    /**
     * Tag of the child being shown. showFragment reads it, so each show method must set it before
     * calling showFragment.
     */
    private String mCurrentTag = AppContances.TAB_SELF_QUOTE_TAG;

    public void showSelfFragment() {
        // For example, with mCurType "1" the tag is TAB_SELF_QUOTE_TAG followed by "1", so each
        // zone type keeps its own child instance.
        mCurrentTag = AppContances.TAB_SELF_QUOTE_TAG + mCurType;
        // Reuses a child already registered under this tag instead of creating a second one.
        mSelfFragment = (QuoteSeftFragment) FragmentsManagerUtil.instance().getFragmentbyTag(getActivity(), mCurrentTag);
        if (mSelfFragment == null) {
            mSelfFragment = QuoteSeftFragment.newInstance(mCurType);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(getActivity(), mSelfFragment, mCurrentTag);
        }
        showFragment(mSelfFragment);
    }

    public void showSelf2Fragment() {
        mCurrentTag = AppContances.TAB_SELF2_QUOTE_TAG + mCurType;
        mSelfFragment2 = (QuoteSeftFragment2) FragmentsManagerUtil.instance().getFragmentbyTag(getActivity(), mCurrentTag);
        if (mSelfFragment2 == null) {
            mSelfFragment2 = QuoteSeftFragment2.newInstance(mCurType);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(getActivity(), mSelfFragment2, mCurrentTag);
        }
        showFragment(mSelfFragment2);
    }

    public void showFragment(PushMsgTabFragment newFragment) {
        // mFragmentManager is filled lazily with the child fragment manager, so the children live
        // inside this fragment's contentFragment container.
        if (mFragmentManager == null) {
            mFragmentManager = getChildFragmentManager();
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();

        // Adds the child only if no fragment holds the tag yet; later switches just hide and show
        // the existing instances.
        if (mFragmentManager.findFragmentByTag(mCurrentTag) == null) {
            mFragmentTransaction.add(R.id.contentFragment, newFragment, mCurrentTag);

        }
        if (mCurrentFragment != null) {
            mFragmentTransaction.hide(mCurrentFragment);
        }

        mFragmentTransaction.show(newFragment);
        // Commits while allowing state loss, so a switch made after the host state is saved is not
        // rejected.
        mFragmentTransaction.commitAllowingStateLoss();
        mCurrentFragment = newFragment;
        FragmentsManagerUtil.instance().setCurrentFragment(getActivity(), mCurrentFragment);
    }

    /**
     * Subscribes to quotes for the codes DataManager lists for this zone type.
     */
    @Override
    public void onSendQuote() {
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCodes(mCurType));
    }
}
