/*
 * Shows the saved-login accounts as a dropdown PopupWindow anchored below a given view. The
 * constructor builds the list, its LoginItemAdapter and the window at once. Tapping a row passes
 * its account to PopItemClick.onPopItemClick and hides the window. Tapping a row's delete icon
 * removes that row from the shared list, saves the shortened list through GTConfig, reports
 * onDeleteItem, then hides the window. show and hidden check the current showing state first, and
 * show does nothing while the list is empty.
 */
package gw.com.android.ui.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;

import java.util.ArrayList;

import www.com.library.util.DeviceUtil;

/**
 * 登录账号选择弹框
 */

public class LoginPopWindow {
    /**
     * The adapter holds this same list object, so its removals also change the list the caller
     * passed in.
     */
    private ArrayList<String> mPopData;
    private ListView popListView;
    private PopItemClick callback;
    /**
     * PopupWindow对象
     */
    private PopupWindow popWindow = null;
    private Activity activity = null;
    private View view = null;
    private LoginItemAdapter<String> modeListAdapter;

    public LoginPopWindow(Activity activity, View view, ArrayList<String> popData, PopItemClick popCallback) {
        this.activity = activity;
        this.view = view;
        this.callback = popCallback;
        mPopData = popData;
        initPopWindow();
    }

    public static LoginPopWindow newInstance(Activity activity, View view, ArrayList<String> popData, PopItemClick popCallback) {
        return new LoginPopWindow(activity, view, popData, popCallback);
    }

    public void initPopWindow() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_action_list, null);
        popListView = (ListView) layout.findViewById(R.id.dialog_list);
        modeListAdapter = new LoginItemAdapter<String>(activity, R.layout.list_item_account_item, mPopData);
        modeListAdapter.setItemRomoveListener(new LoginItemAdapter.ItemRomoveListener() {
            @Override
            public void onRomoveItem(int position, String account) {
                // Steps run in this order: drop the row, refresh the list, persist the shortened
                // list along with the removed account, notify the caller, then close. removeItem
                // does not refresh by itself, hence the explicit notifyDataSetChanged.
                modeListAdapter.removeItem(position);
                modeListAdapter.notifyDataSetChanged();
                GTConfig.instance().updateLoginList(account, modeListAdapter.getData());
                if (callback != null) {
                    callback.onDeleteItem(account);
                }
                hidden();
                popWindow.setFocusable(false);
                popWindow.update();
            }
        });
        popListView.setAdapter(modeListAdapter);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> view, View view1, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view1, position, this);
                if (callback != null) {
                    // getItem returns null for a position outside the list, so the callback can
                    // receive null.
                    callback.onPopItemClick(modeListAdapter.getItem(position));
                }
                hidden();
                popWindow.setFocusable(false);
                popWindow.update();
                SensorsDataAutoTrackHelper.trackListView(view, view1, position);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // The width is the screen width minus twice the space_b dimension; for example, a 1080 px
        // screen and a 30 px space_b give 1020 px.
        int width = (int) (DeviceUtil.instance().getScreenPixelsWidth(activity) - AppMain.getApp().getResources().getDimension(R.dimen.space_b) * 2);
        popWindow = new PopupWindow(layout);
        popWindow.setWidth(width);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new BitmapDrawable(AppMain.getApp().getResources(), (Bitmap) null));
        popWindow.setOutsideTouchable(false);
        // Lets the window work alongside the soft keyboard: it is marked as needing the input
        // method, the layout resizes, and the keyboard is requested visible.
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Swaps the list in the adapter, which also notifies it; before the adapter exists, only the
     * field changes.
     */
    public void replaceData(ArrayList<String> list){
        mPopData = list;
        if(modeListAdapter != null){
            modeListAdapter.replaceData(mPopData);
        }
    }

    /**
     * 弹框是否正在显示
     */
    public boolean hasShowing() {
        if (popWindow == null)
            return false;
        return popWindow.isShowing();
    }

    /**
     * 隐藏弹框
     */
    public void hidden() {
        if (!hasShowing())
            return;
        popWindow.dismiss();
    }

    /**
     * 弹框显示
     */
    public void show() {
        if (hasShowing())
            return;
        // An empty list keeps the window closed, for example after the last saved account has been
        // deleted.
        if(modeListAdapter.getCount() < 1)
            return;
        popWindow.showAsDropDown(view, 0, 0);
    }

    // listview 选择回调
    public interface PopItemClick {
        void onPopItemClick(String account);

        void onDeleteItem(String account);
    }
}
