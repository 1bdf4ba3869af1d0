/*
 * Measures the expandable list with a near-unbounded AT_MOST height, so it takes the full height
 * of all its rows instead of scrolling on its own.
 */
package gw.com.android.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 按全部内容的高度测量的 ExpandableListView，放在 ScrollView 里使用
 */
public class FullExpandListView extends ExpandableListView {

    public FullExpandListView(Context context) {
        super(context);
    }

    public FullExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the size in its low 30 bits, so MAX_VALUE is shifted right by 2 to get
        // the largest size that fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
