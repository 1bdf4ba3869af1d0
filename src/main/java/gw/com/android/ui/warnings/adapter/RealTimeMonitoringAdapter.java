/*
 * Shows the user's price-alert rows in a RecyclerView. refreshData copies new results into mList,
 * and each full bind reads the row's uiCodeID, fetches that product's current quote from
 * DataManager, and fills in the alert type, condition, trigger price, names and live price.
 * refreshPrice passes the matching item as a payload, so only the price and percent views are
 * redrawn. At most one row is expanded to show modify and delete buttons; this is tracked by
 * mExpandOrderId against the position stored in each item view's tag. Button taps go to the
 * OnBtnLayoutClickListener given at construction, and a delete is sent only after a confirm
 * dialog.
 */
package gw.com.android.ui.warnings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.dialog.PopupDoubleBtnDialog;
import gw.com.android.utils.ColorThemeUtil;

import java.util.List;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DoubleConverter;
import www.com.library.view.BtnClickListener;

public class RealTimeMonitoringAdapter extends BaseWarningListAdapter {

    /**
     * Must be non-null, because the modify and delete handlers call it without a check.
     */
    private OnBtnLayoutClickListener mClickListener = null;

    /**
     * Position of the row whose button bar is shown, or -1 when none is. refreshData and
     * removeData reset it because positions shift.
     */
    private int mExpandOrderId = -1;

    private DataItemResult mList = new DataItemResult();

    public RealTimeMonitoringAdapter(Context act, RecyclerView listView, OnBtnLayoutClickListener listener) {

        super(act, listView);

        this.mClickListener = listener;

        // Notifies before any data is loaded, so the list starts with zero rows.
        notifyDataChanged();
    }

    public void refreshData(DataItemResult mData) {

        Logger.i("mResult refreshData " );
        // Collapses any expanded row, since old positions no longer refer to the same items.
        mExpandOrderId = -1;

        // Clearing and then appending replaces the contents while keeping the same mList instance.
        mList.clear();

        mList.appendItems(mData);

        notifyDataChanged();
    }

    @Override
    public void refreshPrice(final int codeId) {
        super.refreshPrice(codeId);
        // Every row is scanned because several alerts can share one product code, and each match
        // gets its own payload notify.
        for(int i = 0;i<mList.getDataCount();i++)
        {
            DataItemDetail temp = mList.getItem(i);
            if(temp!=null)
            {
                int tempID = temp.getInt("uiCodeID");
                if( tempID==codeId)
                {
                    Logger.e("  codeId = "+codeId);
                    // Passing temp as the payload makes the base class route this bind to
                    // updateViews(holder, payloads), refreshing only the quote views.
                    notifyItemChanged(i,temp);
                }
            }
        }
    }

    /**
     * Positions outside the range are ignored; the expanded row is collapsed in either case.
     */
    public void removeData(int position) {

        mExpandOrderId = -1;

        if (position >= 0 && position < mList.getDataCount()) {

            mList.removeByIndex(position);

            notifyItemRemoved(position);
            // Rebinds the rows that moved up so their tags hold their new positions. For example,
            // removing index 2 from 5 rows leaves 4, so positions 2 to 3 are rebound (count 4 - 2
            // = 2).
            notifyItemRangeChanged(position, mList.getDataCount() - position);
        }
    }

    @Override
    public int getItemCount() {

        if( mList!=null){

            return mList.getDataCount();
        }

        return 0;
    }

    public DataItemDetail getItem(int position) {

        // An out-of-range position yields null; updateViews then still sets the button bar and tag
        // but leaves the texts unchanged.
        if (position < 0 || position >= mList.getDataCount()) return null;

        if (this.mList != null && mList.getItem(position) != null) {
            return mList.getItem(position);
        }

        return null;
    }

    @Override
    public void updateViews(RecyclerView.ViewHolder holder, int postion) {


        DataItemDetail model = getItem(postion);

        ListItemView view = (ListItemView) holder;
        // Only the row equal to mExpandOrderId shows the button bar; all others hide it with GONE.
        if(mExpandOrderId==postion)
        {
            view.btnLayout.setVisibility(View.VISIBLE);
        }else
        {
            view.btnLayout.setVisibility(View.GONE);
        }

        // Stores the bound position for the click handlers, which read it back with an int cast.
        view.itemView.setTag(postion);

        if (model != null) {
            updateViews(view, model);
        }
    }

    @Override
    public void updateViews(RecyclerView.ViewHolder holder, List payloads) {
        // Only the first payload is read; refreshPrice always passes the row's own item, which
        // carries its uiCodeID.
        DataItemDetail model = (DataItemDetail) payloads.get(0);

        ListItemView view = (ListItemView) holder;
        if (model != null) {
            int uiCodeId = model.getInt("uiCodeID");


            DataItemDetail tickModel = DataManager.instance().getTickModel(uiCodeId);
            updateQuoteView(view.nowPrice, view.mPrecentView, tickModel);

        }
    }

