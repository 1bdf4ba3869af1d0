/*
 * Callback run from BasePopWindow's dismiss listener after the window alpha has been restored.
 */
package www.com.library.dialog;

/**
 * 弹窗关闭回调
 */
public interface DialogDismissedListener {

    void onDismissed();
}
