/*
 * Tracks whether the quote and trade connections are up and drives the reconnect UI around them.
 * Other code reports link changes through setQuoteState, setTradeState and showProgress. On the
 * first failure of a channel while in the foreground, past login and with the main screen shown,
 * initTimerTask posts a progress signal over RxBus, shows a toast and arms a 10-second timer; the
 * timer's message on the handler clears the reconnect state and hides the progress. The
 * hasReConnect methods ask AppTerminal to reconnect with code 0 for quote, 1 for trade or 2 for
 * both, and a second timer disconnects after three minutes in the background.
 */
package gw.com.android.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;

import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.view.BtnClickListener;

public class ServerConnnectUtil {
    private TimerTask task;

    public static ServerConnnectUtil mInstance;

    private final Timer timer = new Timer();

    /**
     * Counts failure notices for the quote channel since it last connected; showProgress acts only
     * when it reaches 1, and setQuoteState(true) resets it to 0.
     */
    public int autoQuoteConnect = 0;

    public int autoTradeConnect = 0;

    /**
     * True from the moment a reconnect timer is armed until cancelTask runs; while it is set,
     * initTimerTask returns without arming another timer.
     */
    public boolean isReconnect = false;

    public boolean isQuoteConnect = false;

    public boolean isTradeConnect = false;

    /**
     * Read by initTimerTask, showProgress, hasReConnectServer and disConnectServer; only
     * disConnectServer acts when it is true, and the others skip their work.
     */
    public boolean isBackRuning = false;

    public boolean isNetConnect = true;

    /**
     * Lazily creates the shared instance on the first call; the handler field binds to the looper
     * of the thread that makes that call.
     */
    public static ServerConnnectUtil instance() {
        if (null == mInstance) {
            mInstance = new ServerConnnectUtil();
        }
        return mInstance;
    }

    /**
     * Arms the reconnect timer unless the app is in the background, a timer is already armed, the
     * network is down or both channels are connected; for example, quote down with trade up passes
     * the guard.
     */
    public void initTimerTask() {

        if (isBackRuning || isReconnect || !isNetConnect || (instance().isTradeConnect && instance().isQuoteConnect)) {
            return;
        }

        showLoading();

        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // The timer thread fires once after 10 000 ms and only posts message 1, so the state
        // change and UI work in handleMessage run on the handler's looper.
        timer.schedule(task, 10000);
        isReconnect = true;
    }

