/*
 * Shows a drop-down popup menu whose rows come from a DataItemResult. Each row shows a title
 * string and a left icon, both read by key from its item. The row list can be replaced through
 * refreshData, and the popup is shown only when it has rows. A tap hides the popup and, when a
 * network is present, passes the position and the item to the callback.
 */
package gw.com.android.ui.chart.views;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.chart.output.utils.ChartConfig;

import gw.com.android.app.AppMain;
import gw.com.android.ui.chart.ChartTypeData;

import www.com.library.app.AppActivities;
import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.RecyclerClickListener;

public class ChartMenuPopWindow extends BasePopWindow {

    /**
     * Background resource applied to the popup's root view in createPopWindow.
     */
    private int mBgID;
    private DataItemResult mArray;

    /**
     * mArray and mBgID are assigned before initPopWindow, so they are already in place if that
     * call leads to createPopWindow.
     */
    public ChartMenuPopWindow(Activity context, View anchor, int mBgID, DataItemResult tempData, RecyclerClickListener callback) {
        this.mArray = tempData;
        this.mBgID = mBgID;
        initPopWindow(context, anchor, R.layout.dialog_chart_menu, callback);
        popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
        popWindow.setTouchable(true);
        // The interceptor returns false, so touches pass on to the popup's own handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void createPopWindow(View mMenuView) {
        mMenuView.setBackgroundResource(mBgID);
        popListView = (RecyclerView) mMenuView.findViewById(R.id.pop_list);
        popListView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, R.drawable.chart_menu_divider_bg, false));
        modeListAdapter = new DataAdapter(activity);
        popListView.setAdapter(modeListAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        popListView.setLayoutManager(manager);
    }

    /**
     * Reuses the existing result object. It clears it, or creates one when null, then appends the
     * new items and rebinds the list.
     */
    public void refreshData(DataItemResult tempData) {
        if (mArray == null) {
            mArray = new DataItemResult();
        } else {
            mArray.clear();
        }
        mArray.appendItems(tempData);
        modeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        // Nothing is shown while the popup is already up or when the list has no items.
        // modeListAdapter must already exist.
        if (hasShowing() || modeListAdapter.getItemCount() < 1) {
            return;
        }
        if (!activity.isFinishing()) {
            popWindow.showAsDropDown(view, 0, 0);
        }
    }

    public void show(View anchor) {
        if (hasShowing() || modeListAdapter.getItemCount() < 1) {
            return;
        }
        if (!activity.isFinishing()) {
            // Drops below the anchor, shifted right by the current screen width and raised by 12
            // density units. At density 3 the rise is 36 pixels.
            popWindow.showAsDropDown(anchor, DeviceUtil.instance().getScreenPixelsWidth(AppActivities.getSingleton().currentActivity()), (int) (-12.0F * ChartConfig.getDensity()));
        }
    }

    public class DataAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;

        public DataAdapter(Activity context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Returns null outside 0 to getDataCount minus 1.
         */
        public DataItemDetail getItem(int position) {
            if (position < 0 || position >= mArray.getDataCount()) {
                return null;
            }
            return mArray.getItem(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = mInflater.inflate(R.layout.list_item_chart_menu_pop, parent, false);
            ItemView holder = new ItemView(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemView holder = (ItemView) viewHolder;
            if (holder.mView != null) {
                DataItemDetail item = getItem(position);
                // Each item supplies a string resource under title and a left drawable resource
                // under imageID. The item is used without a null check, so every bound position
                // must be in range.
                holder.mView.setText(AppMain.getAppString(item.getInt("title")));
                holder.mView.setCompoundDrawablesWithIntrinsicBounds(item.getInt("imageID"), 0, 0, 0);
                holder.mView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            return (mArray != null ? mArray.getDataCount() : 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemView extends RecyclerView.ViewHolder {
            @BindView(R.id.item_title)
            TextView mView;

            public ItemView(View convertView) {
                super(convertView);
                ButterKnife.bind(this, convertView);
            }

            @OnClick(R.id.item_layout)
            void onClick() {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (callback != null) {
                    int position = Integer.valueOf(mView.getTag().toString());
                    // The popup is hidden before the steps below, so it closes even when there is
                    // no network and the callback is skipped.
                    hidden();
                    popWindow.update();
                    //切换分时类型：
                    ChartTypeData.instance().getPopPeriodName(position);
                    // Without a network, the tap ends here and the callback is not told.
                    if(!NetworkMonitor.hasNetWork()){
                        return;
                    }
                    // Passes both the position and the item stored at that position.
                    callback.onClick(position, mArray.getItem(position));
                }
            }
        }
    }
}