    /**
     * Fills a whole row from the alert item and its product's quote. If DataManager has no quote
     * for the code, nothing is set and the holder keeps whatever text it showed before.
     */
    private synchronized void updateViews(ListItemView view, DataItemDetail item) {

        int uiCodeId = item.getInt("uiCodeID");
        Logger.i( "uiCodeID:::"+uiCodeId);
        DataItemDetail tickModel = DataManager.instance().getTickModel(uiCodeId);
        if (tickModel != null) {
            String validType = item.getString("validType");
            int digits = tickModel.getInt("Digits_");
            String type = item.getString("type");
            String conditionType = item.getString("conditionType");
            // The type string selects the layout: "1" and "2" use the price and change texts, "6"
            // and "7" use the rebound and fall-back texts with the extra layout shown, and any
            // other value sets only the condition text. validType "1" or "2" chooses the day or
            // week validity text; other values leave it unset.
            if (type.equals("1")){
                if (validType.equals("1")) {
                    view.validDate.setText(AppMain.getAppString(R.string.valid_type_day));
                } else if (validType.equals("2")) {
                    view.validDate.setText(AppMain.getAppString(R.string.valid_type_week));
                }
                view.warningType.setText(AppMain.getAppString(R.string.price_warning));
                if (conditionType.equals("1")){
                    view.warningCondition.setText(AppMain.getAppString(R.string.price_increase_item));
                } else {
                    view.warningCondition.setText(AppMain.getAppString(R.string.price_reduction_item));
                }
                view.ValidTimeText.setText(AppMain.getAppString(R.string.valid_date));
                view.RebondingLayout.setVisibility(View.GONE);
                view.MonitoringText.setVisibility(View.GONE);
            } else if (type.equals("2")){
                if (validType.equals("1")) {
                    view.validDate.setText(AppMain.getAppString(R.string.valid_type_day));
                } else if (validType.equals("2")) {
                    view.validDate.setText(AppMain.getAppString(R.string.valid_type_week));
                }
                view.warningType.setText(AppMain.getAppString(R.string.change_warning));
                if (conditionType.equals("1")){
                    view.warningCondition.setText(AppMain.getAppString(R.string.warning_condition_increase));
                }else {
                    view.warningCondition.setText(AppMain.getAppString(R.string.warning_condition_reduction));
                }
                view.ValidTimeText.setText(AppMain.getAppString(R.string.valid_date));
                view.RebondingLayout.setVisibility(View.GONE);
                view.MonitoringText.setVisibility(View.GONE);
            } else if (type.equals("6")){
                view.warningType.setText(AppMain.getAppString(R.string.rebound_warning));
                view.warningCondition.setText(AppMain.getAppString(R.string.under_price_item));
                // For types 6 and 7 the validDate view holds the point value formatted via
                // point_tips, and the validity text moves into RebondingText.
                view.RebondingLayout.setVisibility(View.VISIBLE);
                view.MonitoringText.setVisibility(View.VISIBLE);
                view.validDate.setText(AppMain.getAppString(R.string.point_tips, item.getString("point")));
                view.ValidTimeText.setText(AppMain.getAppString(R.string.rebounding));
                view.ReboundingTT.setText(AppMain.getAppString(R.string.valid_date));
                if (validType.equals("1")) {
                    view.RebondingText.setText(AppMain.getAppString(R.string.valid_type_day));
                } else if (validType.equals("2")) {
                    view.RebondingText.setText(AppMain.getAppString(R.string.valid_type_week));
                }
            } else if (type.equals("7")){
                view.warningType.setText(AppMain.getAppString(R.string.fall_back_warning));
                view.warningCondition.setText(AppMain.getAppString(R.string.exceed_price_item));
                view.RebondingLayout.setVisibility(View.VISIBLE);
                view.MonitoringText.setVisibility(View.VISIBLE);
                view.validDate.setText(AppMain.getAppString(R.string.point_tips, item.getString("point")));
                view.ValidTimeText.setText(AppMain.getAppString(R.string.rebounding2));
                view.ReboundingTT.setText(AppMain.getAppString(R.string.valid_date));
                if (validType.equals("1")){
                    view.RebondingText.setText(AppMain.getAppString(R.string.valid_type_day));
                } else if (validType.equals("2")){
                    view.RebondingText.setText(AppMain.getAppString(R.string.valid_type_week));
                }
            } else {
                view.warningCondition.setText(AppMain.getAppString(R.string.warning_price));
            }
            // conditionType "1" shows the item's "high" value and any other value shows "low". The
            // string is parsed with Double.valueOf and formatted to the product's Digits_ decimal
            // places.
            if (conditionType.equals("1")) {
                view.warningPrice.setText(DoubleConverter.toStringData(Double.valueOf(item.getString("high")), digits));
            } else {
                view.warningPrice.setText(DoubleConverter.toStringData(Double.valueOf(item.getString("low")), digits));
            }
            // The display name comes from DataManager and the sub-name from the quote's
            // SubSymbolName.
            view.prdnameV.setText(DataManager.instance().getPrdName(tickModel));
            view.prdEnNameV.setText(tickModel.getString("SubSymbolName"));

            updateQuoteView(view.nowPrice, view.mPrecentView, tickModel);
        }
    }

