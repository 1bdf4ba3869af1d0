package gw.com.android.ui.bulletin;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.ColorThemeUtil;

import java.util.ArrayList;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DoubleConverter;
import www.com.library.util.StringFormatter;
import www.com.library.view.RecyclerClickListener;

/**
 * Adapter for the bulletin list. It colours each row by whether its dataid is in the read-mark
 * list.
 */
public class BulletinItemAdapter extends RecyclerView.Adapter {
    private DataItemResult mArray;
    private LayoutInflater mInflater = null;
    private RecyclerClickListener mClickListener = null;
    private ArrayList<Integer> mMarkList = null;

    public BulletinItemAdapter(Activity activity, String type, RecyclerClickListener listener) {
        mInflater = activity.getLayoutInflater();
        mClickListener = listener;
        mArray = new DataItemResult();
        mMarkList = new ArrayList<>();
        // Fills mMarkList with read ids.
        AppTerminal.instance().getNewsMarkReads(2, "0", mMarkList);
        Logger.e(mMarkList.toString());
    }

    public void addMark(int msgId) {
        mMarkList.add(msgId);
    }

    public void refreshMark(String type) {
        // Clears the list before refilling it, so the marks mirror a fresh load rather than piling
        // up duplicates.
        mMarkList.clear();
        AppTerminal.instance().getNewsMarkReads(2, "0", mMarkList);
        notifyDataSetChanged();
    }

    /**
     * Linear scan. The Integer entry is unboxed before the comparison, so values are compared, not
     * references.
     */
    private boolean getMark(int msgId) {
        if (mMarkList != null && mMarkList.size() > 0) {
            for (int i = 0; i < mMarkList.size(); i++) {
                if (mMarkList.get(i) == msgId) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addData(DataItemResult array) {
        mArray.appendItems(array);
        notifyDataSetChanged();
    }

    public void replaceData(DataItemResult array) {
        mArray.clear();
        mArray.appendItems(array);
        notifyDataSetChanged();
    }

    public DataItemDetail getItem(int id) {
        // Out-of-range or negative positions return null instead of throwing.
        if (mArray == null || id < 0 || id >= mArray.getDataCount()) {
            return null;
        }
        return mArray.getItem(id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.list_item_bulletin, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder viewHolder = (ItemHolder) holder;
        DataItemDetail newItem = getItem(position);
        if (newItem != null) {
            // The tag carries the position to onViewClick. Every data change calls
            // notifyDataSetChanged, so the tag is refreshed on rebind.
            viewHolder.itemView.setTag(position);
            // Description wins when it is non-empty; otherwise content is shown.
            if (newItem.getString("description") != null && newItem.getString("description").length() > 0) {
                viewHolder.mContentview.setText(newItem.getString("description"));
            } else {
                viewHolder.mContentview.setText(newItem.getString("content"));
            }

            // Subcolumn "1" gets a bracketed prefix. Prefix and title are coloured separately: [0,
            // pre.length()) and [pre.length(), end).
            if (newItem.getString("subcolumn").equals("1")) {
                String pre = "[" + AppMain.getAppString(R.string.bulleti_important) + "] ";
                SpannableString str = new SpannableString(pre + newItem.getString("title"));
                if (getMark(newItem.getInt("dataid"))) {
                    str.setSpan(new ForegroundColorSpan(ColorThemeUtil.instance().color_h), 0, pre.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new ForegroundColorSpan(ColorThemeUtil.instance().color_h), pre.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    str.setSpan(new ForegroundColorSpan(ColorThemeUtil.instance().color_l), 0, pre.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new ForegroundColorSpan(ColorThemeUtil.instance().color_b), pre.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                viewHolder.mTextview.setText(str);
            } else {
                viewHolder.mTextview.setText(newItem.getString("title"));
                if (getMark(newItem.getInt("dataid"))) {
                    viewHolder.mTextview.setTextColor(ColorThemeUtil.instance().color_h);
                } else {
                    viewHolder.mTextview.setTextColor(ColorThemeUtil.instance().color_b);
                }
            }

            if (getMark(newItem.getInt("dataid"))) {
                viewHolder.mNewsDetail.setTextColor(ColorThemeUtil.instance().color_h);
                viewHolder.mContentview.setTextColor(ColorThemeUtil.instance().color_h);
            } else {
                viewHolder.mNewsDetail.setTextColor(ColorThemeUtil.instance().color_l);
                viewHolder.mContentview.setTextColor(ColorThemeUtil.instance().color_m);
            }

            String times = newItem.getString("createtimestamp");
            if ("".equals(times)) {
                // Keeps the first 10 characters of createtime. A shorter string throws
                // StringIndexOutOfBoundsException.
                viewHolder.mTimeview.setText(newItem.getString("createtime").subSequence(0, 10));
            } else {
                // createtimestamp is divided by 1000 before formatting as seconds, e.g. 5000
                // becomes 5.
                viewHolder.mTimeview.setText(StringFormatter.instance().secToDateTimeHM(DoubleConverter.toLongData(times) / 1000));
            }

            if (StringFormatter.IsToday(StringFormatter.instance().secToDateTime(DoubleConverter.toLongData(times) / 1000))) {
                viewHolder.mNewview.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mNewview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mArray != null) {
            return mArray.getDataCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across data changes.
        return position;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_news_title)
        TextView mTextview;

        @BindView(R.id.tv_news_time)
        TextView mTimeview;

        @BindView(R.id.iv_news)
        ImageView mNewview;

        @BindView(R.id.tv_news_content)
        TextView mContentview;

        @BindView(R.id.tv_news_detail)
        TextView mNewsDetail;//查看详情

        public ItemHolder(View v) {
            super(v);
            // Binds in the constructor, so the views are set before the first onBindViewHolder.
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.item_layout)
        void onViewClick() {
            if (mClickListener != null) {
                // Reads the position stored by onBindViewHolder rather than asking the holder for
                // its adapter position.
                int position = (Integer) itemView.getTag();
                mClickListener.onClick(position, mArray.getItem(position));
            }
        }
    }
}
