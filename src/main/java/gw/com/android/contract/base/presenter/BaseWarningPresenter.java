/*
 * Generic base for warning presenters: attachView stores the view and detachView clears it to
 * null, so subclasses must null-check mView before using it.
 */
package gw.com.android.contract.base.presenter;

/**
 * 预警功能 MVP 的 Presenter 基类：持有界面，界面销毁时解除
 */
public abstract class BaseWarningPresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
