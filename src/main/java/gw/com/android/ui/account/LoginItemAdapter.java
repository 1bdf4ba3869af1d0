/*
 * Builds the rows of the saved-login dropdown from an ArrayList of account strings, labelling real
 * and demo accounts by their prefix and giving each row a delete icon that reports its position
 * and account to an ItemRomoveListener. getCount and getItem read mList rather than the base
 * adapter's list, so replaceData can swap the backing list. The remove methods change mList
 * without notifying, so callers must call notifyDataSetChanged afterwards.
 */
package gw.com.android.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;

import java.util.ArrayList;

import www.com.library.view.TintImageView;

/**
 * 下拉选中列表类
 */

public class LoginItemAdapter<T> extends ArrayAdapter<String> {
    /**
     * Same list object the constructor received, so removals here also change the caller's list; a
     * null list counts as empty in getCount.
     */
    private ArrayList<String> mList;
    private LayoutInflater mInflater;
    private ItemRomoveListener mItemRomoveListener;

    public LoginItemAdapter(Context context, int resource, ArrayList<String> results) {
        super(context, resource, results);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = results;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.list_item_account_item, parent, false);
        // getItem returns null for an out-of-range position, and the row is then returned without
        // its text, icon or background being set.
        if (getItem(position) == null)
            return convertView;
        View layout = convertView.findViewById(R.id.account_layout);
        TextView vAccountName = (TextView) convertView.findViewById(R.id.account_delete_text);
        final String loginName = getItem(position);
        // A name starting with the real-account prefix is shown through a format resource with the
        // name as its argument, and the demo prefix likewise; any other name is shown as is.
        if (loginName.startsWith(AppMain.getAppString(R.string.prefix_real_account))) {
            vAccountName.setText(AppMain.getAppString(R.string.system_account_change_real,loginName));
        } else if (loginName.startsWith(AppMain.getAppString(R.string.prefix_demo_account))) {
            vAccountName.setText(AppMain.getAppString(R.string.system_account_change_demo,loginName));
        } else {
            vAccountName.setText(loginName);
        }

        TintImageView removeImage = (TintImageView) convertView.findViewById(R.id.delete_item_image);
        // Set again on every bind because rows are recycled; the listener captures this call's
        // position and reads the account from mList when tapped.
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                mItemRomoveListener.onRomoveItem(position, mList.get(position).toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Only the last row gets the bottom background: with 3 accounts, positions 0 and 1 get
        // login_list_bg_selector and position 2 gets login_list_bottom_bg_selector. A single row
        // is also the last row.
        int count = mList.size();
        if(count == 1){ // 1条记录
            layout.setBackgroundResource(R.drawable.login_list_bottom_bg_selector);
        }else if(count - 1 == position){  // 最后一条
            layout.setBackgroundResource(R.drawable.login_list_bottom_bg_selector);
        }else {
            layout.setBackgroundResource(R.drawable.login_list_bg_selector);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int i) {
        // Valid indexes run from 0 to size-1; with 2 items, i = 2 or i = -1 returns null instead
        // of throwing.
        if (mList != null && i >= 0 && i <= mList.size() - 1)
            return mList.get(i);
        return null;
    }

    public ArrayList<String> getData() {
        return mList;
    }

    public void replaceData(ArrayList<String> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    public boolean removeItem(String obj) {
        if (mList != null && mList.size() > 0)
            return mList.remove(obj);
        return false;
    }

    /**
     * Returns the removed account, or an empty string when the list is null or empty; an index
     * past the end still throws from ArrayList.
     */
    public String removeItem(int id) {
        if (mList != null && mList.size() > 0)
            return mList.remove(id);
        return "";
    }

    public void setItemRomoveListener(ItemRomoveListener itemRomoveListener) {
        this.mItemRomoveListener = itemRomoveListener;
    }

    public interface ItemRomoveListener {
        void onRomoveItem(int position, String account);
    }
}
