/*
 * Backs the editable list of self-selected quotes: it loads the list from DataManager, shows each
 * product's name, sub name and held position count, and draws a checkbox image from a per-item
 * "isSelected" flag. A touch on the drag handle asks the OnStartDragListener to start a drag, and
 * each resulting onItemMove swaps adjacent entries and then saves the order to DataManager and
 * AppTerminal; the to-top button moves an item to index 0 and saves the same way. Each checkbox
 * toggle reports the new selected count to the ItemClickListener, and OnTickListRemove deletes
 * every selected item.
 */
package gw.com.android.ui.quote2.editquote;

import android.app.Activity;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.quote2.widget.ItemTouchHelperAdapter;
import gw.com.android.ui.quote2.widget.OnStartDragListener;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.TintImageView;

public class OptionalListAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter{
    /**
     * The adapter's own result list; every position passed in by the RecyclerView indexes it
     * directly.
     */
    private DataItemResult mTickList;
    /**
     * Filled with false for each index by init and replaced wholesale by setMap.
     */
    public HashMap<Integer, Boolean> checkMap;
    private BaseActivity mOwnerAct;
    private LayoutInflater mInflater = null;
    private final OnStartDragListener mDragStartListener;
    /**
     * Must be set through setOnItemClickListener before a checkbox is tapped, because
     * OnCheckboxClick calls it without a null check.
     */
    private ItemClickListener mItemClickListener;

    public OptionalListAdapter(Activity act, OnStartDragListener dragLinener) {
        mOwnerAct = (BaseActivity) act;
        mInflater = act.getLayoutInflater();
        mDragStartListener = dragLinener;
        checkMap = new HashMap<>();

        mTickList = new DataItemResult();
        mTickList.appendItems(DataManager.instance().getSelfTickList());
        Logger.e("mTick2 size = " + mTickList.getDataCount());
        // init clears every item's "isSelected" flag, so the edit screen always starts with
        // nothing selected.
        init();
    }

    private void init() {
        // An empty list leaves checkMap empty.
        if (mTickList == null || mTickList.getDataCount() <= 0) {
            return;
        }
        int size = mTickList.getDataCount();
        for (int i = 0; i < size; i++) {
            mTickList.getItem(i).setBooleanValue("isSelected", false);
            checkMap.put(i, false);
        }
    }

    public DataItemDetail getItem(int i) {
        // An out-of-range index yields null instead of throwing; onBindViewHolder and
        // removeQuoteItem both test for that null.
        if (mTickList == null || i < 0 || i >= mTickList.getDataCount()) {
            return null;
        }
        return mTickList.getItem(i);
    }

    /**
     * Unlike the constructor, refreshData does not run init, so reloaded items keep whatever
     * "isSelected" value they carry.
     */
    public void refreshData() {
        mTickList.clear();
        mTickList.appendItems(DataManager.instance().getSelfTickList());
        notifyDataSetChanged();
    }

    /**
     * Hands the current list and its order to DataManager; the callers here then also pass
     * DataManager's self codes to AppTerminal.
     */
    public void saveSelfData() {
        DataManager.instance().addSelfTickList(mTickList);
    }

