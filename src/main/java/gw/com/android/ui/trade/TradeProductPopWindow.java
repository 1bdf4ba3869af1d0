/*
 * Shows a full-screen pop-up that lists tradable products in a two-column grid and lets the user
 * pick one or narrow the list with a search box. The list on screen is held in mTickList. It
 * starts as DataManager's sorted tick list, is replaced by the parsed result of AppTerminal's
 * product search whenever the search text is non-empty, and is restored when the text is cleared.
 * The inner adapter reads mTickList and mSelectCode directly, so each change to either is followed
 * by notifyDataSetChanged. Picking an item closes the window, marks that item's CodeId as selected
 * and passes the item to the RecyclerItemClickListener.
 */
package gw.com.android.ui.trade;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;

import org.json.JSONException;

import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.JsonUtil;
import www.com.library.view.TintTextView;

@NBSInstrumented
public class TradeProductPopWindow extends BasePopWindow {

    private ImageView mBtnCloseView;
    /**
     * CodeId of the product drawn as selected; onBindViewHolder compares it against each item's
     * CodeId, so the default 0 marks a row only if some item has CodeId 0.
     */
    private int mSelectCode = 0;
    /**
     * Chooses which product set is loaded: it is passed to getAllSortTickList and sent to the
     * search as flag 1 for true or 0 for false.
     */
    private boolean mIsTrade;
    private RecyclerItemClickListener mTtemClickListener;
    private EditText mEtSearch;
    private TextView mEmptyView;
    /**
     * Rows the adapter currently draws; each search or refresh replaces the whole reference, and
     * this class never edits the list in place.
     */
    private DataItemResult mTickList;

    /**
     * Fields are set before initPopWindow is called, so any call it makes back into this class,
     * such as createPopWindow, already sees the list, selection and listener.
     */
    public TradeProductPopWindow(Activity activity, View parentView, boolean isTrade, int selectCode,
                                 RecyclerItemClickListener listener) {
        mIsTrade = isTrade;
        mSelectCode = selectCode;
        mTickList = DataManager.instance().getAllSortTickList(mIsTrade);
        mTtemClickListener = listener;

        initPopWindow(activity, parentView, R.layout.order_product_list, null);
    }

