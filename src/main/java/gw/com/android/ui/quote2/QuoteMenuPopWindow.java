/*
 * Builds and shows a popup menu of actions for one quote, backed by a RecyclerView list.
 * refreshData turns the quote's DataItemDetail into a list of title, icon and enabled entries in
 * mArray. The adapter reads mArray when it binds rows, and showPopup displays contentView in a
 * lazily created FitPopupWindow. A tapped row hides the popup and passes its position and entry to
 * the RecyclerClickListener given to the constructor.
 */
package gw.com.android.ui.quote2;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.views.FitPopupWindow;
import gw.com.android.utils.ColorThemeUtil;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.TintImageTextView;

public class QuoteMenuPopWindow {
    public Activity context;
    private View contentView;
    protected RecyclerClickListener callback;
    protected RecyclerView popListView;
    private FitPopupWindow mPopupWindow;
    protected RecyclerView.Adapter modeListAdapter;
    /**
     * Menu entries shared with the adapter; each holds "title" and "imageID" resource ids and an
     * "isEnable" flag.
     */
    private DataItemResult mArray;
    private DataItemDetail mTickModel;


    /**
     * refreshData runs before createPopWindow, so modeListAdapter is still null and no change
     * notification is sent; the adapter later reads the prepared mArray. The data argument must be
     * non-null, since refreshData reads its fields.
     */
    public QuoteMenuPopWindow(Activity context, DataItemDetail data, RecyclerClickListener callback) {
        refreshData(data);
        this.context = context;
        this.callback = callback;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_chart_menu, null);
        createPopWindow(contentView);
    }

    public void createPopWindow(View root) {
        popListView = root.findViewById(R.id.pop_list);
        popListView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, false));
        modeListAdapter = new DataAdapter(context);
        popListView.setAdapter(modeListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        popListView.setLayoutManager(layoutManager);
    }


    /**
     * Rebuilds the entries in place, reusing the same DataItemResult. Buy and sell, plus property
     * when the account type is not 0, appear only if neither "Zone" nor "TradeState" is 3. The
     * add-to-self or remove-from-self entry is always last. The list therefore holds 1, 3 or 4
     * entries; for example, a quote with Zone 3 gives a single entry.
     */
    public void refreshData(DataItemDetail tickModel) {
        mTickModel = tickModel;
        if (mArray == null) {
            mArray = new DataItemResult();
        } else
            mArray.clear();

        if (mTickModel.getInt("Zone") != 3 && mTickModel.getInt("TradeState") != 3) {
            DataItemDetail item = new DataItemDetail();
            item.setIntValue("title", R.string.quote_menu_buy);
            item.setIntValue("imageID", R.mipmap.a_quote_popbuy);
            item.setBooleanValue("isEnable", true);
            mArray.addItem(item);

            item = new DataItemDetail();
            item.setIntValue("title", R.string.quote_menu_sell);
            item.setIntValue("imageID", R.mipmap.a_quote_popsell);
            item.setBooleanValue("isEnable", true);
            mArray.addItem(item);

            if (GTConfig.instance().getAccountType() != 0) {
                item = new DataItemDetail();
                item.setIntValue("title", R.string.quote_menu_property);
                item.setIntValue("imageID", R.mipmap.a_quote_popproperty);
                item.setBooleanValue("isEnable", true);
                mArray.addItem(item);
            }
        }


        DataItemDetail item = new DataItemDetail();

        // The "IsSelf" flag picks between the remove entry and the add entry.
        if (mTickModel.getBoolean("IsSelf")) {
            item.setIntValue("title", R.string.quote_menu_self_cancel);
            item.setIntValue("imageID", R.mipmap.a_quote_popdel);
        } else {
            item.setIntValue("title", R.string.quote_menu_self_add);
            item.setIntValue("imageID", R.mipmap.a_quote_popadd);
        }
        item.setBooleanValue("isEnable", true);
        mArray.addItem(item);

        if (modeListAdapter != null)
            modeListAdapter.notifyDataSetChanged();

    }


    /**
     * The popup is as wide as the screen minus 10dp, converted to pixels. It is created once and
     * reused. The anchor view is set again on every call, even when the method then returns early
     * because the popup is already showing or has no entries.
     */
    public void showPopup(View v) {

        if (mPopupWindow == null) {
            mPopupWindow = new FitPopupWindow(context,
                    DeviceUtil.instance().getScreenPixelsWidth(context) - DeviceUtil.instance().dip2px(10, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPopupWindow.setView(contentView, v);

        if (hasShowing())
            return;
        if (modeListAdapter.getItemCount() < 1)
            return;
        mPopupWindow.show();
    }

    public boolean hasShowing() {
        return mPopupWindow == null ? false : mPopupWindow.isShowing();
    }

    /**
     * Restores full window alpha before dismissing, so no dimming is left behind.
     */
    public void hidden() {
        if (mPopupWindow == null) {
            return;
        }
        backgroundAlpha(context, 1.0F);
        mPopupWindow.dismiss();

    }

    /**
     * An alpha of exactly 1 clears FLAG_DIM_BEHIND, and any other value sets it. For example,
     * hidden passes 1.0F and so removes the dim.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    public class DataAdapter extends RecyclerView.Adapter {

        private LayoutInflater mInflater;

        public DataAdapter(Activity context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Returns null for an out-of-range position instead of throwing.
         */
        public DataItemDetail getItem(int position) {
            if (position < 0 || position >= mArray.getDataCount())
                return null;

            return (DataItemDetail) mArray.getItem(position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.list_item_quote_menu_pop, parent, false);
            return new ItemView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemView itemV = (ItemView) holder;
            if (itemV.mView == null)
                return;

            DataItemDetail item = getItem(position);
            itemV.mView.setText(AppMain.getAppString(item.getInt("title")));
            itemV.mView.setImageResource(item.getInt("imageID"));
            // Disabled entries use the color_h tint and enabled entries use color_b; the view's
            // enabled state follows the same flag.
            if (item.getBoolean("isEnable"))
                itemV.mView.setColorValue(ColorThemeUtil.instance().color_b, 0);
            else
                itemV.mView.setColorValue(ColorThemeUtil.instance().color_h, 0);
            itemV.mView.setEnabled(item.getBoolean("isEnable"));
            // The position is stored as the view's tag so that onClick can find its entry without
            // reading the adapter position.
            itemV.mView.setTag(position);

        }


        @Override
        public int getItemCount() {
            if (mArray != null)
                return mArray.getDataCount();
            else
                return 0;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemView extends RecyclerView.ViewHolder {
            @BindView(R.id.item_title)
            TintImageTextView mView;


            public ItemView(View root) {
                super(root);
                ButterKnife.bind(this, root);
            }

            /**
             * Ignores rapid repeat taps. Only when a callback exists does it read the position
             * from the tag, hide the popup, make it non-focusable and update it, and only then
             * call the callback with the position and its entry from mArray.
             */
            @OnClick(R.id.item_layout)
            void onClick() {
                if (CommonUtils.isFastDoubleClick())//连续点击
                    return;
                if (callback != null) {
                    int position = (int) mView.getTag();
                    hidden();
                    mPopupWindow.setFocusable(false);
                    mPopupWindow.update();
                    callback.onClick(position, mArray.getItem(position));
                }
            }
        }

    }

}
