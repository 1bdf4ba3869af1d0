/*
 * Shows the caller's DataItemResult as a single-choice account list, and on confirm opens
 * BindEnterPasswordDialog for the chosen account. showBindCustomerDialog writes the static
 * phone-login flag before it builds the dialog. initParam, inflaterCustomView and onClick then
 * read that flag for the button label, for list visibility and for what confirm does. A row click
 * records checkedItem and the one selected position, then redraws the list, and the check icons
 * follow the selection. Confirm with no row picked shows a toast and keeps the dialog open.
 * Otherwise it formats the customer number into the next dialog's message and hands the callback
 * on.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;

import www.com.library.dialog.ToastPopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;

@NBSInstrumented
public class BindCustomerDialog extends BaseDialog {
    /**
     * Static, so all instances share it, and the value from the latest show call applies to every
     * open dialog's later clicks.
     */
    private static boolean isPhoneLogin;
    DataItemResult mResult;
    private BindEnterPasswordDialog.BtnConfirmListener callback;//帐户被选中的回调函数
    private String mContent = "";
    private gw.com.android.ui.dialog.BindCustomerDialog.AccountCheckAdapter mAccountCheckAdapter;
    /**
     * Holds at most one entry, because a row click clears the map before it adds the new position.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    /**
     * Stays null until a row is clicked, and confirm refuses to go on while it is null.
     */
    private DataItemDetail checkedItem;
    private RecyclerView popListView;
    private TextView mView;
    /**
     * The value 2 picks the demo-account message on confirm, and any other value picks the
     * real-account message.
     */
    private int bindAccountType;

    public BindCustomerDialog(Context context, String content, int accountType, DataItemResult result, BindEnterPasswordDialog.BtnConfirmListener callback) {
        super(context);
        this.mResult = result;
        this.callback = callback;
        this.mContent = content;
        this.bindAccountType = accountType;
    }

    /**
     * The flag is written before construction, so the methods that read it see this call's value;
     * the new dialog also replaces the shared mInstance.
     */
    public static void showBindCustomerDialog(Activity act, boolean isPhone, String content, int accountType, DataItemResult result, BindEnterPasswordDialog.BtnConfirmListener callback) {
        isPhoneLogin = isPhone;
        mInstance = new BindCustomerDialog(act, content, accountType, result, callback);
        mInstance.setCanceledOnTouchOutside(false);
        mInstance.show();
    }

    @Override
    public void initParam() {
        // The confirm label is the same either way; only the negative button's label depends on
        // the login mode.
        mCustomViewResId = R.layout.dialog_bind_customer_content;
        if (isPhoneLogin) {
            mBtnPosText = AppMain.getAppString(R.string.btn_confirm);
            mBtnNegText = AppMain.getAppString(R.string.btn_cancel);
        } else {
            mBtnPosText = AppMain.getAppString(R.string.btn_confirm);
            mBtnNegText = AppMain.getAppString(R.string.bind_cancel);
        }

        // 15 dp of side padding is turned into pixels by screen density; for example, a density of
        // 2.0 gives 30 px.
        int padding = (int) (15 * DeviceUtil.instance().getScreenDensity(mOwnerAct));
        setPadding(padding, 0, padding, 0);
    }


    @Override
    public void inflaterCustomView(View view) {
        popListView = (RecyclerView) view.findViewById(R.id.account_list);
        mView = (TextView) view.findViewById(R.id.dialog_title_text);
        // The adapter reads the outer mResult directly, so the rows come from the result given to
        // the constructor.
        mAccountCheckAdapter = new AccountCheckAdapter(mOwnerAct);
        LinearLayoutManager linearManager = new LinearLayoutManager(mOwnerAct);
        popListView.setLayoutManager(linearManager);
        popListView.setAdapter(mAccountCheckAdapter);

        // With empty content the title keeps the text set in the layout.
        if (mContent.length() > 0) {
            mView.setText(mContent);
        }
        // In phone-login mode there is no list to pick from, and confirm only closes the dialog.
        if (isPhoneLogin) {
            popListView.setVisibility(View.GONE);
        } else {
            popListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.action_btn_pos:
                String sysJsonObj = "";
                if (isPhoneLogin == true) {
                    dismiss();
                } else {
                    // This early return skips the tracking calls at the end of the method, so it
                    // makes them itself first.
                    if (checkedItem == null) {
                        new ToastPopWindow(mOwnerAct, AppMain.getAppString(R.string.demo_account_null)).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // The chosen row's customerNumber is formatted into the message that the
                    // password dialog shows.
                    if (bindAccountType == 2) {//演示账户
                        sysJsonObj = AppMain.getAppString(R.string.demo_bind_enter_password_account, checkedItem.getString("customerNumber"));
                    } else {//真实账户
                        sysJsonObj = AppMain.getAppString(R.string.real_bind_enter_password_account, checkedItem.getString("customerNumber"));
                    }
                    // The callback is passed through unused here, so the password step reports
                    // straight to this dialog's caller.
                    BindEnterPasswordDialog.showBindEnterPasswordDialog(mOwnerAct, isPhoneLogin, sysJsonObj, checkedItem, callback);
                    dismiss();
                }
                break;
            case R.id.action_btn_neg:
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * The adapter is an inner class so that row clicks can write checkedItem and the selection map
     * of the dialog that owns it.
     */
    public class AccountCheckAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;

        public AccountCheckAdapter(Activity activity) {
            mInflater = LayoutInflater.from(activity);
        }

        /**
         * Returns null for any position outside 0 to count minus 1.
         */
        public DataItemDetail getItem(int position) {
            if ((position >= 0) && (position < mResult.getDataCount())) {
                DataItemDetail item = mResult.getItem(position);
                return item;
            }

            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.list_item_bind_account, parent, false);
            ItemView viewHolder = new ItemView(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemView view = (ItemView) holder;
            if (view.mView != null) {
                // The position is stored as the radio button's tag, so the row click can find
                // which item it belongs to.
                DataItemDetail item = getItem(position);
                ((ItemView) holder).mView.setText(item.getString("customerNumber"));//客户号
                ((ItemView) holder).mView.setTag(Integer.valueOf(position));
                view.mView.setChecked(mSelectedPositions.get(position, false));
                // Positions missing from the map read as false, so each row except the selected
                // one gets the unchecked icon.
                if (mSelectedPositions.get(position)) {
                    view.mView.setChecked(true);
                    view.mView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.a_smalledit_check, 0, 0, 0);
                } else {
                    view.mView.setChecked(false);
                    view.mView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.a_smalledit_uncheck, 0, 0, 0);
                }
            }
        }

        /**
         * A null result gives a count of 0, which shows an empty list.
         */
        @Override
        public int getItemCount() {
            if (mResult != null) {
                return mResult.getDataCount();
            }

            return 0;
        }


        class ItemView extends RecyclerView.ViewHolder {
            @BindView(R.id.rb_bind)
            RadioButton mView;

            public ItemView(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.bind_item_layout)
            void onClick() {
                // Taps that come too fast after the previous one are ignored.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The position is read from the tag set in the last onBindViewHolder for this
                // holder.
                int position = (Integer) mView.getTag();
                checkedItem = getItem(position);
                mView.setChecked(true);
                // Clearing before the put keeps one choice: tapping row 2 after row 0 leaves only
                // the entry {2: true}.
                mSelectedPositions.clear();
                mSelectedPositions.put(position, mView.isChecked());
                // A full refresh redraws every row, so the row chosen before flips back to the
                // unchecked icon.
                mAccountCheckAdapter.notifyDataSetChanged();
            }
        }
    }
}
