/*
 * Declares a ScrollView subclass whose constructors only pass through to ScrollView, plus a
 * RefreshListener callback type whose onRefresh receives the view.
 */
package www.com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView，RefreshListener 为刷新回调
 */
public class PullDownScrollView extends ScrollView {

    public interface RefreshListener {
        void onRefresh(PullDownScrollView view);
    }

    public PullDownScrollView(Context context) {
        super(context);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