    @Override
    public void createPopWindow(View view) {

        mEtSearch = (EditText) view.findViewById(R.id.searchEditText);
        mEmptyView = (TextView) view.findViewById(R.id.empty_title);

        mBtnCloseView = (ImageView) view.findViewById(R.id.title_btn_close);
        mBtnCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The keyboard is hidden before the window closes so it does not stay up over the
                // activity.
                showSoft(false);
                hidden();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 列表数据显示
        RelativeLayout listLayout = (RelativeLayout) view.findViewById(R.id.list_layout);
        popListView = (RecyclerView) view.findViewById(R.id.pop_list);
        GridLayoutManager layoutManager;
        // Two columns, so items fill the grid row by row: positions 0 and 1 share the first row.
        layoutManager = new GridLayoutManager(activity,2);
        popListView.setLayoutManager(layoutManager);

        // The adapter is an inner class and binds from this window's mTickList and mSelectCode
        // rather than from its own copy.
        modeListAdapter = new TradeTypeAdapter(activity);
        popListView.setAdapter(modeListAdapter);

        view.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showSoft(false);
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

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchString = editable.toString();
                handleKeySearch(searchString);
            }

        });

        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard follows focus on the search box: it opens when the box gains focus
                // and closes when it loses it.
                if (hasFocus) {
                    showSoft(true);
                } else {
                    showSoft(false);
                }
            }
        });

        // Starts with empty text, which loads the full list from DataManager and hides the empty
        // label.
        handleKeySearch("");
    }

    /**
     * Public entry point that re-runs the filter with whatever is in the search box; an empty box
     * reloads the full list.
     */
    public void handleKeySearch() {
        String searchString = mEtSearch.getText().toString();
        handleKeySearch(searchString);
    }



    //键盘搜索触发相应操作
    private void handleKeySearch(String searchString) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one restores the
        // full list.
        if (TextUtils.isEmpty(searchString)) {
            mEmptyView.setVisibility(View.GONE);
            refreshData();
        } else {
            search(searchString);
        }
    }

    private void search(String keyword) {
        DataItemResult itemResult = new DataItemResult();
        // Search results come back as a JSON string, and the trade flag is sent as 1 or 0.
        String queryResult = AppTerminal.instance().searchProductList(keyword, mIsTrade ? 1 : 0);
        try {
            // If the reply is not a JSON array, itemResult stays empty, so the grid clears and the
            // empty label is shown.
            if (JsonUtil.isArrayJsonData(queryResult)) {
                JsonUtil.toDataItemResult(itemResult, NBSJSONArrayInstrumentation.init(queryResult));
            }
            mTickList = itemResult;
            modeListAdapter.notifyDataSetChanged();
            if (mTickList.getDataCount() > 0) {
                mEmptyView.setVisibility(View.GONE);
            }else{
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 刷新数据
     *
     * @param selectCode
     */
    public void refreshData(int selectCode) {
        // Only the selection changes and mTickList is left as it is, so a filtered list stays
        // filtered while the highlight moves.
        mSelectCode = selectCode;
        modeListAdapter.notifyDataSetChanged();
    }

    private void refreshData() {
        // Reloads the full sorted list and discards any search result.
        mTickList = DataManager.instance().getAllSortTickList(mIsTrade);
        modeListAdapter.notifyDataSetChanged();
    }

    private void showSoft(boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(mEtSearch, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
    }

    @Override
    public void show() {
        // Does nothing if the window is already showing or the list is empty, for example when the
        // initial product list has 0 rows.
        if (hasShowing() || modeListAdapter.getItemCount() < 1) {
            return;
        }

        popWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // ADJUST_RESIZE together with INPUT_METHOD_NEEDED lets the keyboard open for the search
        // box and resizes the window content instead of covering it.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        if (!activity.isFinishing()) {
            // Anchored to the activity's decor view with Gravity.FILL so the pop-up covers the
            // whole window; this step is skipped if the activity is finishing.
            view = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view , Gravity.FILL, 0, 0);
        }

        // The keyboard is hidden on open, so it appears only once the search box gains focus.
        showSoft(false);
    }

    /**
     * Receives the DataItemDetail of the product tapped in the grid.
     */
    public interface RecyclerItemClickListener {
        void onClick(DataItemDetail itemDetail);
    }


    public class TradeTypeAdapter extends RecyclerView.Adapter {

        private LayoutInflater mInflater;

        public TradeTypeAdapter(Activity context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public DataItemDetail getItem(int position) {
            // Returns null for any position outside the current list.
            if (position >= 0 && position < mTickList.getDataCount()) {
                return mTickList.getItem(position);
            }
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.list_item_select_product, parent, false);
            return new ItemView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ItemView itemView = (ItemView) holder;

            if (itemView.radio != null) {
                DataItemDetail itemDetail = getItem(position);
                itemView.radio.setText(DataManager.instance().getPrdName(itemDetail));

                // The sub-name is shown only for short names: a 6-character name gets its
                // SubSymbolName, while a name of 7 or more characters leaves the sub line blank.
                if(itemView.radio.getText().toString().length()<7){
                    itemView.radioSub.setText( itemDetail.getString("SubSymbolName"));
                }
                else{
                    itemView.radioSub.setText("");
                }

                // The position is stored on the clickable layout so that ItemView.onClick can look
                // the item up later.
                itemView.layout.setTag(position);
                itemView.radio.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // Selection is matched by CodeId, not by position, so the highlight stays on the
                // product after the list is filtered.
                if (mSelectCode == itemDetail.getInt("CodeId")) {
                    itemView.radio.setSelected(true);
                    itemView.radioSub.setSelected(true);
                    itemView.radioSub.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_select,0);
                } else {
                    itemView.radio.setSelected(false);
                    itemView.radioSub.setSelected(false);
                    itemView.radioSub.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_select_white,0);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Null-safe count; show() uses it to refuse to open with an empty list.
            if (mTickList != null) {
                return mTickList.getDataCount();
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
            public TintTextView radioSub;
            public View layout;

            public ItemView(View view) {
                super(view);
                radio = (TintTextView) view.findViewById(R.id.item_select_type);
                radioSub = (TintTextView) view.findViewById(R.id.item_sub_title);
                layout = view.findViewById(R.id.item_select_layout);
                layout.setOnClickListener(this);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A tap that comes too soon after the previous one is dropped, and only the
                // tracking calls are finished.
                if (CommonUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (mTtemClickListener != null) {
                    // Reads the position tag set in onBindViewHolder.
                    int position = (Integer)view.getTag();
                    showSoft(false);
                    hidden();
                    popWindow.setFocusable(false);
                    popWindow.update();
                    DataItemDetail temp =  getItem(position);
                    // The selection is set to the picked product before the listener runs, so a
                    // reopened window highlights that product.
                    refreshData(temp.getInt("CodeId"));
                    mTtemClickListener.onClick(temp);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        }
    }
}
