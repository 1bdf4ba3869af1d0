/*
 * Adapts news rows held in a DataItemResult to a RecyclerView, one list_item_news view per row
 * showing the title, the time and an image loaded with Glide. The fragment feeds it through
 * replaceData and addData. Titles of read items are drawn in a different theme colour; read ids
 * come from AppTerminal at construction, plus any added later with addMark. A tap on a row reads
 * the position stored as the row's tag and passes it, with its item, to the click listener.
 */
package gw.com.android.ui.news;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;

import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.ColorThemeUtil;

import java.util.ArrayList;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.view.RecyclerClickListener;

public class NewsItemAdapter extends RecyclerView.Adapter{
    private DataItemResult mArray;
    private LayoutInflater mInflater = null;
    private RecyclerClickListener mClickListener = null;
    private Context mContext;
    private ArrayList<Integer> mMarkList = null;

    /**
     * type selects which read marks are loaded. mMarkList starts empty and is handed to
     * getNewsMarkReads before it is used as the read set.
     */
    public NewsItemAdapter(Activity context, String type, RecyclerClickListener clickListener) {
        mInflater = context.getLayoutInflater();
        mClickListener = clickListener;
        mArray = new DataItemResult();
        mContext = context;

        mMarkList = new ArrayList<>();
        AppTerminal.instance().getNewsMarkReads(1, type, mMarkList);
        Logger.e(mMarkList.toString());
    }

    public void addMark(int newsId) {
        mMarkList.add(newsId);
    }

    /**
     * This is a linear search, so an id added twice still matches. The == compares the unboxed
     * Integer with the int id.
     */
    private boolean getMark(int newsId) {
        if (mMarkList != null && mMarkList.size() > 0) {
            for (int i = 0; i < mMarkList.size(); i++) {
                if (mMarkList.get(i) == newsId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * appendItems keeps the existing rows, so addData suits later pages; replaceData clears first,
     * for a refresh.
     */
    public void addData(DataItemResult dataList) {
        mArray.appendItems(dataList);
        notifyDataSetChanged();
    }

    public void replaceData(DataItemResult dataList) {
        mArray.clear();
        mArray.appendItems(dataList);
        notifyDataSetChanged();
    }

    /**
     * Returns null for any position outside 0 to count - 1 instead of throwing.
     */
    public DataItemDetail getItem(int pos) {
        if (mArray == null || pos < 0 || pos >= mArray.getDataCount()) {
            return null;
        }
        return mArray.getItem(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_news, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ItemHolder holder = (ItemHolder)viewholder;
        DataItemDetail newsItem = getItem(position);
        if (newsItem != null) {
            // onViewClick reads this tag back as the position; it is set only when an item exists
            // at this position.
            holder.itemView.setTag(position);

            holder.mTextview.setText(newsItem.getString("title"));
            holder.mTimeview.setText(newsItem.getString("ctime"));

            if (getMark(newsItem.getInt("id"))) {
                holder.mTextview.setTextColor(ColorThemeUtil.instance().color_h);
            } else {
                holder.mTextview.setTextColor(ColorThemeUtil.instance().color_b);
            }
            // The image URL is built from the item's id as a string. The placeholder shows while
            // the image loads and also when loading fails.
            String url = ConfigUtil.instance().getNewsImageUrl(ConfigType.HTML_NEWS_IMAGE_TAG, newsItem.getString("id"));

            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.mipmap.a_news_nopic)
                    .error(R.mipmap.a_news_nopic)
                    .into(holder.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        if (mArray != null) {
            return mArray.getDataCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns the position itself as the item id.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_icon)
        ImageView mImageView;
        @BindView(R.id.tv_news_title)
        TextView mTextview;
        @BindView(R.id.tv_news_time)
        TextView mTimeview;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.item_layout)
        void onViewClick() {
            // Does nothing when the adapter was built without a click listener.
            if (mClickListener != null) {
                int pos = (int) itemView.getTag();
                mClickListener.onClick(pos, getItem(pos));
            }
        }
    }
}
