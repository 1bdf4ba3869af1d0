/*
 * Runs a full-screen product search popup in which every edit of the search box goes through
 * handleKeySearch. Empty text loads the stored search history, and any other text queries the
 * terminal for matching products. Both paths mark each product whose CodeId DataManager reports as
 * self-selected, then hand the list to QuoteSearchAdapter. The adapter renders rows with an
 * add/remove-self button and, in history mode only, a clear-all footer. A row click records the
 * product in history, opens its chart and remembers it in mCurTickData so that refreshSelfStatus
 * can later update its flag. The view fields set in createPopWindow must exist before any search
 * or refresh, since those paths use them without null checks.
 */
package gw.com.android.ui.quote2.addquote;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import www.com.library.app.Logger;
import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonTextWatcher;
import www.com.library.util.CommonUtils;
import www.com.library.util.JsonUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.TintImageView;

@NBSInstrumented
public class QuoteSearchPopWindow extends BasePopWindow {
    /**
     * History rows parsed from the terminal. The adapter is seeded from this object but keeps its
     * own container, so clearing this one changes nothing on screen until refreshSortData is
     * called.
     */
    private DataItemResult mHisSearch = new DataItemResult();
    private TextView mEmptyView,mCancelBtn,mHisView,mSearchView;
    private EditText mEtSearch;
    /**
     * The product whose chart was last opened from a row. Cancel and the add button clear it,
     * after which refreshSelfStatus does nothing.
     */
    private DataItemDetail mCurTickData;
    public QuoteSearchPopWindow(Activity activity,View anchor) {
        initPopWindow(activity, anchor, R.layout.dialog_quote_search, null);
    }

