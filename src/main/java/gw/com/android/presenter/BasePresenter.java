/*
 * Base for presenters: holds a main-thread Handler, the host Activity, a callback target and an
 * RxJava subscription, which clear() releases.
 */
package gw.com.android.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.reactivex.disposables.Disposable;

/**
 * 接分层的中间层，一个XXPresenter就是一个MVP
 */
public abstract class BasePresenter {
    protected Handler mHandler;

    public void setPresenterImpl(PresenterImpl impl) {
        this.mRequestImpl = impl;
    }

    public PresenterImpl mRequestImpl;
    public Activity mContext;
    public Disposable rxBusRegister;

    public BasePresenter() {
        super();
        // Bound to the main looper, so posted work runs on the UI thread whichever thread builds
        // the presenter.
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

    }

    public void init() {

    }

    protected void onResultPresenter(Bundle bundle) {

    }


    public void clear() {
        if (mHandler != null) {
            // A null token removes every pending callback and message; mHandler is then null, so
            // nothing may post after clear().
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mContext = null;
        if (rxBusRegister != null) {
            if (!rxBusRegister.isDisposed()) {
                rxBusRegister.dispose();
                rxBusRegister = null;
            }
        }

    }
}
