/*
 * Builds a StateListDrawable that shows the pressed resource while the view is pressed or
 * selected, and the normal resource otherwise.
 */
package www.com.library.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

/**
 * 生成按下/普通两态的背景
 */
public class StateListUtil {

    public static Drawable getDrawList(Context context, int normalResId, int pressedResId) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable pressed = ContextCompat.getDrawable(context, pressedResId);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        // The empty state set matches every state. StateListDrawable uses the first matching
        // entry, so this entry must come last or it would hide the pressed and selected entries.
        drawable.addState(new int[]{}, ContextCompat.getDrawable(context, normalResId));
        return drawable;
    }
}
