/*
 * Horizontal tab strip bound to a ViewPager. setViewPager registers the strip as the pager's page
 * listener and builds one centred TextView per adapter page, titled from getPageTitle. Tapping a
 * tab sets the pager's item. Page selection goes through setCurrentItem, which restyles every tab
 * and posts a scroll that centres the chosen one. Page events are passed on to a single optional
 * listener, because the strip occupies the pager registration itself.
 */
package gw.com.android.fastnews.indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.fastnews.DipPxUtil;

/**
 * 可横向滚动的页签条，页签文字取自 ViewPager 适配器的 getPageTitle，选中的页签滚动到中间。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Only child of the scroll view; every tab is a TextView in it, which updateTabs depends on
     * when it casts.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the styled tab; it may point past the last tab, in which case no tab is styled as
     * selected.
     */
    private int mSelectedIndex;
    /**
     * Sizes are in sp; selected and unselected tabs both default to 14, so a size change shows
     * only after a setter is called.
     */
    private int mTextSize = 14;
    private int mTextSizeSelected = 14;
    private boolean mSelectedBold;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each style setter reapplies styling at once, so styles can be set before or after
     * setViewPager.
     */
    public void setTextSize(int sp) {
        mTextSize = sp;
        updateTabs();
    }

    public void setTextSizeSelected(int sp) {
        mTextSizeSelected = sp;
        updateTabs();
    }

    public void setSelectedBold(boolean bold) {
        mSelectedBold = bold;
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Removing the strip from a previous pager stops two pagers driving the same tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        buildTabs();
    }

    private void buildTabs() {
        // Tabs are rebuilt from scratch on each setViewPager call; later adapter changes show only
        // after calling it again.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager without an adapter gives zero tabs; setCurrentItem then finds no child and skips
        // the scroll.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = DipPxUtil.convertDIP2PX(getContext(), 12);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty label rather than being passed to the TextView.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only changes the pager; the pager's onPageSelected callback then
                    // restyles and scrolls the strip.
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Syncs the strip with the pager's current page, which may be non-zero when the pager is
        // attached.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    private void setCurrentItem(int index) {
        mSelectedIndex = index;
        updateTabs();
        final View selected = mTabLayout.getChildAt(index);
        if (selected != null) {
            // Posted so that it runs after layout; before layout the tab and strip widths are
            // still zero.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: with left 300, tab width 100 and strip width 400, the
                    // scroll is 300 - 150 = 150, placing the tab centre 350 in the middle of the
                    // visible 150 to 550. HorizontalScrollView clamps the result to its valid
                    // range.
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == mSelectedIndex;
            tab.setSelected(selected);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mTextSizeSelected : mTextSize);
            // Bold applies only when the tab is selected and bold is enabled; all other tabs are
            // reset to normal.
            tab.setTypeface(null, selected && mSelectedBold ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.color_nav_font_p : R.color.color_nav_font));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The strip is updated before the outside listener is told, so the listener sees the new
        // tab state.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
