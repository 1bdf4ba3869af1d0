/*
 * A bottom pop-up that lists saved accounts the user can switch to. setArrayData builds the list
 * from logins that are not the current one and that have a stored password. createPopWindow shows
 * that list, or a login button when the list is empty. Tapping a row hides the pop-up and passes
 * the position and item to the callback given to the constructor.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;

import java.util.ArrayList;

import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.TintImageTextView;

public class AccoutChangePopWindow extends BasePopWindow {

    /**
     * Name of the account now in use, which is left out of the list.
     */
    private String curName = "";
    private TextView mLoginView;

    /**
     * Rows for the adapter; it is rebuilt whenever createPopWindow calls setArrayData.
     */
    private DataItemResult mResult;

    public AccoutChangePopWindow(Activity activity, View anchor, String name, RecyclerClickListener callback) {
        this.curName = name;
        initPopWindow(activity, anchor, R.layout.dialog_account_change, callback);

        popWindow.setTouchable(true);
        popWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // The interceptor returns false, so touches are not consumed and go on to the window as
        // usual.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void createPopWindow(View view) {
        // Must run before the mResult check below, since mResult is created only in setArrayData.
        setArrayData();
        popListView = (RecyclerView) view.findViewById(R.id.pop_list);
        modeListAdapter = new AccountAdapter(activity);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        popListView.setLayoutManager(layoutManager);
        popListView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, false));

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Hiding is followed by dropping focus and calling update so the window stops
                // taking focus.
                hidden();
                popWindow.setFocusable(false);
                popWindow.update();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mLoginView = (TextView) view.findViewById(R.id.login_btn);
        // With no account to switch to, the list is hidden and a login button is shown. It sets
        // account type 1 and goes back to the login flow with the quote tab as target.
        if (mResult.getDataCount() < 1) {
            mLoginView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    hidden();
                    popWindow.setFocusable(false);
                    popWindow.update();
                    GTConfig.instance().setAccountType(1);
                    ActivityManager.backLogin(activity, false, ConfigType.TAB_QUOTE_TAG);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mLoginView.setVisibility(View.VISIBLE);
            popListView.setVisibility(View.GONE);
        } else {
            popListView.setAdapter(modeListAdapter);
            mLoginView.setVisibility(View.GONE);
            popListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For saved logins A, B and C, with B current and no password stored for C, only A is added.
     * Its name and title are both "A", and it has the small profile icon.
     */
    private void setArrayData() {
        mResult = new DataItemResult();
        ArrayList<String> registerList = GTConfig.instance().getLoginList();
        String psw = "";
        if (null != registerList && registerList.size() > 0) {
            for (int i = 0; i < registerList.size(); i++) {
                DataItemDetail detail = new DataItemDetail();
                psw = GTConfig.instance().getLoginPass(registerList.get(i));
                if (!(curName.equals(registerList.get(i))) && null != psw && psw.length() > 0) {
                    detail.setStringValue("name", registerList.get(i));
                    detail.setStringValue("password", psw);
                    detail.setStringValue("title", registerList.get(i));
                    detail.setIntValue("iconID", R.mipmap.a_profiles_small);
                    mResult.addItem(detail);
                }
            }
        }
    }

    @Override
    public void show() {
        // Does nothing if the window is already showing or the activity is finishing. Otherwise it
        // anchors to the bottom of the decor view and passes 0.7 to backgroundAlpha.
        if (hasShowing())
            return;
        if (!activity.isFinishing()) {
            view = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(activity, 0.7f);
        }
    }

    /**
     * Inner class so it can read mResult and reach the outer window's callback and hide methods.
     */
    public class AccountAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;

        /**
         * Returns null for a position outside 0 up to but not including the item count.
         */
        public DataItemDetail getItem(int position) {
            if (position >= 0 && position < mResult.getDataCount()) {
                return mResult.getItem(position);
            }
            return null;
        }

        public AccountAdapter(Activity context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.list_item_account_change, parent, false);
            return new ItemView(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemView itemView = (ItemView) holder;
            if (itemView.mView != null) {
                DataItemDetail detail = getItem(position);
                String title = detail.getString("title");
                // Phone-number titles are shown as they are. Titles starting with the real or demo
                // prefix are put into their format strings, and any other title is also shown
                // unchanged.
                if (DeviceUtil.instance().isPhone(title)) {
                    itemView.mView.setText(title);
                } else if (title.startsWith(AppMain.getAppString(R.string.prefix_real_account))) {
                    itemView.mView.setText(AppMain.getAppString(R.string.system_account_change_real, title));
                } else if (title.startsWith(AppMain.getAppString(R.string.prefix_demo_account))) {
                    itemView.mView.setText(AppMain.getAppString(R.string.system_account_change_demo, title));
                } else {
                    itemView.mView.setText(title);
                }
                itemView.mView.setImageResource(detail.getInt("iconID"));
                // The position is kept in the tag so the click handler can read it back.
                itemView.mView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            // A null mResult counts as an empty list.
            return null != mResult ? mResult.getDataCount() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemView extends RecyclerView.ViewHolder {
            @BindView(R.id.item_title)
            TintImageTextView mView;

            public ItemView(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Clicks that isFastDoubleClick flags are dropped, and nothing happens when there is
             * no callback. Otherwise the window closes before the callback gets the tagged
             * position and its item.
             */
            @OnClick(R.id.item_layout)
            void onClick() {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (null != callback) {
                    int position = (int) mView.getTag();
                    hidden();
                    popWindow.setFocusable(false);
                    popWindow.update();
                    callback.onClick(position, getItem(position));
                }
            }
        }
    }
}
