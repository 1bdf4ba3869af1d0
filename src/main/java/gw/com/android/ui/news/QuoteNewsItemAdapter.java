/*
 * Holds the news items of the news list and turns each one into a row showing title, date,
 * optional source, an image and a headline marker. The fragment fills it through replaceData for
 * the first page and addData for later ones, and each of these redraws the whole list. Every bound
 * row stores its position as its view tag. The holder's click handler reads that tag to pass the
 * position and the item to the listener given at construction.
 */
package gw.com.android.ui.news;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import gw.com.android.ui.news.model.NewsBean;

import java.util.ArrayList;
import java.util.List;

import www.com.library.app.Logger;

public class QuoteNewsItemAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater = null;
    private RecyclerClickListener mClickListener = null;
    private List<NewsBean.ListBean> mArray;
    private Context mContext;
    private String quoteNewsUrl;
    private int quoteNewsType;
    private boolean isheadLines;

    /**
     * Appends in order and does not remove duplicates; newsList must not be null, since addAll
     * would throw.
     */
    public void addData(List<NewsBean.ListBean> newsList) {
        mArray.addAll(newsList);
        notifyDataSetChanged();
    }

    /**
     * Clears the current items before adding, with the same non-null rule as addData.
     */
    public void replaceData(List<NewsBean.ListBean> newsList) {
        mArray.clear();
        mArray.addAll(newsList);
        notifyDataSetChanged();
    }

    /**
     * An out-of-range position, or a null list, gives null instead of throwing; onBindViewHolder
     * checks for that null.
     */
    public NewsBean.ListBean getItem(int position) {
        if (mArray != null && position >= 0 && position < mArray.size()) {
            return mArray.get(position);
        } else {
            return null;
        }
    }

    public interface RecyclerClickListener {
        public void onClick(final int position, final NewsBean.ListBean item);
    }

    public QuoteNewsItemAdapter(Activity activity, RecyclerClickListener listener, int quoteNewsType, boolean isheadLines) {
        mInflater = activity.getLayoutInflater();
        mClickListener = listener;
        mArray = new ArrayList<>();
        this.mContext = activity;
        this.quoteNewsType = quoteNewsType;
        this.isheadLines = isheadLines;
        // The image base address is read once here and later put in front of relative image paths
        // in onBindViewHolder.
        quoteNewsUrl = ConfigUtil.instance().getHttpUrlIp(ConfigType.QUOTENEWS_URL_TAG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_quote_news, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder mHolder = (ItemHolder) holder;
        NewsBean.ListBean content = getItem(position);
        if (content != null) {
            mHolder.itemView.setTag(Integer.valueOf(position));
            mHolder.mTextview.setText(content.getTitle());
            mHolder.mTimeview.setText(content.getPublishDate());
            // The headline marker is the same for every row and comes from the constructor flag.
            if (isheadLines) {
                mHolder.mheadlinesView.setVisibility(View.VISIBLE);
            } else {
                mHolder.mheadlinesView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(content.getSource())) {
                mHolder.mSourceview.setVisibility(View.VISIBLE);
                mHolder.mSourceview.setText("来源:" + content.getSource());
            } else {
                mHolder.mSourceview.setVisibility(View.GONE);
            }
            // The cover is used first; without one, the first image's path is used; with neither,
            // the URL stays empty. Any value lacking http, such as /img/a.jpg, gets quoteNewsUrl
            // in front, so an empty value becomes quoteNewsUrl alone.
            String imgURl = "";
            if (TextUtils.isEmpty(content.getCover())) {
                if (content.getImages().size() > 0) {
                    imgURl = content.getImages().get(0).getFilePath();
                }
            } else {
                imgURl = content.getCover();
            }
            if (!imgURl.contains("http")) {
                imgURl = quoteNewsUrl + imgURl;
            }
            Logger.e("imgURl == " + imgURl);
            // The no-picture image is shown while the image loads and again if loading fails.
            Glide.with(mContext)
                    .load(imgURl)
                    .placeholder(R.mipmap.a_news_nopic)
                    .error(R.mipmap.a_news_nopic)
                    .into(mHolder.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        if (mArray != null) {
            return mArray.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Not static, so that its click handler can reach the adapter's listener and getItem.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.headlines_icon)
        ImageView mheadlinesView;
        @BindView(R.id.img_icon)
        ImageView mImageView;
        @BindView(R.id.tv_news_title)
        TextView mTextview;
        @BindView(R.id.tv_news_time)
        TextView mTimeview;
        @BindView(R.id.tv_news_source)
        TextView mSourceview;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_layout)
        void onViewClick() {
            if (mClickListener != null) {
                // The position comes from the tag set in onBindViewHolder, so it is the position
                // at the last bind.
                int position = (int) itemView.getTag();
                mClickListener.onClick(position, getItem(position));
            }
        }
    }

}