    @Override
    public void createPopWindow(View view) {
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.list_layout);
        mEtSearch = (EditText) view.findViewById(R.id.searchEditText);
        mCancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        mHisView = (TextView) view.findViewById(R.id.view_his_search);
        mSearchView = (TextView) view.findViewById(R.id.view_search);
        mEmptyView = (TextView) view.findViewById(R.id.empty_title);
        // popListView and modeListAdapter are inherited fields; the helpers below check
        // modeListAdapter for null before casting it.
        popListView = (RecyclerView) view.findViewById(R.id.pop_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        popListView.setLayoutManager(linearLayoutManager);
        popListView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, R.drawable.common_divider_left20_bg));
        // mHisSearch is still empty at this point, so the adapter starts empty; the closing
        // handleKeySearch("") fills it.
        modeListAdapter = new QuoteSearchAdapter(activity, mHisSearch);
        popListView.setAdapter(modeListAdapter);
        //消耗掉列表区域的touch事件，不向外层传递
        listLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Closing drops the remembered product and hides the keyboard before calling
                // hidden.
                mCurTickData = null;
                showSoft(false);
                hidden();
                MobclickEventUtlis.MobclickEventByAccountType(activity, "ClickInput");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentString = s.toString();
                handleKeySearch(currentString);
            }
        });
        CommonTextWatcher.bind(mEtSearch, R.id.search_content_clean);
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard follows focus: it is shown when the box gains focus and hidden when
                // it loses focus.
                if (!hasFocus){
                    showSoft(false);
                }else{
                    MobclickEventUtlis.MobclickEventByAccountType(activity, "ClickSearch");
                    showSoft(true);
                }
            }
        });
        handleKeySearch("");
    }

    /**
     * Called only from getHistoryProduct when history is non-empty, and it inflates a fresh footer
     * each time. Clicking the footer deletes all stored history, empties both mHisSearch and the
     * adapter list, hides the history header and removes the footer again.
     */
    private void setFooterView(){
        View footViwe = LayoutInflater.from(activity).inflate(R.layout.dialog_footview_quote_search, popListView, false);
        if (modeListAdapter != null){
            QuoteSearchAdapter adapter = (QuoteSearchAdapter) modeListAdapter;
            adapter.setFooterView(footViwe);
            footViwe.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    AppTerminal.instance().removeAllProductHistory();
                    // The local list is cleared too, because refreshSortData refills the adapter
                    // from it.
                    mHisSearch.clear();
                    if (modeListAdapter != null){
                        QuoteSearchAdapter adapter = (QuoteSearchAdapter) modeListAdapter;
                        adapter.refreshSortData(mHisSearch);
                        modeListAdapter.notifyDataSetChanged();
                    }
                    mHisView.setVisibility(View.GONE);
                    if (modeListAdapter != null){
                        QuoteSearchAdapter adapter = (QuoteSearchAdapter) modeListAdapter;
                        // Detaching the footer last makes getItemCount fall back to the row count,
                        // which is now zero.
                        adapter.setFooterView(null);
                    }
                    MobclickEventUtlis.MobclickEventByAccountType(activity, "ClickDeleteAll");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
    private void showSoft(boolean show){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show){
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly through
            // hideSoftInputFromWindow.
            imm.showSoftInput(mEtSearch, InputMethodManager.SHOW_FORCED);
        }else{
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
    }
    private void handleKeySearch(String currentString){
        if (TextUtils.isEmpty(currentString)){//如果是空字符串，就不搜索
            mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.font_e));
            // History mode hides the result count and the no-results label; getHistoryProduct then
            // decides whether the history header and footer appear.
            mSearchView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            getHistoryProduct();
        }else{
            mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.font_c));
            // Search mode hides the history header and removes the clear-all footer before listing
            // matches.
            mHisView.setVisibility(View.GONE);
            if (modeListAdapter != null){
                QuoteSearchAdapter adapter = (QuoteSearchAdapter) modeListAdapter;
                adapter.setFooterView(null);
            }
            search(currentString);
        }
    }
    private void search(String currentString){
        // A fresh result is built on each call, so earlier search results are never merged in.
        DataItemResult mSearchData = new DataItemResult();
        AppTerminal terminal = AppTerminal.instance();
        // The terminal returns matches as a JSON string. Anything that is not a JSON array leaves
        // mSearchData empty, and handleSearchResult then shows the empty label.
        String searchResultString = terminal.searchProductList(currentString, 0);
        try {
            if (JsonUtil.isArrayJsonData(searchResultString)) {
                JSONArray array = NBSJSONArrayInstrumentation.init(searchResultString);
                JsonUtil.toDataItemResult(mSearchData, array);
            }
            for (int i = 0; i < mSearchData.getDataCount(); i++) {
                DataItemDetail item = mSearchData.getItem(i);
                if (item != null) {
                    // Items already in the self list get IsSelf 1 so their row shows the chosen
                    // icon; other items keep whatever IsSelf the parsed data carried.
                    if (DataManager.instance().isSelfPro(item.getInt("CodeId"))) {
                        item.setIntValue("IsSelf", 1);
                    }
                }
            }
            handleSearchResult(mSearchData);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Switches between the empty label and a count title, then replaces the adapter rows with the
     * results, even when there are none.
     */
    private void handleSearchResult(DataItemResult mSearchData){
        if (mSearchData.getDataCount() <= 0) {
            mSearchView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mSearchView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            String search_count = mSearchData.getDataCount() + "";
            SpannableString spannableString = new SpannableString(AppMain.getAppString(R.string.quote_search_result_title,search_count));
            AbsoluteSizeSpan span = new AbsoluteSizeSpan( activity.getResources().getDimensionPixelSize(R.dimen.font_c_px), true);
            // Colour and size apply to the characters starting at index 2 and running for the
            // length of the count string. With 15 results, the spans cover indices 2 and 3 of the
            // formatted title.
            spannableString.setSpan(new ForegroundColorSpan(ColorThemeUtil.instance().color_k), 2, 2 + search_count.length(), spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(span, 2, 2 + search_count.length(), spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSearchView.setText(spannableString);
        }
        if (modeListAdapter != null) {
            QuoteSearchAdapter adapter = (QuoteSearchAdapter) modeListAdapter;
            adapter.refreshSortData(mSearchData);
            modeListAdapter.notifyDataSetChanged();
        }
    }
    private void getHistoryProduct() {
        //历史搜索产品
        String strList = AppTerminal.instance().getAllProductHistory();
        try {
            // mHisSearch is cleared only when the terminal returns a JSON array; otherwise the
            // previous history stays in place.
            if (JsonUtil.isArrayJsonData(strList)) {
                JSONArray array = NBSJSONArrayInstrumentation.init(strList);
                mHisSearch.clear();
                JsonUtil.toDataItemResult(mHisSearch, array);
                for (int i = 0; i < mHisSearch.getDataCount(); i++) {
                    DataItemDetail item = mHisSearch.getItem(i);
                    if (item != null) {
                        if (DataManager.instance().isSelfPro(item.getInt("CodeId"))) {
                            item.setIntValue("IsSelf", 1);
                        }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The history header and the clear-all footer appear only while there is at least one
        // history row.
        if (mHisSearch.getDataCount() > 0){
            mHisView.setVisibility(View.VISIBLE);
            setFooterView();
        }else{
            mHisView.setVisibility(View.GONE);
            if (modeListAdapter != null){
                QuoteSearchAdapter adapter = (QuoteSearchAdapter) modeListAdapter;
                adapter.setFooterView(null);
            }
        }
        if (modeListAdapter != null){
            QuoteSearchAdapter adapter = (QuoteSearchAdapter) modeListAdapter;
            adapter.refreshSortData(mHisSearch);
            modeListAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void show() {
        // Repeated calls while the popup is showing are ignored.
        if (hasShowing()) {
            return;
        }
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); //获取焦点
        // Nothing is shown once the activity is finishing. Otherwise the popup is placed on the
        // activity's decor view at the top of the window with FILL gravity.
        if (!activity.isFinishing()){
            view  = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.TOP|Gravity.FILL, 0, 0);
        }
    }

    /**
     * Only the product last opened from a row is updated; a call for any other CodeId, or after
     * cancel or an add click, is ignored. For example, after opening the row for CodeId 1001,
     * refreshSelfStatus(1001, 0) sets IsSelf to 0 on that object and notifies the adapter.
     */
    public void refreshSelfStatus(int codeId, int self) {
        if (mCurTickData == null) {
            return;
        }
        if (codeId == mCurTickData.getInt("CodeId")) {
            mCurTickData.setIntValue("IsSelf", self);
            if (modeListAdapter != null) {
                modeListAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * A RecyclerView adapter over its own DataItemResult. When a footer is set, it adds one extra
     * position at the end.
     */
    public class QuoteSearchAdapter extends RecyclerView.Adapter {

        private LayoutInflater mInflater;
        private DataItemResult mList;
        private BaseActivity mOwnerAct;
        /**
         * True only while the payload overload of onBindViewHolder runs. refreshSortData and
         * refreshData skip their notifications then, because RecyclerView rejects adapter
         * notifications during layout.
         */
        private boolean onBind = false;
        private View mFooterView;
        public static final int TYPE_FOOTER = 1;
        public static final int TYPE_NORMAL = 2;

        public QuoteSearchAdapter(Context context, DataItemResult data) {
            // The context must be a BaseActivity, because row clicks use it for toasts, dialogs
            // and opening the chart.
            mOwnerAct = (BaseActivity) context;
            mInflater = LayoutInflater.from(context);
            mList = new DataItemResult();
            mList.appendItems(data);
        }

        /**
         * Replaces the rows with the items of list and leaves the footer as it is.
         */
        public void refreshSortData(DataItemResult list) {
            mList.clear();
            mList.appendItems(list);
            if (!onBind) {
                notifyDataSetChanged();
            }
        }

        /**
         * Redraws only the first row whose CodeId matches, passing that item as payload so the
         * payload bind updates it through updateViews. Nothing happens if no row matches or a bind
         * is in progress.
         */
        public void refreshData(int codeID) {
            if (!onBind) {
                for (int i = 0; i < mList.getDataCount(); i++) {
                    DataItemDetail item = mList.getItem(i);
                    if (item != null && item.getInt("CodeId") == codeID) {
                        notifyItemChanged(i, item);
                        break;
                    }
                }
            }
        }

        /**
         * When a footer is set, the last position is the footer: 3 rows plus the footer give a
         * count of 4, and position 3 returns TYPE_FOOTER.
         */
        @Override
        public int getItemViewType(int position) {
            if (mFooterView == null) {
                return TYPE_NORMAL;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        }

        @Override
        public int getItemCount() {
            if (mFooterView != null) {
                return mList != null ? mList.getDataCount() + 1 : 0;
            } else {
                return mList != null ? mList.getDataCount() : 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The footer holder has no bound fields, so it gets no data.
            if (getItemViewType(position) == TYPE_FOOTER) {
                return;
            }
            DataItemDetail item = getItem(position);
            QuoteItemView itemView = (QuoteItemView) holder;
            if (item != null) {
                itemView.itemView.setTag(item);
                // A buy or sell price of "0.0" shows the placeholder and hides the add button,
                // then restores the name and sub-name. The product stays identifiable but has no
                // toggle button.
                if (item.getString("BuyPrice").equals("0.0") || item.getString("SellPrice").equals("0.0")) {
                    setEmptyView(itemView);
                    itemView.tvProductName.setText(DataManager.instance().getPrdName(item));
                    itemView.tvProductSubName.setText(item.getString("SubSymbolName"));
                } else {
                    updateViews(itemView, item);
                }
            } else {
                setEmptyView(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // Payload binds go only through updateViews and skip the zero-price check; an empty
            // payload list falls back to a full bind.
            onBind = true;
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else if (getItemViewType(position) == TYPE_NORMAL) {
                // Only the first payload is used; refreshData supplies the matching item there.
                DataItemDetail item = (DataItemDetail) payloads.get(0);
                QuoteItemView itemView = (QuoteItemView) holder;
                if (item != null) {
                    itemView.itemView.setTag(item);
                    updateViews(itemView, item);
                }
            }
            onBind = false;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every footer holder wraps the same footer view instance.
            if (mFooterView != null && viewType == TYPE_FOOTER) {
                return new QuoteItemView(mFooterView);
            } else {
                View convertView = mInflater.inflate(R.layout.list_item_quote_new_search, parent, false);
                return new QuoteItemView(convertView);
            }

        }

        public DataItemDetail getItem(int position) {
            // Out-of-range positions return null, and this includes the footer position.
            if (position < 0 || position >= mList.getDataCount()) {
                return null;
            }
            if (mList != null && mList.getItem(position) != null) {
                return mList.getItem(position);
            }
            return null;
        }

        public class QuoteItemView extends RecyclerView.ViewHolder {
            @BindView(R.id.product_name)
            public TextView tvProductName;

            @BindView(R.id.product_sub_name)
            public TextView tvProductSubName;

            @BindView(R.id.product_type)
            public TextView tvProductType;

            @BindView(R.id.add_view)
            public TintImageView tvProductAdd;

            @OnClick(R.id.add_view)
            void onProductAddClick() {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (!NetworkMonitor.hasNetWork()){
                    return;
                };
                // From here on, refreshSelfStatus ignores every code until a row is opened again.
                mCurTickData = null;
                DataItemDetail tag = (DataItemDetail) itemView.getTag();
                if (tag != null) {
                    if (tag.getInt("IsSelf") == 0) { // 未自选，点击添加自选
                        mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_add_suc));
                        DataManager.instance().addSelfTick(tag);
                        tag.setIntValue("IsSelf", 1);
                        //点击自选添加把产品放到历史搜索
                        AppTerminal.instance().addProductToHistory(tag.getInt("CodeId"));
                        MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickResultAdd");
                    } else { // 已经自选，点击取消自选
                        mOwnerAct.showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_cancel_suc));
                        DataManager.instance().removeSelfTick(tag);
                        tag.setIntValue("IsSelf", 0);
                        MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickResultDelete");
                    }
                    RxBus.getInstance().post("REPLY_QUOTE_SELF", tag);
                    // 保存自选数据
                    AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                    notifyDataSetChanged();
                }
            }

            @OnClick(R.id.ll_product_item)
            void onProductClick() {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                DataItemDetail tag = (DataItemDetail) itemView.getTag();
                if (tag == null) {
                    Logger.i("行情数据对象为空！！！");
                    showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
                    return;
                }
                showSoft(false);
                mCurTickData = tag;
                //添加到搜索历史中
                AppTerminal.instance().addProductToHistory(tag.getInt("CodeId"));
                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct, "ClickResult");
                ActivityManager.showChartActivity(mOwnerAct, tag.getInt("CodeId"), tag.getInt("Zone"), 0);
            }

            public QuoteItemView(View view) {
                super(view);
                // mFooterView here is the adapter's current footer. A footer holder skips binding,
                // so its fields stay null and must not be touched.
                if (itemView == mFooterView) {
                    return;
                }
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Renders a full row: name, sub-name, a type tag and the add icon. The tag is shown only
         * when TradeState or Zone is 3, and INVISIBLE otherwise keeps its space. The add icon and
         * its tint are chosen by IsSelf.
         */
        public void updateViews(QuoteItemView itemView, DataItemDetail item) {
            itemView.tvProductName.setText(DataManager.instance().getPrdName(item));
            itemView.tvProductSubName.setText(item.getString("SubSymbolName"));
            if (item.getInt("TradeState") == 3 || item.getInt("Zone") == 3) {
                itemView.tvProductType.setSelected(true);
                itemView.tvProductType.setVisibility(View.VISIBLE);
            } else {
                itemView.tvProductType.setVisibility(View.INVISIBLE);
            }

            // A recycled holder may have had the button hidden by setEmptyView
            itemView.tvProductAdd.setVisibility(View.VISIBLE);
            if (item.getInt("IsSelf") == 1) { // 选中状态
                itemView.tvProductAdd.setImageResource(R.mipmap.a_quote_editchoose);
                itemView.tvProductAdd.setColorValue(ColorThemeUtil.instance().color_k, ColorThemeUtil.instance().color_k);
            } else {
                itemView.tvProductAdd.setImageResource(R.mipmap.a_quote_editadd);
                itemView.tvProductAdd.setColorValue(ColorThemeUtil.instance().color_c, ColorThemeUtil.instance().color_c);
            }
        }

        public View getFooterView() {
            return mFooterView;
        }

        /**
         * Every assignment, including null, notifies an insert at the last position of the new
         * count.
         */
        public void setFooterView(View footerView) {
            mFooterView = footerView;
            notifyItemInserted(getItemCount() - 1);
        }

        /**
         * Placeholder for rows without usable data. It hides the add button until updateViews
         * shows it again.
         */
        private void setEmptyView(QuoteItemView itemView) {
            itemView.tvProductName.setText("---");
            itemView.tvProductSubName.setText("---");
            itemView.tvProductAdd.setVisibility(View.GONE);
            itemView.tvProductType.setVisibility(View.INVISIBLE);
        }

        private void showErrorMsg(String msg) {
            PopupConfirmDialog.newInstance(mOwnerAct, "", msg).show();
        }
    }
}
