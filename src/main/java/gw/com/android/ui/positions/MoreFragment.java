/*
 * Lists the extra trading entries that ConfigTypesDeal provides for the "more" type and opens the
 * chosen one as a web page under the trade title. The list is built once in initViewData. Each
 * click tags the chosen item with the report tag before passing it on, and logs an analytics event
 * named after the row position.
 */
package gw.com.android.ui.positions;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigTypesDeal;
import gw.com.android.ui.SimpleItemAdapter;
import gw.com.android.utils.MobclickEventUtlis;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.RecyclerClickListener;

public class MoreFragment extends PushMsgTabFragment {

    private SimpleItemAdapter mAdapter;
    private ConfigTypesDeal mTypeDeal;
    private DataItemResult  mItemData = null;

    @BindView(R.id.list_view)
    protected RecyclerView mListView;

    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.fragment_main_trade_more;
    }

    @Override
    protected void initLayoutView() {
        ButterKnife.bind(this, mRootView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(linearLayoutManager);
        mListView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initViewData() {
        mTypeDeal = new ConfigTypesDeal();
        // The adapter and the click handler share this list, so each position maps to the item
        // that was tapped.
        mItemData = mTypeDeal.getMoreTypeList();
        mAdapter = new SimpleItemAdapter(getActivity(), mItemData, new RecyclerClickListener() {
            @Override
            public void onClick(int position, DataItemDetail item) {
                // Rows whose key is null or empty do nothing when tapped.
                String key = mAdapter.getKey(position);
                if (key == null || key.length() < 1) {
                    return;
                }

                DataItemDetail itemDetail = mItemData.getItem(position);
                // This changes the shared list item itself, so the report tag stays on it for
                // later clicks and for anything else holding the same item.
                itemDetail.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.REPORT_TAG);
                Logger.e("MoreFragment key = " + itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG));
                ActivityManager.showWebPageActivity(getActivity(), itemDetail, AppMain.getAppString(R.string.main_menu_item_trade));
                // The event name ends in the row index, so the first row logs "PositionMore0".
                MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "PositionMore" + position);
            }
        });
        mListView.setAdapter(mAdapter);
    }
}
