/*
 * Adapts a DataItemResult of lot entries to a RecyclerView, with one title row per entry.
 * onBindViewHolder writes each entry's title and stores the adapter position as the TextView's
 * tag. A click on the row reads that tag back, fetches the entry again and hands both the position
 * and the entry to the RecyclerClickListener. Item ids are simply the positions.
 */
package gw.com.android.ui.trade.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.model.ConfigType;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.view.RecyclerClickListener;

/**
 * 交易手数列表
 */
public class LotListAdapter extends RecyclerView.Adapter {
    private LayoutInflater mInflater;
    protected RecyclerClickListener callback;
    private DataItemResult mArray;

    public LotListAdapter(Activity activity, DataItemResult array, RecyclerClickListener callback) {
        mInflater = LayoutInflater.from(activity);
        this.callback = callback;
        mArray = array;
    }


    /**
     * A position below 0 or at or beyond the count gives null instead of an index error.
     */
    public DataItemDetail getItem(int position) {
        if (position >= 0 && position < mArray.getDataCount())
            return mArray.getItem(position);
        else
            return null;
    }

    class ItemView extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView mView;

        public ItemView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_layout)
        void onClick() {
            // Clicks that CommonUtils.isFastDoubleClick flags return before reaching the callback,
            // on top of the binder's own debouncing.
            if (CommonUtils.isFastDoubleClick()) return;
            if (LotListAdapter.this.callback != null) {
                // The tag is the position written at the last bind of this holder. A row bound at
                // position 3 therefore reports 3 and mArray.getItem(3).
                int position = (int) mView.getTag();
                LotListAdapter.this.callback.onClick(position, mArray.getItem(position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.list_item_trade_lot, parent, false);
        ItemView itemView = new ItemView(convertView);
        return itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemView itemMain = (ItemView) holder;
        if (itemMain.mView != null) {
            DataItemDetail item = getItem(position);
            itemMain.mView.setText(item.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            // Storing the position on the view is what lets onClick find the entry without keeping
            // a position field on the holder.
            itemMain.mView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // With no array, the list is empty rather than failing.
        if (mArray != null) {
            return mArray.getDataCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes when entries before it are inserted or
        // removed.
        return position;
    }

}
