/*
 * RecyclerView adapter that shows one title row per entry of a DataItemResult. onBindViewHolder
 * stores each row's position as its view tag. MenuHolder.onViewClick reads that tag back to pass
 * the index and the matching entry to the RecyclerClickListener.
 */
package gw.com.android.ui;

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

import www.com.library.model.DataItemResult;
import www.com.library.view.RecyclerClickListener;

public class SimpleItemAdapter extends RecyclerView.Adapter  {

    private LayoutInflater mInflater = null;
    private DataItemResult mArray;
    private RecyclerClickListener mClickListener = null;

    public SimpleItemAdapter(Activity activity, DataItemResult result, RecyclerClickListener listener) {
        mInflater = activity.getLayoutInflater();
        mArray = result;
        mClickListener = listener;
    }

    /**
     * Returns an empty string for a null array or an out-of-range position.
     */
    public String getItem(int position) {
        if (mArray != null && position >= 0 && position < mArray.getDataCount()) {
            return mArray.getItem(position).getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
        }
        return "";
    }

    /**
     * Unlike getItem, an out-of-range position or a null array gives null here.
     */
    public String getKey(int position) {
        if (mArray != null && position >= 0 && position < mArray.getDataCount()) {
            return mArray.getItem(position).getString(ConfigType.CONFIG_TYPE_KEY_TAG);
        }
        return null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_system_arraw, parent, false);

        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuHolder menuHolder = (MenuHolder) holder;

        String item = getItem(position);
        if (item != null) {
            // The position tag is what onViewClick reads, so a row must be bound before it can be
            // clicked.
            menuHolder.itemView.setTag(position);
            menuHolder.mTextview.setText(item);
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null array shows an empty list instead of throwing.
        if (mArray != null) {
            return mArray.getDataCount();
        }
        return 0;
    }

    /**
     * An inner (non-static) class so the holder can reach the adapter's listener and array.
     */
    class MenuHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title)
        TextView mTextview;

        public MenuHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_layout)
        void onViewClick() {
            if (mClickListener != null) {
                // The cast relies on the Integer tag set in onBindViewHolder.
                int position = (Integer) itemView.getTag();
                mClickListener.onClick(position, mArray.getItem(position));
            }
        }
    }
}
