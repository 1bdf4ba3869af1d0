/*
 * RecyclerView with pull-to-refresh and load-more. setAdapter wraps the caller's adapter in
 * WrapAdapter, which puts a header at position 0 and a footer at the end and shifts caller
 * positions and notifications by one. onTouchEvent grows the header while the list is at the top
 * and drives mRefreshState; refreshComplete collapses it. onScrollStateChanged sets mIsLoadingData
 * and calls onLoadMore near the end. loadMoreComplete or setNoMore must follow to clear that flag,
 * or load-more is not triggered again.
 */
package www.com.library.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;

import www.com.library.util.StringFormatter;

/**
 * 下拉刷新、上拉加载更多的 RecyclerView。
 * 调用方的 adapter 被包在头部（刷新提示）和尾部（加载提示）之间，onBindViewHolder 收到的是调用方自己的位置。
 * 下拉超过头部高度后松手开始刷新；滚动停在最后一项时加载更多。回调在主线程。
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * View types at the bottom of the int range, to stay apart from the caller's types; the caller
     * must not use these two values.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * NORMAL while pulling short of the threshold, RELEASE once past it, REFRESHING until
     * refreshComplete, and DONE for the 200 ms before the header collapses. Touch pulling is
     * ignored in REFRESHING and DONE.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;

    private final FrameLayout mHeaderView;
    private final View mHeaderContent;
    private final TextView mStatusView;
    private final TextView mTimeView;
    private final View mFooterView;
    private final View mFooterProgress;
    private final TextView mFooterText;
    /**
     * Declared height of the header content: the pull threshold, and the height held while
     * refreshing.
     */
    private final int mHeaderHeight;

    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mIsLoadingData = false;
    private boolean mIsNoMore = false;
    private int mRefreshState = STATE_NORMAL;
    private long mLastRefreshTime = 0;
    /**
     * -1 means no touch is being tracked; the next event seeds it, so a first move gives a delta
     * of 0.
     */
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = new FrameLayout(context);
        // The header starts at height 0, so it takes no space until it is pulled or a refresh
        // starts.
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = inflater.inflate(R.layout.lib_xrecycler_header, mHeaderView, false);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Bottom gravity pins the content to the header's lower edge, so a growing header reveals
        // it from the bottom.
        contentParams.gravity = android.view.Gravity.BOTTOM;
        mHeaderView.addView(mHeaderContent, contentParams);
        mHeaderHeight = contentParams.height;
        mStatusView = (TextView) mHeaderContent.findViewById(R.id.lib_refresh_status);
        mTimeView = (TextView) mHeaderContent.findViewById(R.id.lib_refresh_time);

        // 此时还没有 LayoutManager，RecyclerView 给不出布局参数，借头部的 FrameLayout 读出 xml 的宽高
        mFooterView = inflater.inflate(R.layout.lib_xrecycler_footer, mHeaderView, false);
        mFooterProgress = mFooterView.findViewById(R.id.lib_load_more_progress);
        mFooterText = (TextView) mFooterView.findViewById(R.id.lib_load_more_text);
        // The footer starts GONE with height 0 until loading or no-more is shown.
        hideFooter();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) {
            hideFooter();
        }
    }

    /**
     * true 时显示刷新中的头部并回调 onRefresh（下拉刷新被禁用时不显示头部，但仍回调）
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshComplete();
            return;
        }
        // A second request while refreshing neither resets the header nor calls onRefresh again.
        if (mRefreshState == STATE_REFRESHING) {
            return;
        }
        if (mPullRefreshEnabled) {
            setRefreshState(STATE_REFRESHING);
            setHeaderHeight(mHeaderHeight);
            // Scrolls to the top so the full-height header is on screen.
            scrollToPosition(0);
        }
        if (mLoadingListener != null) {
            mLoadingListener.onRefresh();
        }
    }

    /**
     * 刷新结束：记录刷新时间，显示“刷新完成”后收起头部
     */
    public void refreshComplete() {
        mLastRefreshTime = System.currentTimeMillis();
        resetTimeZone();
        // The header can be visible without a refresh having started, e.g. when refreshComplete
        // arrives during a pull; it is then collapsed the same way.
        if (mRefreshState == STATE_REFRESHING || getHeaderHeight() > 0) {
            setRefreshState(STATE_DONE);
            // 200 ms later the header collapses and the state returns to NORMAL; while the state
            // is DONE, touch moves cannot pull the header.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setHeaderHeight(0);
                    setRefreshState(STATE_NORMAL);
                }
            }, 200);
        } else {
            setRefreshState(STATE_NORMAL);
        }
    }

    public void loadMoreComplete() {
        mIsLoadingData = false;
        updateFooter();
    }

    /**
     * 设置是否已无更多数据，true 时尾部显示“没有更多了”
     */
    public void setNoMore(boolean noMore) {
        // Also ends any load-more in progress, so the scroll check can fire again unless noMore is
        // true.
        mIsLoadingData = false;
        mIsNoMore = noMore;
        updateFooter();
    }

    /**
     * 重设是否已无更多数据并收起尾部（开始新一轮刷新前调用）
     */
    public void resetNoMore(boolean noMore) {
        mIsLoadingData = false;
        mIsNoMore = noMore;
        // Unlike setNoMore, this hides the footer even when noMore is true.
        hideFooter();
    }

    public void hideFooter() {
        mFooterView.setVisibility(GONE);
        setViewHeight(mFooterView, 0);
    }

    /**
     * 按当前显示时区重新显示上次刷新时间
     */
    public void resetTimeZone() {
        if (mLastRefreshTime > 0) {
            mTimeView.setText(getContext().getString(R.string.lib_refresh_last_time,
                    StringFormatter.instance().milToTimeSimple(mLastRefreshTime)));
            mTimeView.setVisibility(VISIBLE);
        }
    }

    private void updateFooter() {
        // Loading takes precedence over no-more, and the no-more text is shown only while
        // load-more is enabled.
        if (mIsLoadingData) {
            showFooter(true, R.string.lib_load_more_loading);
        } else if (mIsNoMore && mLoadingMoreEnabled) {
            showFooter(false, R.string.lib_load_more_no_more);
        } else {
            hideFooter();
        }
    }

    private void showFooter(boolean loading, int textId) {
        mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
        mFooterText.setText(textId);
        mFooterView.setVisibility(VISIBLE);
        // WRAP_CONTENT restores the footer's natural height after hideFooter set it to 0.
        setViewHeight(mFooterView, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setRefreshState(int state) {
        mRefreshState = state;
        switch (state) {
            case STATE_RELEASE:
                mStatusView.setText(R.string.lib_refresh_release);
                break;
            case STATE_REFRESHING:
                mStatusView.setText(R.string.lib_refresh_refreshing);
                break;
            case STATE_DONE:
                mStatusView.setText(R.string.lib_refresh_done);
                break;
            default:
                mStatusView.setText(R.string.lib_refresh_pull);
                break;
        }
    }

    private int getHeaderHeight() {
        // Reads the layout param rather than the measured height, so it sees a value that was just
        // set but not yet laid out.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0 because a negative height would be read as MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2).
        setViewHeight(mHeaderView, Math.max(height, 0));
    }

    private static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * 头部或尾部（分割线不画在它们下面）
     */
    boolean isHeaderOrFooter(View child) {
        return child == mHeaderView || child == mFooterView;
    }

    private boolean isOnTop() {
        // At the top when the header is attached to the list and no further upward scroll is
        // possible.
        return mHeaderView.getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mPullRefreshEnabled && mRefreshState != STATE_REFRESHING && mRefreshState != STATE_DONE && isOnTop()
                        && (deltaY > 0 || getHeaderHeight() > 0)) {
                    // Only half the finger movement is applied, to resist the pull; e.g. a 60px
                    // drag adds 30px, so with a 100px threshold RELEASE needs more than 200px of
                    // drag.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / 2));
                    setRefreshState(getHeaderHeight() > mHeaderHeight ? STATE_RELEASE : STATE_NORMAL);
                    if (getHeaderHeight() > 0) {
                        // While the header shows, the move stops here and is not passed to the
                        // list's own scrolling.
                        return false;
                    }
                }
                break;
            default:
                // Any action other than DOWN and MOVE ends the pull, including UP, CANCEL and
                // extra-pointer events.
                mLastY = -1;
                if (mPullRefreshEnabled && mRefreshState != STATE_REFRESHING && mRefreshState != STATE_DONE) {
                    // Released past the threshold, a refresh starts with the header held at full
                    // height; released short of it, the header collapses.
                    if (mRefreshState == STATE_RELEASE) {
                        setRefreshState(STATE_REFRESHING);
                        setHeaderHeight(mHeaderHeight);
                        if (mLoadingListener != null) {
                            mLoadingListener.onRefresh();
                        }
                    } else if (getHeaderHeight() > 0) {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only acts when scrolling stops, a listener is set, nothing is loading, load-more is on,
        // more data is expected and no refresh is running.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mIsLoadingData || !mLoadingMoreEnabled
                || mIsNoMore || mRefreshState == STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // findLastVisibleItemPosition needs a LinearLayoutManager or subclass, so other managers
        // never trigger load-more.
        if (!(layoutManager instanceof LinearLayoutManager) || mWrapAdapter == null) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Positions include the header and footer. With 20 caller items the wrap holds 22, so a
        // last visible position of 20 or more (the last item or the footer) triggers load-more. It
        // fires only when the wrap has more items than children shown.
        if (layoutManager.getChildCount() > 0 && lastVisible >= mWrapAdapter.getItemCount() - 2
                && mWrapAdapter.getItemCount() > layoutManager.getChildCount()) {
            // Set before onLoadMore so the footer shows loading and no second trigger fires until
            // loadMoreComplete or setNoMore.
            mIsLoadingData = true;
            updateFooter();
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    /**
     * Holder type for the header and footer; bind and recycle skip it, so the caller's adapter
     * never sees those two views.
     */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 位置 0 为头部，最后一项为尾部，其余交给调用方的 adapter
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            // Forwards the caller's notifications shifted by one for the header; e.g. an insert at
            // caller position 0 is reported at wrap position 1.
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The header and footer are always counted, so an empty caller adapter still gives 2
            // items.
            return mAdapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            // Caller positions are one less than wrap positions because of the header.
            return mAdapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // A view can have only one parent, so the fixed view is taken off any earlier
                // parent before a new holder wraps it.
                detach(mHeaderView);
                return new FixedHolder(mHeaderView);
            }
            if (viewType == TYPE_FOOTER) {
                detach(mFooterView);
                return new FixedHolder(mFooterView);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof FixedHolder) {
                return;
            }
            // Converts to the caller's own position, e.g. wrap position 1 becomes 0.
            mAdapter.onBindViewHolder(holder, position - 1);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }
}
