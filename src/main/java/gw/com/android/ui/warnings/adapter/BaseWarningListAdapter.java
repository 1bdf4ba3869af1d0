/*
 * Abstract RecyclerView adapter that inflates one layout for every row and sends binding to
 * subclass hooks. A full bind goes to updateViews(holder, position), and a bind that carries
 * payloads goes to updateViews(holder, payloads). It keeps the owning activity, inflater,
 * resources and list view so subclasses can use them.
 */
package gw.com.android.ui.warnings.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gw.com.android.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import www.com.library.app.Logger;
import www.com.library.model.DataItemResult;
import www.com.library.view.UISpannableStringBuilder;

public abstract class BaseWarningListAdapter extends RecyclerView.Adapter {

    //布局加载工具
    protected LayoutInflater mInflater = null;

    protected BaseActivity mOwnerAct = null;

    protected Resources mRes = null;

    protected UISpannableStringBuilder m_spannableTitle = null;

    protected boolean mIsRefreshing = false;

    protected boolean isClick;

    protected RecyclerView mListV;

    public BaseWarningListAdapter(Context cxt, RecyclerView listView) {

        // The cast requires the context to be a BaseActivity; any other Context type throws
        // ClassCastException here.
        this.mOwnerAct = (BaseActivity) cxt;
        this.mInflater = LayoutInflater.from(cxt);

        this.mRes = cxt.getResources();

        this.m_spannableTitle = new UISpannableStringBuilder();

        this.mIsRefreshing = false;

        isClick = false;

        this.mListV = listView;

    }

    /**
     * Subclasses replace their row data with models and then notify the RecyclerView.
     */
    public abstract void refreshData(DataItemResult models);

    /**
     * No-op hook that subclasses override to redraw the rows quoting one product code.
     */
    public void refreshPrice(int codeId) {

    }

    public void refreshPrice(ArrayList<Integer> codeIds) {

    }

    protected void notifyDataChanged() {

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the view itself; parent only
        // supplies the layout params.
        View view = this.mInflater.inflate(getLayoutID(), parent, false);
        // Every viewType shares the layout from getLayoutID; only the holder choice can depend on
        // viewType.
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

        // The flag is true only while this overload runs, so code reached from either updateViews
        // call sees it set.
        mIsRefreshing = true;

        // Empty payloads mean a full rebind, as after notifyDataSetChanged or notifyItemChanged
        // without a payload. Otherwise only the partial update runs, as after notifyItemChanged(i,
        // item).
        if (payloads.isEmpty()) {
            Logger.i("onBindViewHolder111 " );
            onBindViewHolder(holder, position);

        }else {
            Logger.i("onBindViewHolder222 " );

            updateViews(holder, payloads);
        }

        mIsRefreshing = false;

    }

    public abstract void updateViews(RecyclerView.ViewHolder holder, int postion);

    public abstract void updateViews(RecyclerView.ViewHolder holder, List payloads);

    @Override
    public long getItemId(int position) {

        // The id equals the position, so an item's id changes whenever rows before it are inserted
        // or removed.
        return position;
    }
}
