/*
 * Shows the order-success page from a DataItemDetail. The detail arrives either as the "mDetail"
 * Parcelable argument or later through setSucData. initViewData picks the title from "mCurrentTag"
 * and builds a multi-line body, adding each line only when its field has a value, then trims the
 * trailing newline. The left button finishes the host activity.
 */
package gw.com.android.ui.trade.Fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.util.DoubleConverter;

/**
 * 下单成功结果页：标题由mCurrentTag决定，内容列出方向手数、价格、止损止盈或盈亏、单号和时间
 */
public class OrderSucFragment extends PushMsgTabFragment {
    private TextView title;
    private TextView proName;
    private TextView contentText;

    /**
     * Starts as an empty detail. setArguments replaces it with the bundled one whenever a bundle
     * is given.
     */
    private DataItemDetail mDetail = new DataItemDetail();

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null)
            mDetail = bundle.getParcelable("mDetail");
    }

    @Override
    protected void initLayoutView() {
        title = (TextView) mRootView.findViewById(R.id.res_status_title);
        proName = (TextView) mRootView.findViewById(R.id.res_status_pro);
        contentText = (TextView) mRootView.findViewById(R.id.res_status_content);
        mRootView.findViewById(R.id.btn_custom_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips rapid repeat taps and does nothing once the fragment has no activity.
                if (!CommonUtils.isFastDoubleClick() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    public void setSucData(DataItemDetail detail) {
        // Keeps detail.Copy() rather than the caller's object and redraws at once. The host calls
        // this only on a fragment it found already added, whose views initLayoutView has set.
        this.mDetail = detail.Copy();
        this.initViewData();
    }

    @Override
    protected void initViewData() {
        String tag = mDetail.getString("mCurrentTag");
        // Any tag not listed, including the market create tag, keeps the market-create title. For
        // example, "pending_modify_order" gives order_type_modity_pending.
        int typeRes = R.string.order_type_create_market;
        if (tag.equals("pending_order")) {
            typeRes = R.string.order_type_pending;
        } else if (tag.equals("close_order")) {
            typeRes = R.string.order_type_close_market;
        } else if (tag.equals("pending_modify_order")) {
            typeRes = R.string.order_type_modity_pending;
        } else if (tag.equals("modify_order")) {
            typeRes = R.string.order_type_modify_market;
        }
        title.setText(AppMain.getAppString(R.string.trade_result_success, AppMain.getAppString(typeRes)));
        proName.setText(mDetail.getString("mSymbol"));

        StringBuilder sb = new StringBuilder();
        if (mDetail.getString("mCurLot").length() > 0) {
            // Direction 1 uses the buy-lot string; any other value uses the sell-lot string.
            sb.append(AppMain.getAppString(mDetail.getInt("mTradeDir") == 1 ? R.string.order_trade_buy_lot : R.string.order_trade_sell_lot,
                    mDetail.getString("mCurLot"))).append("\n");
        }
        if (mDetail.getString("mPrice").length() > 0) {
            sb.append(AppMain.getAppString(R.string.trade_item_price, mDetail.getString("mPrice"))).append("\n");
        }
        // A closed order shows profit plus interest through to2Decimal: Profit "12.5" and Interest
        // "-0.3" give 12.2. Every other tag shows stop loss and take profit instead, with "0" for
        // an empty value.
        if (tag.equals("close_order")) {
            double profit = DoubleConverter.add(DoubleConverter.toDoubleData(mDetail.getString("Profit")),
                    DoubleConverter.toDoubleData(mDetail.getString("Interest")));
            sb.append(AppMain.getAppString(R.string.trade_item_profit, DoubleConverter.to2Decimal(profit))).append("\n");
        } else {
            String loss = mDetail.getString("mLoss");
            String win = mDetail.getString("mWin");
            sb.append(AppMain.getAppString(R.string.order_item_title_loss)).append(loss.length() > 0 ? loss : "0").append("\n");
            sb.append(AppMain.getAppString(R.string.order_item_title_profit)).append(win.length() > 0 ? win : "0").append("\n");
        }
        // The order id is preferred, and the position id is used when the order id is not
        // positive. If neither is positive, the line is left out.
        int id = mDetail.getInt("mOrderID") > 0 ? mDetail.getInt("mOrderID") : mDetail.getInt("mPositionID");
        if (id > 0) {
            sb.append(AppMain.getAppString(R.string.trade_item_order, "" + id)).append("\n");
        }
        if (mDetail.getString("mTime").length() > 0) {
            sb.append(AppMain.getAppString(R.string.trade_item_time, mDetail.getString("mTime")));
        }
        // trim drops the newline left after the last appended line.
        contentText.setText(sb.toString().trim());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_result_success;
    }
}
