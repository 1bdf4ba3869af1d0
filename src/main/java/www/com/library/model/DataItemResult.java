/*
 * An ordered list of DataItemDetail rows, plus detailInfo for summary fields, message and
 * totalPage. Rows are held by reference, so appendItems and getDataList share the same detail
 * objects with the other result or the caller.
 */
package www.com.library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据列表，detailInfo 存放列表的汇总信息
 */
public class DataItemResult {

    private final ArrayList<DataItemDetail> mDataList = new ArrayList<DataItemDetail>();

    public DataItemDetail detailInfo = new DataItemDetail();
    public String message = "";
    public int totalPage = 0;

    public int getDataCount() {
        return mDataList.size();
    }

    /**
     * 下标越界时返回 null
     */
    public DataItemDetail getItem(int index) {
        // Both ends are checked, so probing one past the end yields null instead of throwing.
        if (index < 0 || index >= mDataList.size()) {
            return null;
        }
        return mDataList.get(index);
    }

    public void addItem(DataItemDetail item) {
        mDataList.add(item);
    }

    public void addItem(int index, DataItemDetail item) {
        // Unlike getItem and removeByIndex, this index is not checked; an index outside 0..size
        // throws IndexOutOfBoundsException.
        mDataList.add(index, item);
    }

    public void appendItems(DataItemResult result) {
        if (result != null) {
            mDataList.addAll(result.mDataList);
        }
    }

    public void removeByIndex(int index) {
        if (index >= 0 && index < mDataList.size()) {
            mDataList.remove(index);
        }
    }

    public void removeItem(DataItemDetail item) {
        // DataItemDetail does not override equals, so only the same object is removed, not a row
        // with equal contents.
        mDataList.remove(item);
    }

    public void clear() {
        mDataList.clear();
    }

    /**
     * 返回内部列表本身，调用方的修改直接生效
     */
    public List<DataItemDetail> getDataList() {
        return mDataList;
    }
}
