/*
 * Callback type for a list item click, giving its position and item.
 */
package www.com.library.view;

import www.com.library.model.DataItemDetail;

/**
 * 列表项点击回调，item 可能为 null
 */
public interface RecyclerClickListener {

    void onClick(int position, DataItemDetail item);
}
