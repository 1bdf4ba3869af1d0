/*
 * Base for fragments that set a price warning on one product, identified by mUiCode. setArguments
 * reads the product code, warning tag, origin type and detail, and it must run before onCreate.
 * onCreate then loads the presenter and subscribes quotes for that code. onViewCreated attaches
 * the presenter to this view and onDestroyView detaches and drops it. registerRxBus routes bus
 * events for the same product to onSymbolNotify or onSymbolUpdateNotify on the main thread, and
 * the change-product click opens a picker whose choice goes to the subclass's changeProduct.
 */
package gw.com.android.ui.warnings.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import gw.com.android.app.AppMain;
import gw.com.android.contract.base.presenter.BaseWarningPresenter;
import gw.com.android.contract.warnings.WarningSetContract;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.trade.TradeProductPopWindow;
import gw.com.android.ui.warnings.otherviews.NotificationOpenDialog;
import gw.com.android.utils.NotificationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import www.com.library.app.PushMsgTabFragment;
import www.com.library.dialog.DialogDismissedListener;
import www.com.library.dialog.ToastPopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.util.NetworkMonitor;

public abstract class BaseWarningFragment<T extends BaseWarningPresenter> extends PushMsgTabFragment implements WarningSetContract.View {

    protected T mPresenter;

    @Nullable
    @BindView(R.id.change_product)
    LinearLayout mChangeProduct = null;


    protected DataItemDetail mTickModel = null;

    /**
     * Product code taken from the "uiCode" argument. It is 0 when the bundle lacks it, and it
     * filters every bus event below.
     */
    protected int mUiCode;



    public interface onWarningSetStatusListener {
        void onBegin();

        void onFinish();
    }

    protected String mWarningTag;

    /**
     * 0 selects the "setting success" message and 1 blocks the product picker. Any other value
     * gets the "modify success" message.
     */
    protected int mFromType = 0;

    protected DataItemDetail mDetail = null;
    public onWarningSetStatusListener mStatusListener;

    @Override
    public String getFromTypeId() {
        // Empty when no detail was passed in the arguments.
        if (mDetail == null) return "";
        return mDetail.getString("id");
    }


    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            // Missing keys fall back to Bundle defaults: 0 for ints and null for the strings and
            // the parcelable.
            mUiCode = bundle.getInt("uiCode");
            mWarningTag = bundle.getString("warningtag");
            mFromType = bundle.getInt("fromType", 0);
            mDetail = (DataItemDetail) bundle.getParcelable("mDetail");
            // mTickModel is assigned only here, so getSymbolUnit sees the tick model from when the
            // arguments were set.
            mTickModel = DataManager.instance().getTickModel(mUiCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = onLoadPresenter();
        // Subscribes quotes for mUiCode, which is still 0 if arguments were never set.
        onSendQuote();
    }

