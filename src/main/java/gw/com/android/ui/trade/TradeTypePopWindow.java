/*
 * Shows a full-screen pop-up with a title and a single-column list of strings, marks one row as
 * selected, and reports the index the user taps. The selected index lives in mSelectedType and is
 * compared with each row's position during binding; the adapter's refreshData changes it and
 * redraws. A tap closes the window, moves the selection to that row and passes the position to the
 * RecyclerClickListener handed to initPopWindow, which the click code reads as callback.
 */
package gw.com.android.ui.trade;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import www.com.library.dialog.BasePopWindow;
import www.com.library.util.CommonUtils;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.TintTextView;

public class TradeTypePopWindow extends BasePopWindow  {

    private String[] mStringArray;
    /**
     * Index into mStringArray that is drawn as selected; a value outside 0 to length-1 leaves
     * every row unselected.
     */
    private int mSelectedType = 0;
    private ImageView mBtnCloseView;
    private TextView mTitleView;
    private String mTitle = "";

    /**
     * Title, selection and strings are stored before initPopWindow is called, so any call it makes
     * back into this class, such as createPopWindow, already sees them.
     */
    public TradeTypePopWindow(Activity activity, View parentView, String pTitle,int selectType,String[] array,
                              RecyclerClickListener callback) {

        mTitle = pTitle;
        mSelectedType = selectType;
        mStringArray = array;

        initPopWindow(activity,parentView,R.layout.order_type_dialog,callback);
    }

    @Override
    public void createPopWindow(View view) {

        mTitleView = (TextView) view.findViewById(R.id.title_view);
        mTitleView.setText(mTitle);
        mBtnCloseView = (ImageView) view.findViewById(R.id.title_btn_close);
        mBtnCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hidden();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 列表数据显示
        RelativeLayout listLayout = (RelativeLayout) view.findViewById(R.id.list_layout);
        popListView = (RecyclerView) view.findViewById(R.id.pop_list);
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(activity);
        popListView.setLayoutManager(layoutManager);

        // Draws a divider between the vertical rows.
        popListView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL));

        modeListAdapter = new TradeTypeAdapter(activity);
        popListView.setAdapter(modeListAdapter);

        view.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hidden();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Returning true consumes every touch delivered to the list area itself, so those touches
        // are not passed on to its parent views.
        listLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void show() {
        // Does nothing if the window is already showing or if mStringArray is null or empty.
        if (hasShowing() || modeListAdapter.getItemCount() < 1) {
            return;
        }
        popWindow.setAnimationStyle(R.style.popwindow_anim_style);
        if (!activity.isFinishing()) {
            // Covers the whole activity window from its decor view; this step is skipped while the
            // activity is finishing.
            view = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }



    public class TradeTypeAdapter extends RecyclerView.Adapter {

        private LayoutInflater mInflater;

        public TradeTypeAdapter(Activity context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Moves the selection to selectType and redraws every row.
         */
        public void refreshData(int selectType) {
            mSelectedType = selectType;
            notifyDataSetChanged();
        }
        public String getItem(int position) {
            // Returns null for any out-of-range position.
            if (position >= 0 && position < mStringArray.length) {
                return mStringArray[position];
            }
            return null;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.list_item_select, parent, false);
            return new ItemView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ItemView itemView = (ItemView) holder;

            if (itemView.radio != null) {
                String itemString = getItem(position);
                itemView.radio.setText(itemString);
                // The position is stored on the text view itself, which is also the click target
                // set in ItemView.
                itemView.radio.setTag(position);

                // Selection is by index: with mSelectedType 2, only the third row is selected and
                // gets a_select on its right, while every row has a_select_white on its left.
                if (mSelectedType == position) {
                    itemView.radio.setSelected(true);
                    itemView.radio.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.a_select_white, 0, R.mipmap.a_select,0);
                } else {
                    itemView.radio.setSelected(false);
                    itemView.radio.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.a_select_white, 0, R.mipmap.a_select_white,0);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (mStringArray != null) {
                return mStringArray.length;
            }
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @NBSInstrumented
        public class ItemView extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TintTextView radio;

            public ItemView(View view) {
                super(view);
                radio = (TintTextView) view.findViewById(R.id.item_select_type);
                radio.setOnClickListener(this);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A tap that comes too soon after the previous one is dropped once the tracking
                // calls finish.
                if (CommonUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Without a callback a tap does nothing beyond tracking: the window stays open and
                // the selection does not move.
                if (callback != null) {
                    int position = (Integer)view.getTag();
                    hidden();
                    popWindow.setFocusable(false);
                    popWindow.update();
                    ((TradeTypeAdapter) modeListAdapter).refreshData(position);
                    // The selection is updated before the callback runs; the callback receives the
                    // row index and null as its second argument.
                    callback.onClick(position, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        }
    }
}
