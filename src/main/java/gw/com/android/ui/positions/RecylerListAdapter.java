/*
 * Base adapter for the trade lists: subclasses supply the row layout, build the holder, and bind a
 * row either in full or from payloads. Both kinds of bind end in updateViews, and mIsRefreshing is
 * true while a bind on the payload path runs. The constructor prepares span objects and text sizes
 * from resources for subclasses to reuse across rows. refreshData is the one update subclasses
 * must implement, while refreshPrice and refreshOrder do nothing by default.
 */
package gw.com.android.ui.positions;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fxmj01.fx.R;

import gw.com.android.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import www.com.library.view.UISpannableStringBuilder;

/**
 * 交易页列表适配器基类：子类提供行布局、ViewHolder 和两种绑定(整行/payload 局部)。
 * 与 BaseWarningListAdapter 同一结构，另有订单刷新和买卖手数文字的字号 span。
 */
public abstract class RecylerListAdapter extends RecyclerView.Adapter {

    protected LayoutInflater mInflater = null;

    protected BaseActivity mOwnerAct = null;

    protected Resources mRes = null;

    protected UISpannableStringBuilder m_spannableTitle = null;

    protected SpannableStringBuilder mSpanBuilder = null;

    /**
     * 买卖方向文字的字号
     */
    protected AbsoluteSizeSpan mFirstSizeSpan = null;

    /**
     * 手数的字号
     */
    protected AbsoluteSizeSpan mSecondSizeSpan = null;

    protected boolean mIsRefreshing = false;

    protected boolean isClick;

    protected RecyclerView mListV;

    /**
     * cxt 必须是 BaseActivity
     */
    public RecylerListAdapter(Context cxt, RecyclerView listView) {
        // The cast throws ClassCastException for any other kind of context.
        this.mOwnerAct = (BaseActivity) cxt;
        this.mInflater = LayoutInflater.from(cxt);
        this.mRes = cxt.getResources();
        this.m_spannableTitle = new UISpannableStringBuilder();
        this.mSpanBuilder = new SpannableStringBuilder();
        // Pixel sizes are read once here, so all rows share the same two span instances.
        this.mFirstSizeSpan = new AbsoluteSizeSpan(mRes.getDimensionPixelSize(R.dimen.font_c_px));
        this.mSecondSizeSpan = new AbsoluteSizeSpan(mRes.getDimensionPixelSize(R.dimen.font_e_px));
        this.mIsRefreshing = false;
        isClick = false;
        this.mListV = listView;
    }

    public abstract void refreshData();

    /**
     * Both price overloads and refreshOrder are empty here; only subclasses that override them
     * react.
     */
    public void refreshPrice(int codeId) {

    }

    public void refreshPrice(ArrayList<Integer> codeIds) {

    }

    public void refreshOrder(int orderId) {

    }

    protected void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; viewType only reaches getViewHolder.
        View view = this.mInflater.inflate(getLayoutID(), parent, false);
        return getViewHolder(view, viewType);
    }

    public abstract int getLayoutID();

    public abstract RecyclerView.ViewHolder getViewHolder(View view, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateViews(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The flag stays set for the whole bind, including the full bind done for an empty payload
        // list.
        mIsRefreshing = true;
        // payload 为空时整行绑定，否则只更新 payload 对应的内容
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            updateViews(holder, payloads);
        }
        mIsRefreshing = false;
    }

    public abstract void updateViews(RecyclerView.ViewHolder holder, int position);

    public abstract void updateViews(RecyclerView.ViewHolder holder, List payloads);

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows above it are added or removed.
        return position;
    }
}
