/*
 * Lets a list apply a dragged move or a swiped removal.
 */
package gw.com.android.ui.quote2.widget;

/**
 * 列表拖动排序和滑动删除的回调
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
