/*
 * Binds a clear button to an EditText. The button is found by id in an enclosing layout, shown
 * only while the field has focus and text, and empties the field when tapped. Visibility is
 * recomputed in three places: at bind time, on every text change and on every focus change. Each
 * of these may post a message code to the optional Handler. Any focus listener already set is kept
 * and runs before the added one.
 */
package www.com.library.util;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

/**
 * 输入框的清除按钮：有焦点且有内容时显示，点击清空。
 * 传入 Handler 时发送消息：
 * 100301 点清除按钮清空，100302 内容变化且不为空，100303 获得焦点且有内容，
 * 100304 失去焦点，100305 输入变为空。
 */
public class CommonTextWatcher {

    public static final int MSG_CLEARED = 100301;
    public static final int MSG_TEXT_CHANGED = 100302;
    public static final int MSG_FOCUS_WITH_TEXT = 100303;
    public static final int MSG_FOCUS_LOST = 100304;
    public static final int MSG_TEXT_EMPTY = 100305;

    public static void bind(EditText editText, int clearViewId) {
        bind(editText, clearViewId, null);
    }

    public static void bind(final EditText editText, int clearViewId, final Handler handler) {
        // Searching the ancestors lets the button sit beside the field rather than inside it. If
        // no button is found, only the text and focus messages are wired.
        final View clearView = findClearView(editText, clearViewId);
        if (clearView != null) {
            clearView.setVisibility(editText.hasFocus() && editText.length() > 0 ? View.VISIBLE : View.GONE);
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText also fires afterTextChanged; if the field has focus, that posts
                    // MSG_TEXT_EMPTY before the MSG_CLEARED below.
                    editText.setText("");
                    clearView.setVisibility(View.GONE);
                    send(handler, MSG_CLEARED);
                }
            });
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (clearView != null) {
                    clearView.setVisibility(editText.hasFocus() && s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                // Changes made while the field is unfocused, such as a setText from code, update
                // visibility but post nothing.
                if (editText.hasFocus()) {
                    send(handler, s.length() > 0 ? MSG_TEXT_CHANGED : MSG_TEXT_EMPTY);
                }
            }
        });
        // setOnFocusChangeListener replaces rather than adds, so the previous listener is captured
        // and chained. Binding the same field twice wraps it twice, and each focus message is then
        // posted twice.
        final View.OnFocusChangeListener oldListener = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (oldListener != null) {
                    oldListener.onFocusChange(v, hasFocus);
                }
                if (clearView != null) {
                    clearView.setVisibility(hasFocus && editText.length() > 0 ? View.VISIBLE : View.GONE);
                }
                if (!hasFocus) {
                    send(handler, MSG_FOCUS_LOST);
                } else if (editText.length() > 0) {
                    // Gaining focus on an empty field posts nothing.
                    send(handler, MSG_FOCUS_WITH_TEXT);
                }
            }
        });
    }

    /**
     * 从输入框所在的布局逐级向上查找清除按钮
     */
    private static View findClearView(View view, int id) {
        ViewParent parent = view.getParent();
        // The walk stops at the view root, whose parent is not a View, and returns null there. The
        // nearest ancestor whose subtree contains the id supplies the button.
        while (parent instanceof View) {
            View found = ((View) parent).findViewById(id);
            if (found != null) {
                return found;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private static void send(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
