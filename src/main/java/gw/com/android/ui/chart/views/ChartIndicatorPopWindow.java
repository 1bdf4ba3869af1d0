/*
 * Shows a dialog with two grids of chart indicator names, each driven by its own DataAdapter. The
 * first grid comes from ChartTypeData's main list and the second from its second list. Rows are
 * highlighted when their name matches the current main or second type in ChartConfig. Tapping a
 * row stores and saves the new type there, tells the callback only for the second grid, and closes
 * the dialog. A switch shows or hides the second chart through ChartConfig.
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

import gw.com.android.ui.chart.ChartTypeData;
import gw.com.android.ui.dialog.BaseDialog;
import gw.com.android.ui.views.CheckBoxView;

import www.com.library.util.CommonUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.TintTextView;

/**
 * 图表指标弹出框
 *
 */
public class ChartIndicatorPopWindow extends BaseDialog {

    /**
     * Listener told about picks in the second grid. While it is null, tapping any item in either
     * grid changes nothing.
     */
    protected RecyclerClickListener callback;
    protected RecyclerView popListView;
    protected RecyclerView.Adapter modeListAdapter;
    /**
     * Used both as the span of each grid and as the number of leading items that get the first-row
     * background.
     */
    private int column = 5;
    protected String[] mData;
    protected CheckBoxView mCheckBoxView;

    protected RecyclerView mSecondPopList;
    protected String[] mSecondData;
    protected RecyclerView.Adapter mSecondAdapter;

    public ChartIndicatorPopWindow(Context activity, RecyclerClickListener callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public void initParam() {
        // Sets the custom layout, turns off the negative button, and applies equal left and right
        // padding from the space_c dimension, with none at top or bottom.
        mCustomViewResId = R.layout.dialog_chart_k_indicator;
        mHasNegButton = false;
        int padding8 = (int) mOwnerAct.getResources().getDimension(R.dimen.space_c);
        setPadding(padding8, 0, padding8, 0);
    }

    @Override
    public void inflaterCustomView(View view) {
        // The stock button row is hidden because the dialog closes through its own cancel button,
        // the switch, or an item tap.
        mBtnLayout.setVisibility(View.GONE);
        mData = ChartTypeData.instance().getChartSupIndicator();
        mSecondData = ChartTypeData.instance().getChartInfIndicator();
        view.findViewById(R.id.dialog_layout).setAlpha(0.9F);
        popListView = (RecyclerView) view.findViewById(R.id.pop_list);
        // The flag true makes this adapter the main-indicator list. The flag decides which
        // ChartConfig value rows are compared with and whether a tap reaches the callback.
        modeListAdapter = new ChartIndicatorPopWindow.DataAdapter(mOwnerAct, true, mData);
        popListView.setAdapter(modeListAdapter);
        GridLayoutManager manager = new GridLayoutManager(mOwnerAct, column);
        popListView.setLayoutManager(manager);

        mSecondPopList = (RecyclerView) view.findViewById(R.id.pop_second_list);
        mSecondAdapter = new ChartIndicatorPopWindow.DataAdapter(mOwnerAct, false, mSecondData);
        mSecondPopList.setAdapter(mSecondAdapter);
        GridLayoutManager manager1 = new GridLayoutManager(mOwnerAct, column);
        mSecondPopList.setLayoutManager(manager1);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mCheckBoxView = (CheckBoxView) view.findViewById(R.id.second_switch);
        mCheckBoxView.setLeftResource(R.string.btn_hide);
        mCheckBoxView.setRightResource(R.string.btn_show);
        mCheckBoxView.setChecked(ChartConfig.instance().isSecondChartOn());
        mCheckBoxView.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int posType) {
                // The switch starts from isSecondChartOn. Any posType other than btn_left counts
                // as show, and the choice is saved at once before the dialog closes.
                if (posType == R.id.btn_left) {
                    ChartConfig.instance().saveSecondChartOn(false);
                } else {
                    ChartConfig.instance().saveSecondChartOn(true);
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public class DataAdapter extends RecyclerView.Adapter {
        private boolean isMainIndicator;
        private LayoutInflater mInflater;
        private String[] mArray;

        public DataAdapter(Activity context, boolean isMainIndicator, String[] tempData) {
            this.mInflater = LayoutInflater.from(context);
            this.isMainIndicator = isMainIndicator;
            this.mArray = tempData;
        }

        /**
         * Returns null for an out-of-range position instead of throwing. mArray must be non-null
         * here, even though getItemCount tolerates null.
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
                // The position is stored on the view so that the tap handler can read it back.
                holder.mView.setTag(position);
                // With column at 5, positions 0 to 4 get the first-row background and position 7
                // gets the next-row one.
                if (position < column) {
                    holder.mView.setBackgroundResource(R.drawable.chart_dialog_item_bg);
                } else {
                    holder.mView.setBackgroundResource(R.drawable.chart_dialog_next_item_bg);
                }

                if (isMainIndicator) {
                    // A row is selected when its name equals the current main type. equals is
                    // called on the ChartConfig value, so that value must not be null.
                    if (ChartConfig.instance().getMainKType().equals(getItem(position))) {
                        holder.mView.setSelected(true);
                    } else {
                        holder.mView.setSelected(false);
                    }
                }else{
                    // Same rule for the second grid, matched against the second type.
                    if (ChartConfig.instance().getSecondKType().equals(getItem(position))) {
                        holder.mView.setSelected(true);
                    } else {
                        holder.mView.setSelected(false);
                    }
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
                // Taps that come too close together are ignored, on top of the binder's
                // debouncing.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (callback != null) {
                    // Reads back the position saved in onBindViewHolder. A row bound at position 3
                    // carries tag 3, which indexes the same ChartTypeData list.
                    int position = Integer.valueOf(mView.getTag().toString());
                    if (isMainIndicator) {
                        ChartConfig.instance().setMainKType(ChartTypeData.instance().getChartSupIndicator(position));
                        ChartConfig.instance().saveMainKType();
                    } else {
                        ChartConfig.instance().setSecondKType(ChartTypeData.instance().getChartInfIndicator(position));
                        ChartConfig.instance().saveSecondKType();
                        // The second type is saved first and then reported, so the callback
                        // already sees the new ChartConfig value.
                        callback.onClick(position, null);
                    }
                    notifyDataSetChanged();
                    dismiss();
                }
            }
        }
    }
}
