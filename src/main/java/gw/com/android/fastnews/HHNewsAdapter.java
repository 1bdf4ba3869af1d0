/*
 * Binds a list of news items to rows showing an image, a title and a creation time, with images
 * loaded through Glide. Tapping a row opens H5WebActivity on a detail URL built from the item's
 * id. The list arrives through updateData, which keeps the caller's list by reference and redraws
 * every row.
 */
package gw.com.android.fastnews;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class HHNewsAdapter extends RecyclerView.Adapter<HHNewsAdapter.HHNewsHolder> {
    Activity mActivity;
    /**
     * Null until updateData is first called. getItemCount reports 0 in that state, so
     * onBindViewHolder never indexes a null list.
     */
    private ArrayList<HHNewsBean.ValueBean> mItemsBeanArrayList;
    public HHNewsAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public HHNewsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        HHNewsHolder holder = new HHNewsHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_hh_news_item, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HHNewsHolder holder, int position) {
        // item is final so the click listener captures the item bound at this moment. When a
        // holder is recycled, rebinding it replaces the listener.
        final HHNewsBean.ValueBean item = mItemsBeanArrayList.get(position);
        String imgurl = item.getImgurl();
        Glide.with(mActivity).load(imgurl).into(holder.ivPic);
        holder.tvContent.setText(item.getTitle());
        holder.tvTime.setText(item.getCreated());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only the url extra is sent, so H5WebActivity keeps its layout's default title.
                String url = "http://m.91pme.com/index/detail/i/"+item.getId()+".html";
                Intent intent = new Intent(mActivity, H5WebActivity.class);
                intent.putExtra("url",url);
                mActivity.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    public void updateData(ArrayList<HHNewsBean.ValueBean> mItemsBeanArrayList){
        // Stores the same list object without copying it, so later changes to that list appear on
        // the next redraw. HHNewsFragment relies on this by passing in its own datas list.
        this.mItemsBeanArrayList = mItemsBeanArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemsBeanArrayList == null ? 0 : mItemsBeanArrayList.size();
    }

    class HHNewsHolder extends RecyclerView.ViewHolder{
        TextView tvContent;
        TextView tvTime;
        ImageView ivPic;
        TextView tvTag;
        public HHNewsHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }
}