    // create new views (invoked by the layout manager)
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = mInflater.inflate(R.layout.optional_item_layout, parent,
                false);
        return new ItemViewHolder(itemView);
    }

    // replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder menuHolder = (ItemViewHolder) holder;
        DataItemDetail item = getItem(position);
        if (item != null) {
            String quoteName = DataManager.instance().getPrdName(item);
            // The tag is set only when a product name resolves, and OnCheckboxClick reads the item
            // back from that tag.
            if (quoteName != null) {
                menuHolder.itemView.setTag(item);
                menuHolder.name.setText(quoteName);
                menuHolder.enName.setText(item.getString("SubSymbolName"));
            }
            // The held count is looked up by CodeId; INVISIBLE rather than GONE keeps the row
            // layout the same when the count is zero or below.
            int holdNum = DataManager.instance().getPositionNum(item.getInt("CodeId"));
            menuHolder.tvProductState.setText(holdNum + "");
            if(holdNum <= 0){
                menuHolder.tvProductState.setVisibility(View.INVISIBLE);
            }else {
                menuHolder.tvProductState.setVisibility(View.VISIBLE);
            }
        }

       // The listener is replaced on each bind and captures this holder, so a drag always starts
       // from the row that was touched.
       menuHolder.editsort.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no network no drag starts, and returning false leaves the touch to other
                // handlers.
                if(!NetworkMonitor.hasNetWork()){
                    return false;
                }
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(menuHolder);
                }
                // The analytics event fires for every touch event on the handle, not only
                // ACTION_DOWN, so one drag can record several events.
                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct , "dragsort") ;
                return false;
            }
        });
       menuHolder.to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
               NBSActionInstrumentation.onClickEventEnter(view, this);
               if(!NetworkMonitor.hasNetWork()){
                   SensorsDataAutoTrackHelper.trackViewOnClick(view);
                   NBSActionInstrumentation.onClickEventExit();
                   return;
               }
               // the bound position is stale after a drag, which only moves the item
               int currentPosition = menuHolder.getAdapterPosition();
               // NO_POSITION means the holder has no current adapter position; the position from
               // the last bind is used instead.
               if (currentPosition == RecyclerView.NO_POSITION) {
                   currentPosition = position;
               }
               // Removes the item, then inserts it at the front: tapping the third row of A, B, C
               // yields C, A, B.
               DataItemDetail item = mTickList.getDataList().remove(currentPosition);
                mTickList.addItem(0,item);
                OptionalListAdapter.this.saveSelfData();
                AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                // A full refresh is used because every row from 0 up to the old index has shifted
                // by one.
                OptionalListAdapter.this.notifyDataSetChanged();
                MobclickEventUtlis.MobclickEventByAccountType(mOwnerAct , "ClickTop") ;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (item != null) {
            // Selected rows get the choose image tinted with color_k; unselected rows get the
            // unchoose image tinted with color_c.
            if (item.getBoolean("isSelected")) {
                menuHolder.checkBox.setImageResource(R.mipmap.a_quote_editchoose);
                menuHolder.checkBox.setColorValue(ColorThemeUtil.instance().color_k,ColorThemeUtil.instance().color_k);
            } else {
                menuHolder.checkBox.setImageResource(R.mipmap.a_quote_editunchoose);
                menuHolder.checkBox.setColorValue(ColorThemeUtil.instance().color_c,ColorThemeUtil.instance().color_c);
            }
            Logger.e("position:" + position + "..Checked:::" + item.getBoolean("isSelected"));
        }
    }

    /**
     * Counts the true values in the given map, such as checkMap.
     */
    private int selected(HashMap<Integer,Boolean> check){
        int selectednum = 0 ;
        Iterator<Integer> iter = check.keySet().iterator() ;
        Boolean value = false;
        int key;
        while(iter.hasNext()){
            key = iter.next() ; // 得到key
            value = check.get(key) ; // 得到value
            if(value){
                selectednum++;
            }
        }
        return selectednum;
    }

    /**
     * Selects or clears every item at once; checkMap is left as it is.
     */
    public void setTickSelected(boolean selected) {
        int size = mTickList.getDataCount();
        for (int i = 0; i < size; i++) {
            mTickList.getItem(i).setBooleanValue("isSelected", selected);
        }
        notifyDataSetChanged();
    }

    //获取选中的数量
    public int TickListSelected (){
        // Counts the items whose "isSelected" flag is true.
        if(mTickList == null || mTickList.getDataCount() <= 0){
            return 0;
        }
        int nSelectCount = 0;
        int count = mTickList.getDataCount();
        for(int i = 0; i < count; i++){
            DataItemDetail item = getItem(i);
            if(item.getBoolean("isSelected")){
                nSelectCount++;
            }
        }

        return nSelectCount;
    }

    public void OnTickListRemove(){
        if(mTickList == null || mTickList.getDataCount() <= 0){
            return;
        }

        // Removing through the iterator avoids a ConcurrentModificationException; null entries are
        // skipped and stay in the list.
        Iterator<DataItemDetail> iterator = mTickList.getDataList().iterator();
        while (iterator.hasNext()){
            DataItemDetail item = iterator.next();
            if(item == null){
                continue;
            }
            else if(item.getBoolean("isSelected")){
                iterator.remove();
            }
        }
        // Nothing is saved here; keeping the removal past this adapter is left to the caller
        // through saveSelfData.
        this.notifyDataSetChanged();
    }

    // return the size of your datas (invoked by the layout manager)
    @Override
    public int getItemCount() {

        if (mTickList != null) {
            return mTickList.getDataCount();
        }
        return 0;
    }
    /**
     * OnCheckboxClick passes the selected count from TickListSelected to onItemClick, not a row
     * position.
     */
    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }
    public HashMap<Integer, Boolean> getMap() {
        return checkMap;
    }
    /**
     * Replaces the map and redraws every row.
     */
    public void setMap(HashMap<Integer, Boolean> map){
        this.checkMap  = map;
        notifyDataSetChanged();
    }

    // provides a reference to the views of each data item
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.product_name)
        TextView name;
        @BindView(R.id.product_sub_name)
        TextView enName;

        @BindView(R.id.checkbox)
        TintImageView checkBox;

        @BindView(R.id.product_states)
        TextView tvProductState;

        @BindView(R.id.editsort)
        ImageView editsort;

        @BindView(R.id.to_top)
        ImageView to_top;

        public ItemViewHolder(View v) {
            super(v);
            // ButterKnife.bind runs the generated binder, which fills the fields and hooks up
            // OnCheckboxClick.
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.checkbox)
        void OnCheckboxClick() {
            // The tag is the item that onBindViewHolder attached to this row.
            DataItemDetail tag = (DataItemDetail) itemView.getTag();
            // The flag is flipped before counting, so the listener sees the count after the
            // change: with two items selected, checking a third reports 3.
            if(tag.getBoolean("isSelected")){
                tag.setBooleanValue("isSelected", false);
                mItemClickListener.onItemClick(TickListSelected());
            }
            else{
                tag.setBooleanValue("isSelected", true);
                mItemClickListener.onItemClick(TickListSelected());
            }
            //刷新复选框
            notifyDataSetChanged();
        }
    }
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }



    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Logger.e("OptionalListAdapter onItemMove form = " + fromPosition + ", to = " + toPosition);

        // Adjacent swaps move the item and shift everything in between: moving index 0 to 2 in A,
        // B, C swaps (0,1) to give B, A, C, then (1,2) to give B, C, A.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mTickList.getDataList(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mTickList.getDataList(), i, i - 1);
            }
        }

        // notifyItemMoved keeps the drag animation running, and the new order is saved after every
        // single move step.
        notifyItemMoved(fromPosition, toPosition);
        saveSelfData();
        AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        Logger.e("OptionalListAdapter onItemDismiss position = " + position + ", " + mTickList.getDataCount());
        // Positions outside the list are ignored.
        if (position < 0 || position >= mTickList.getDataCount()) {
            return;
        }
        mTickList.removeByIndex(position);
        notifyItemRemoved(position);
        // Rebinding the rows after the removed one refreshes the positions their click handlers
        // captured at bind time.
        notifyItemRangeChanged(position, mTickList.getDataCount() - position);
    }

    public void removeQuoteItem(int codeid) {
        // Only the first item with a matching CodeId is removed; the loop stops right after the
        // removal.
        for (int i = 0; i < getItemCount(); i++) {
            DataItemDetail item = getItem(i);
            if (item == null || item.getInt("CodeId") != codeid) {
                continue;
            }

            onItemDismiss(i);
            break;
        }
    }

    public void addQuoteItem(DataItemDetail item) {
        // A new item starts unselected and is appended at the end of the list.
        item.setBooleanValue("isSelected", false);
        mTickList.addItem(item);
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever it moves.
        return position;
    }


}
