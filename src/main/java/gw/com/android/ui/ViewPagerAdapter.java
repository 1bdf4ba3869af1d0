/*
 * Supplies tab fragments to a ViewPager from a list of tab descriptions, keeping only the saved
 * state of off-screen fragments, as FragmentStatePagerAdapter does. Each item's title tag becomes
 * the tab label. Its type tag is handed, with the position, to a ShowFragmentListener, which
 * creates the fragment.
 */
package gw.com.android.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import gw.com.android.model.ConfigType;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemResult;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	private DataItemResult mTabTitles;
	private ShowFragmentListener mListener;

	public ViewPagerAdapter(FragmentManager fm, DataItemResult tabTitles,
			ShowFragmentListener listener) {
		super(fm);
		this.mTabTitles = tabTitles;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		// A null tab list yields zero pages rather than failing.
		return mTabTitles == null ? 0 : mTabTitles.getDataCount();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Out-of-range positions get an empty title.
		if (position >= 0 && position < mTabTitles.getDataCount())
			return mTabTitles.getItem(position).getString(
					ConfigType.CONFIG_TYPE_TITLE_TAG);
		return "";
	}

	@Override
	public PushMsgTabFragment getItem(int position) {
		// Creation is left to the listener, keyed by the item's type tag and position.
		String fragmentTag = mTabTitles.getItem(position).getString(
				ConfigType.CONFIG_TYPE_TYPE_TAG);
		return mListener.showFragment(fragmentTag, position);
	}

	/** callback */
	public interface ShowFragmentListener {
		PushMsgTabFragment showFragment(String fragmentTag, int position);
	}
}
