/*
 * Shows a dialog listing chart type labels from the chart_k_types resource in a three-column grid.
 * The row whose index matches ChartConfig's current renderer type is highlighted. A tap closes the
 * dialog and hands the tapped position to the callback. A cancel button closes the dialog without
 * a choice.
 */
package gw.com.android.ui.chart.views;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.chart.output.utils.ChartConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.ui.dialog.BaseDialog;

import www.com.library.util.CommonUtils;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.TintTextView;

/**
 * 图表分类弹出框
 *
 */
public class ChartKTypePopWindow extends BaseDialog {

    protected RecyclerClickListener callback;
    protected RecyclerView popListView;
    protected RecyclerView.Adapter modeListAdapter;
    /**
     * The adapter reads this outer field directly, so it must be set before the adapter binds any
     * rows.
     */
    protected String[] mArray;

    public ChartKTypePopWindow(Context activity, RecyclerClickListener callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public void initParam() {
        mCustomViewResId = R.layout.dialog_chart_k_type;
        mHasNegButton = false;
        int padding8 = (int) mOwnerAct.getResources().getDimension(R.dimen.space_c);
        setPadding(padding8, 0, padding8, 0);
    }

    @Override
    public void inflaterCustomView(View view) {
        // The stock button row is hidden. The dialog closes through cancel or an item tap.
        mBtnLayout.setVisibility(View.GONE);
        mArray = AppMain.getAppArrayString(R.array.chart_k_types);
        popListView = (RecyclerView) view.findViewById(R.id.pop_list);
        modeListAdapter = new ChartKTypePopWindow.DataAdapter(mOwnerAct);
        popListView.setAdapter(modeListAdapter);
        // Three columns per row, so the length of the label list sets the number of rows.
        GridLayoutManager manager = new GridLayoutManager(mOwnerAct, 3);
        popListView.setLayoutManager(manager);

        View cancelView = view.findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    public class DataAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;

        public DataAdapter(Activity context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Out-of-range positions give null instead of throwing.
         */
        public String getItem(int position) {
            if (position < 0 || position >= mArray.length) {
                return null;
            }
            return mArray[position].toString();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = mInflater.inflate(R.layout.list_item_chart_dialog, parent, false);
            ItemView holder = new ItemView(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemView holder = (ItemView) viewHolder;
            if (holder.mView != null) {
                holder.mView.setText(getItem(position));
                holder.mView.setTag(position);
                // The highlight goes to the row whose index equals the renderer type's typeId, so
                // the order of chart_k_types must match those ids. If typeId is 2, the third label
                // is selected.
                if (ChartConfig.instance().getChartRendererType().typeId() == position) {
                    holder.mView.setSelected(true);
                } else {
                    holder.mView.setSelected(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return (mArray != null ? mArray.length : 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemView extends RecyclerView.ViewHolder {
            @BindView(R.id.item_title)
            TintTextView mView;

            public ItemView(View convertView) {
                super(convertView);
                ButterKnife.bind(this, convertView);
            }

            @OnClick(R.id.item_layout)
            void onClick() {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // With a null callback, a tap does nothing.
                if (callback != null) {
                    int position = Integer.valueOf(mView.getTag().toString());
                    // The dialog is dismissed before the callback runs. ChartConfig is never
                    // written here, so the highlight shown next time depends on what the callback
                    // stores.
                    dismiss();
                    callback.onClick(position, null);
                }
            }
        }
    }
}