    /**
     * Clears isReconnect so a later initTimerTask can arm a timer again, hides the progress and
     * cancels any pending timer task.
     */
    public void cancelTask(final boolean isShowToast) {
        isReconnect = false;
        hideLoading();
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Receives message 1 from the reconnect timer task.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Activity activity = AppActivities.getSingleton().currentActivity();
                    // With no live activity the message is dropped without calling cancelTask, so
                    // isReconnect stays true and the progress stays posted.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    cancelTask(false);
                    break;
            }
        }
    };

    /**
     * 显示loading框
     */
    private void showLoading() {

        Logger.e("显示重连加载圈。。。。。。");

        // Subscribers on this tag receive true to show the reconnect progress; hideLoading posts
        // false on the same tag.
        RxBus.getInstance().post("REPLY_STATUS_PROGRESS", true);
        connnectFailToast(AppMain.getAppString(R.string.error_server_connecting));
    }

    /**
     * 隐藏loading框
     */
    public void hideLoading() {

        Logger.e("重连加载圈消失！！！");

        RxBus.getInstance().post("REPLY_STATUS_PROGRESS", false);
    }

    /**
     * A success marks the quote channel connected and resets its failure count, so the next
     * failure counts as the first again; a failure only clears the flag.
     */
    public void setQuoteState(boolean isSucess) {
        if (isSucess) {
            isQuoteConnect = true;
            autoQuoteConnect = 0;
        } else {
            isQuoteConnect = false;
        }
    }


    public void setTradeState(boolean isSucess) {
        if (isSucess) {
            isTradeConnect = true;
            autoTradeConnect = 0;
        } else {
            isTradeConnect = false;
        }
    }

    /**
     * Counts a failure notice: 0 increments the quote counter and 1 the trade counter, while any
     * other value counts nothing and leaves valueCount at 1.
     */
    public void showProgress(int iNotification) {

        int valueCount = 1;
        if (iNotification == 0) {
            autoQuoteConnect++;
            valueCount = autoQuoteConnect;
        } else if (iNotification == 1) {
            autoTradeConnect++;
            valueCount = autoTradeConnect;
        }

        if (!isBackRuning) {
            // Only the first failure since the last success can arm the timer: three quote
            // failures give counts 1, 2 and 3, and only the first reaches initTimerTask.
            if (valueCount == 1) {

                Logger.e("onServerResponse 服务器重连状态 iNotification = " + iNotification + ", " + valueCount);

                Activity activity = AppActivities.getSingleton().currentActivity();
                BaseActivity baseActivity = (BaseActivity) activity;
                // 不在登录页且已进入主界面时才开始重连计时
                if (!(baseActivity instanceof LoginActivity) && GTConfig.instance().hasShowMain) {
                    initTimerTask();
                }
            }
        }
    }

    /**
     * Shows the message on the current activity's UI thread, since this can be called off the main
     * thread; nothing is shown when there is no activity or it is finishing.
     */
    public void connnectFailToast(String errorShowMsg) {
        final BaseActivity mOwnerAct = (BaseActivity) AppActivities.getSingleton().currentActivity();
        if (mOwnerAct != null && !mOwnerAct.isFinishing()) {
            mOwnerAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOwnerAct.showToastPopWindow(errorShowMsg);
                }
            });
        }
    }

    public void connnectTimeOutToast(final int errorShowMsg) {
        final BaseActivity mOwnerAct = (BaseActivity) AppActivities.getSingleton().currentActivity();
        // Unlike connnectFailToast, this also requires the activity to be resumed; the int is a
        // string resource id resolved through AppMain.
        if (mOwnerAct != null && !mOwnerAct.isFinishing() && mOwnerAct.isResumed) {
            mOwnerAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOwnerAct.showToastPopWindow(AppMain.getAppString(errorShowMsg));
                }
            });
        }
    }

    public void connnectTimeOutToast(final String errorShowMsg) {
        // Any exception from looking up or casting the activity, or from posting the runnable, is
        // printed and swallowed.
        try {
            final BaseActivity mOwnerAct = (BaseActivity) AppActivities.getSingleton().currentActivity();
            if (mOwnerAct != null && !mOwnerAct.isFinishing() && mOwnerAct.isResumed) {
                mOwnerAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOwnerAct.showToastPopWindow(errorShowMsg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reConnectServerConfirm(Activity activity) {
        PopupConfirmDialog mDialog = PopupConfirmDialog.newInstance(activity, "", AppMain
                .getAppString(R.string.error_disconnect_server));
        // Every button click, whatever its code, triggers a reconnect attempt.
        mDialog.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int clickCode) {
                hasReConnectServer();
            }
        });
        mDialog.show();
    }

    /**
     * Picks the reconnect code from what is down: 2 when both are down, 1 when only trade is down,
     * 0 when only quote is down. Returns false without requesting anything when in the background
     * or when both are up.
     */
    public boolean hasReConnectServer() {
        if (!isBackRuning) {
            if (!isTradeConnect && !isQuoteConnect) {
                AppTerminal.instance().setReConnect(2);
                return true;
            } else if (!isTradeConnect) {
                AppTerminal.instance().setReConnect(1);
                return true;
            } else if (!isQuoteConnect) {
                AppTerminal.instance().setReConnect(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasReConnectServer, this requests a quote reconnect whenever the quote channel is
     * down, even in the background.
     */
    public boolean hasReConnectQuote() {
        if (!isQuoteConnect) {
            AppTerminal.instance().setReConnect(0);
            return true;
        }
        return false;
    }

    public boolean hasReConnectTrade() {
        if (!isTradeConnect) {
            AppTerminal.instance().setReConnect(1);
            return true;
        }
        return false;
    }

    private TimerTask disConnectTask;
    private final Timer disConnectTimer = new Timer();

    /**
     * Schedules a disconnect with code 2 only while in the background; each call replaces the
     * stored task, and cancelDisConnectTask cancels only the most recent one.
     */
    public void disConnectServer() {
        if (isBackRuning) {
            disConnectTask = new TimerTask() {
                @Override
                public void run() {
                    AppTerminal.instance().onDisconnect(2);
                }
            };
            // 后台运行三分钟后断开连接
            disConnectTimer.schedule(disConnectTask, 180000);
        }
    }

    /**
     * Cancels the pending disconnect if it has not fired yet; a cancelled TimerTask does not run.
     */
    public void cancelDisConnectTask() {
        if (disConnectTask != null) {
            disConnectTask.cancel();
            disConnectTask = null;
        }
    }

}