    /**
     * Sets the current price colored by CurPriceState. The percent color is taken from Percent's
     * first character: "-0.52" gives -1, "+0.52" gives 1, and "0.00" gives 0. A "%" is then
     * appended to the text.
     */
    public void updateQuoteView(TextView price, TextView precentView, DataItemDetail pTickModel) {

        price.setText(pTickModel.getString("CurPrice"));
        ColorThemeUtil.instance().setNewPriceColor(price, pTickModel.getInt("CurPriceState"), 1, true);

        int tempState = 0;
        if (pTickModel.getString("Percent").startsWith("-")) {
            tempState = -1;
        } else if (pTickModel.getString("Percent").startsWith("+")) {
            tempState = 1;
        }
        precentView.setText(pTickModel.getString("Percent") + "%");
        ColorThemeUtil.instance().setPriceColor(precentView, tempState);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View convertView, int viewType) {

        return new ListItemView(convertView);
    }

    private void showErrorMsg(String msg) {

        PopupConfirmDialog.newInstance(mOwnerAct, "", ConfigUtil.instance().getErrorConfigObject().optString(msg)).show();
    }

    @Override
    public int getLayoutID() {
        return R.layout.list_item_realtime;
    }

    public class ListItemView extends RecyclerView.ViewHolder {

        @BindView(R.id.product_name)
        public TextView prdnameV;
        @BindView(R.id.product_enname)
        public TextView prdEnNameV;
        @BindView(R.id.warning_type)
        public TextView warningType;
        @BindView(R.id.warning_condition)
        public TextView warningCondition;
        @BindView(R.id.warning_price)
        public TextView warningPrice;
        @BindView(R.id.now_price)
        public TextView nowPrice;
        @BindView(R.id.validDate)
        public TextView validDate;
        @BindView(R.id.change_rate)
        public TextView mPrecentView;
        @BindView(R.id.rl_content)
        public View content;
        @BindView(R.id.btn_layout)
        public View btnLayout;
        @BindView(R.id.ll_rebounding)
        public View RebondingLayout;
        @BindView(R.id.tv_rebounding)
        public TextView RebondingText;
        @BindView(R.id.tv_valid_time)
        public TextView ValidTimeText;
        @BindView(R.id.tv_reboundingT)
        public TextView ReboundingTT;
        @BindView(R.id.tv_start_monitoring)
        public View MonitoringText;


        public ListItemView(View view) {

            super(view);

            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.content_layout)
        void onClickContent() {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // The tag holds the position from the last full bind of this holder.
            final int pos = (int) itemView.getTag();
            Logger.i("content_layout按钮点击了");
            isClick = true;
            // Tapping the expanded row collapses it, while tapping another row moves the expansion
            // there, so at most one row is open.
            if (mExpandOrderId == pos) {
                mExpandOrderId = -1;
            } else {
                mExpandOrderId = pos;
            }
            Logger.i("expandOrderId = " + mExpandOrderId);
            // A full rebind is needed so that the previously expanded row also hides its buttons.
            notifyDataSetChanged();
            if (mListV != null) {
                // Posting delays the scroll until after the layout pass triggered by the notify,
                // so the scroll targets the new layout.
                mListV.post(new Runnable() {
                    public void run() {
                        mListV.smoothScrollToPosition(pos);
                    }
                });
            }

        }

        @OnClick(R.id.modify_btn)
        void onModityOrder() {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            int pos = (int) itemView.getTag();

            // getItem returns null for an out-of-range tag, and that null is passed on to the
            // listener as it is.
            DataItemDetail item = getItem(pos);
            Logger.i("modify_btn按钮点击了");
            mClickListener.OnModifyBtnClick(item, pos);
        }

        @OnClick(R.id.del_btn)
        void onDelView() {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // The position and item are captured now, at tap time, and used later when the dialog
            // answers.
            final int positionKey = (int) itemView.getTag();
            final DataItemDetail mItem = getItem(positionKey);
            Logger.i("modify_btn按钮点击了");
            PopupDoubleBtnDialog.newInstance(mOwnerAct, "", AppMain.getAppString(R.string.warning_modify_confirm),
                    AppMain.getAppString(R.string.btn_confirm),AppMain.getAppString(R.string.btn_cancel), new BtnClickListener() {
                        @Override
                        public void onBtnClick(int id) {

                            // Only the positive button forwards the delete; cancel just closes the
                            // dialog.
                            if (id == R.id.action_btn_pos) {
                                mClickListener.OnDelBtnClick(mItem, positionKey);
                            }

                        }
                    }).show();
        }

    }

    /**
     * The action argument of both callbacks receives the tapped row's position.
     */
    public interface OnBtnLayoutClickListener {

        void OnModifyBtnClick(DataItemDetail item, int action);

        void OnDelBtnClick(DataItemDetail item, int action);
    }

}