    protected abstract T onLoadPresenter();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Null once onDestroyView has run and onCreate has not run again since. In that case a
        // new presenter is loaded for the view.
        if (mPresenter == null) {
            mPresenter = onLoadPresenter();
        }
        // onLoadPresenter may return null, and then nothing is attached.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onSendQuote() {
        java.util.ArrayList productCode = DataManager.instance().getQuoteSubscribeCode(mUiCode);
        AppTerminal.instance().sendQuoteSubscribe(productCode);
    }

    @Override
    public void registerRxBus() {
        // The sticky payload is only checked for null. The model handed on is fetched fresh for
        // mUiCode, not taken from the event.
        bindSubscription(RxBus.getInstance()
                .registertoObservableSticky("5005", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Bundle symbolStickyNotify) throws Exception {
                        if (symbolStickyNotify != null) {
                            DataItemDetail tickModel = DataManager.instance()
                                    .getTickModel(mUiCode);
                            onSymbolNotify(tickModel);
                        }
                    }
                }));

        bindSubscription(RxBus.getInstance()
                .register("5002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull DataItemDetail dataItemDetail) throws Exception {
                        // Only events whose "CodeId" equals this fragment's code pass. For
                        // example, CodeId 12 reaches onSymbolUpdateNotify only where mUiCode is
                        // 12.
                        if (mUiCode == dataItemDetail.getInt("CodeId")) {
                            onSymbolUpdateNotify();
                        }
                    }
                }));

        bindSubscription(RxBus.getInstance()
                .register("5006", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull DataItemDetail dataItemDetail) throws Exception {
                        // Same filter, but here the event's own detail goes to onSymbolNotify
                        // instead of a fresh lookup.
                        if (mUiCode == dataItemDetail.getInt("CodeId")) {
                            onSymbolNotify(dataItemDetail);
                        }
                    }
                }));
    }

    /**
     * Does nothing here. It gets either a freshly fetched tick model or the matching "5006" event
     * detail.
     */
    public void onSymbolNotify(DataItemDetail dataItemDetail) {

    }


    public abstract void onSymbolUpdateNotify();


    /**
     * Holds the picker only while it is shown, and the dismiss listener clears it.
     */
    private TradeProductPopWindow mProPopwindow = null;

    @OnClick(R.id.change_product)
    void changeProductOnClick() {
        // A fragment opened with fromType 1 cannot switch product. Without network the click is
        // ignored silently.
        if (mFromType == 1) return;
        if (!NetworkMonitor.hasNetWork()) return;
        showProPop();
    }

    private void showProPop() {
        // The popup is anchored to mChangeProduct and given mUiCode for the current product. A
        // picked item is passed to changeProduct.
        mProPopwindow = new TradeProductPopWindow(getActivity(), mChangeProduct, true,
                mUiCode, new TradeProductPopWindow.RecyclerItemClickListener() {
            @Override
            public void onClick(DataItemDetail data) {
                changeProduct(data);
            }
        });
        mProPopwindow.setOnDismissedListener(new DialogDismissedListener() {
            @Override
            public void onDismissed() {
                mProPopwindow = null;
            }
        });
        mProPopwindow.show();
    }

    protected abstract void changeProduct(DataItemDetail data);


    public void setWarningSetStatusListener(onWarningSetStatusListener statusListener) {
        mStatusListener = statusListener;
    }


    @Override
    public void showToastPopWindow(String msg) {
        // Skipped when the fragment has no activity, because the popup needs one as its context.
        if (getActivity() != null) {
            ToastPopWindow toastPopWindow = new ToastPopWindow(getActivity(), msg);
            toastPopWindow.show();
        }
    }


    public void showRequestSuccessDialog() {
        String toastStr;
        if (mFromType == 0) {
            toastStr = AppMain.getAppString(R.string.warning_setting_success);
        } else {
            toastStr = AppMain.getAppString(R.string.warning_modify_success);
        }
        // From KitKat on, the dialog's flag reflects whether notifications are enabled for the
        // app. Below KitKat it is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!NotificationUtils.instance().isNotificationEnabled(AppMain.getApp())) {
                NotificationOpenDialog.showNotificationOpenDialog(getActivity(), toastStr, false);
            } else {
                NotificationOpenDialog.showNotificationOpenDialog(getActivity(), toastStr, true);
            }
        } else {
            NotificationOpenDialog.showNotificationOpenDialog(getActivity(), toastStr, true);
        }
    }

    protected synchronized Bundle bundleRxBus(String data) {
        Bundle bundle = new Bundle();
        // Wraps the message under the "warningMsg" key, a fresh bundle per call.
        bundle.putString("warningMsg", data);
        return bundle;
    }


    public String getSymbolUnit() {
        // Needs mTickModel to be non-null, so setArguments must have run with a bundle.
        String code = mTickModel.getString("SubSymbolName");
        // Literals are compared first, so a null name falls through safely. "LLG" or "LLS" gives
        // the USD string, "XAUCNH" or "XAGCNH" the CNH unit, and anything else an empty string.
        if ("LLG".equals(code) || "LLS".equals(code)) {
            return AppMain.getAppString(R.string.USD);
        }

        if ("XAUCNH".equals(code) || "XAGCNH".equals(code)) {
            return AppMain.getAppString(R.string.CNH_UNIT);
        }
        return "";
    }
}
