/*
 * Called with the holder whose drag should start now.
 */
package gw.com.android.ui.quote2.widget;

import android.support.v7.widget.RecyclerView;

/**
 * 按住拖动把手时开始拖动
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
