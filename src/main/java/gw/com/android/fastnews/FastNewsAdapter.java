/*
 * Binds news items to a vertical timeline list: each row shows a title and a creation time, with a
 * connecting line above every row but the first.
 */
package gw.com.android.fastnews;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fxmj01.fx.R;

import java.util.ArrayList;

public class FastNewsAdapter extends RecyclerView.Adapter<FastNewsAdapter.FastNewsHolder> {

    Activity mActivity;
    /**
     * The caller's list itself, not a copy; the caller mutates it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<FastNews.DataBeanX.DataBean> fastNews;


    public FastNewsAdapter(Activity mActivity, ArrayList<FastNews.DataBeanX.DataBean> fastNews) {
        this.mActivity = mActivity;
        this.fastNews = fastNews;
    }

    @NonNull
    @Override
    public FastNewsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        FastNewsHolder holder = new FastNewsHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_fast_news, viewGroup, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FastNewsHolder fastNewsHolder, final int i) {

        FastNews.DataBeanX.DataBean bean = fastNews.get(i);

        // Row 0 has nothing above it, so its upper connector line is hidden; views are recycled,
        // so the other branch must show the line again.
        if (i == 0){
            fastNewsHolder.vLine1.setVisibility(View.GONE);
        } else {
            fastNewsHolder.vLine1.setVisibility(View.VISIBLE);
        }

        fastNewsHolder.tvContent.setText(bean.getTitle());
        fastNewsHolder.tvTime.setText(bean.getCreated_at());


    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return fastNews == null ? 0: fastNews.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets text and
     * visibility.
     */
    class FastNewsHolder extends RecyclerView.ViewHolder{

        TextView tvTime, tvContent;
        View vLine1, vDot;

        public FastNewsHolder(@NonNull View itemView) {
            super(itemView);

            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            vDot= itemView.findViewById(R.id.v_dot);
            vLine1 = itemView.findViewById(R.id.v_line_1);
        }
    }

}
