/*
 * Base class for tab fragments whose view is built once and reused when the view is recreated. It
 * gives subclasses hooks for layout and setup, plus no-op notification callbacks that a host can
 * call. Rx subscriptions handed to bindSubscription are collected and disposed when the fragment
 * is destroyed, not when its view is.
 */
package www.com.library.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import www.com.library.dialog.ToastPopWindow;

/**
 * 标签页 Fragment 基类。首次 onCreateView 时把 getLayoutId() 填充到 mRootView，
 * 然后依次调用 registerRxBus、initLayoutView、initViewData；之后视图重建时复用 mRootView。
 * 服务器连接、行情、账户等通知由宿主界面转发给对应方法，默认不做处理。
 */
public abstract class PushMsgTabFragment extends Fragment {

    /**
     * Kept after onDestroyView, so the same view object, with its state, is returned on the next
     * onCreateView.
     */
    protected View mRootView = null;
    /** 子 Fragment 管理器 */
    protected FragmentManager mFragmentManager = null;
    protected FragmentTransaction mFragmentTransaction = null;

    /** 资源管理，onDestroy 时释放 */
    private CompositeDisposable mCompositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only when no view exists yet; otherwise the kept view is detached from its old
        // parent, because a View that already has a parent cannot be added to the new container.
        if (mRootView == null) {
            // With attachToRoot set to false, the fragment machinery adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(getLayoutId(), container, false);
            mFragmentManager = getChildFragmentManager();
            // Runs once per fragment instance: RxBus registration, then initLayoutView, then
            // initViewData, so data loading can rely on the views set up before it.
            registerRxBus();
            initLayoutView();
            initViewData();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initLayoutView();

    protected abstract void initViewData();

    /**
     * 注册 RxBus，子类重写
     */
    public void registerRxBus() {
    }

    /**
     * @param subscription 绑定 rx资源管理
     */
    public void bindSubscription(Disposable subscription) {
        // Created on first use, so fragments that never bind a subscription allocate no container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    /**
     * 发送行情订阅
     */
    public void onSendQuote() {
    }

    /**
     * 产品列表变化通知
     */
    public void onSymbolNotify() {
    }

    /**
     * 单个产品行情变化通知
     */
    public void onSymbolNotify(int codeId) {
    }

    /**
     * 账户信息变化通知
     */
    public void onAccountNotify() {
    }

    /**
     * Quote Server Push Notice
     */
    public void quoteServerNotice(Boolean state) {
        // Only logs at error level; subclasses override this to react to connection state changes.
        Logger.e(getClass().getSimpleName() + " quoteServerNotice " + state);
    }

    /**
     * Trade Server Push Notice
     */
    public void tradeServerNotice(Boolean state) {
        Logger.e(getClass().getSimpleName() + " tradeServerNotice " + state);
    }

    public void showToastPopWindow(String msg) {
        // getActivity returns null once the fragment is detached, so the toast is skipped.
        if (getActivity() != null) {
            new ToastPopWindow(getActivity(), msg).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // clear disposes every bound subscription but leaves the container usable, so
            // subscriptions added later are still tracked.
            mCompositeDisposable.clear();
        }
    }
}
