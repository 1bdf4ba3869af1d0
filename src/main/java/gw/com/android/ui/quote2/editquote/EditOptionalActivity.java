/*
 * Screen for editing the user's list of chosen quote items. It shows them in a drag-sortable list,
 * lets the user tick single items or all of them, and deletes the ticked ones. initLayoutView
 * binds the views and sets up the title bar and a disabled delete button. initViewData then builds
 * the adapter and attaches the handlers. The fields isChange and mCount are shared by the
 * select-all checkbox, the item-click callback and the delete button, which keeps the delete label
 * and checkbox in step. RxBus events reload the list or add and remove single items. Deleting
 * saves the list locally and then sends the code list to the server.
 */
package gw.com.android.ui.quote2.editquote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.quote2.widget.OnStartDragListener;
import gw.com.android.ui.quote2.widget.SimpleItemTouchHelperCallback;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.TintImageTextView;

/**
 * 行情列表编辑界面
 */
@NBSInstrumented
public class EditOptionalActivity extends BaseActivity implements OnStartDragListener {

    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.checkbox)
    TintImageTextView checkbox;
    @BindView(R.id.del_optional)
    TextView delOptional;
    @BindView(R.id.empty_icon)
    TintImageTextView mEmptyIcon;
    /**
     * Set by an item click that leaves only part of the list ticked. When the checkbox is later
     * clicked while selected, this flag chooses between clearing every tick and recounting the
     * ticks the adapter reports.
     */
    private boolean isChange = false;
    /**
     * Count shown on the delete button. It is refreshed from the adapter's item count, from
     * TickListSelected(), or from the position argument of the item-click callback.
     */
    private int mCount = 0;

    /**
     * Created in initViewData and null before that. refreshView and the add/remove event handler
     * check for null.
     */
    private OptionalListAdapter OptionalAdapter;
    /**
     * Attached to the list in initViewData; onStartDrag relies on it.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_edit_aptional_layout;
    }

    @Override
    protected void initLayoutView() {
        // Fills recyclerView, checkbox, delOptional and mEmptyIcon through the generated binder.
        // Every view access below needs this to have run first.
        ButterKnife.bind(this);

        mTitleBar.setAppTitle(AppMain.getAppString(R.string.quote_title_edit_product));
        mTitleBar.setLeftResource(0, R.string.optional_title_left);
        mTitleBar.setRightResource(0, R.string.optional_title_add);
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int buttonId) {
                // The left button closes the screen and the right button opens the add-item
                // screen. Each also logs a click event.
                switch (buttonId) {
                    case R.id.title_left_btn:
                        finish();
                        //点击关闭
                        MobclickEventUtlis.MobclickEventByAccountType(EditOptionalActivity.this, "ClickSearch5");
                        break;
                    case R.id.title_right_btn:
                        ActivityManager.showQuoteSelfAddActivity(EditOptionalActivity.this);
                        //点击完成
                        MobclickEventUtlis.MobclickEventByAccountType(EditOptionalActivity.this, "ClickComplete");
                        break;
                }
            }
        });

        // Nothing is ticked yet, so the delete button starts disabled with its disabled label. The
        // handlers below repeat the same three calls to disable it.
        delOptional.setEnabled(false);
        delOptional.setTextColor(ColorThemeUtil.instance().color_c);
        delOptional.setText(AppMain.getAppString(R.string.optional_title_del_disable));

        // The list's own size does not depend on its contents, so the RecyclerView can skip a
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.common_divider_left20_bg));
    }

    @Override
    protected void initViewData() {
        OptionalAdapter = new OptionalListAdapter(this, this);
        recyclerView.setAdapter(OptionalAdapter);
        // The empty icon shows only when the adapter has no items. The same check is repeated
        // after every change to the list.
        if (OptionalAdapter.getItemCount() > 0) {
            mEmptyIcon.setVisibility(View.GONE);
        } else {
            mEmptyIcon.setVisibility(View.VISIBLE);
        }
        mEmptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // NBS enter and exit calls bracket each click handler. The exit must be reached on
                // every path, as the early return in the delete handler shows.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActivityManager.showQuoteSelfAddActivity(EditOptionalActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The callback wraps the adapter so that drag and swipe gestures reach it. Attaching the
        // helper turns the gestures on for this list.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(OptionalAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Unselected checkbox means select all: every item is ticked and the count becomes
                // the item count. With 5 items the delete label shows 5 and the button is enabled.
                if (!checkbox.isSelected()) {
                    isChange = false;
                    OptionalAdapter.setTickSelected(true);
                    mCount = OptionalAdapter.getItemCount();
                    checkbox.setSelected(true);
                    checkbox.setImageResource(R.mipmap.a_quote_editchoose);
                    checkbox.setColorValue(ColorThemeUtil.instance().color_k, ColorThemeUtil.instance().color_k);
                } else {
                    // Deselect path. Normally it clears every tick and the count becomes 0. If
                    // isChange is set, the ticks are kept and the count is read back from the
                    // adapter.
                    if (!isChange) {
                        OptionalAdapter.setTickSelected(false);
                        mCount = 0;
                    } else {
                        mCount = OptionalAdapter.TickListSelected();
                    }
                    checkbox.setSelected(false);
                    checkbox.setImageResource(R.mipmap.a_quote_editunchoose);
                    checkbox.setColorValue(ColorThemeUtil.instance().color_c, ColorThemeUtil.instance().color_c);
                }
                // The delete button is enabled only for a positive count. Selecting all with 0
                // items gives mCount 0, so the button stays disabled.
                if (mCount > 0) {
                    delOptional.setEnabled(true);
                    delOptional.setTextColor(ColorThemeUtil.instance().color_b);
                    delOptional.setText(AppMain.getAppString(R.string.optional_title_del, "" + mCount));
                } else {
                    delOptional.setEnabled(false);
                    delOptional.setTextColor(ColorThemeUtil.instance().color_c);
                    delOptional.setText(AppMain.getAppString(R.string.optional_title_del_disable));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        delOptional.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without a network nothing is removed or saved. The tracking calls still run
                // before the return so the enter and exit calls stay paired.
                if (!NetworkMonitor.hasNetWork()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The ticked items are removed from the adapter. The button and checkbox are then
                // reset to their no-selection state.
                OptionalAdapter.OnTickListRemove();
                delOptional.setEnabled(false);
                delOptional.setTextColor(ColorThemeUtil.instance().color_c);
                delOptional.setText(AppMain.getAppString(R.string.optional_title_del_disable));
                checkbox.setSelected(false);
                checkbox.setImageResource(R.mipmap.a_quote_editunchoose);
                checkbox.setColorValue(ColorThemeUtil.instance().color_c, ColorThemeUtil.instance().color_c);
                if (OptionalAdapter.getItemCount() > 0) {
                    mEmptyIcon.setVisibility(View.GONE);
                } else {
                    mEmptyIcon.setVisibility(View.VISIBLE);
                }
                if (null != OptionalAdapter) {
                    // The adapter saves its list locally first. Then the codes held by DataManager
                    // are sent to the server.
                    OptionalAdapter.saveSelfData();
                }
                //调用保存到服务器数据
                AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                //删除
                MobclickEventUtlis.MobclickEventByAccountType(EditOptionalActivity.this, "ClickDelete2");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        OptionalAdapter.setOnItemClickListener(new OptionalListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position is treated as the ticked count. It is compared with the item count and
                // shown in the label. With 5 items: position 5 selects the checkbox and clears
                // isChange. Position 2 leaves the checkbox unselected, sets isChange and shows 2.
                // Position 0 disables delete.
                mCount = position;
                if (position < OptionalAdapter.getItemCount()) {
                    isChange = true;
                    checkbox.setSelected(false);
                    checkbox.setImageResource(R.mipmap.a_quote_editunchoose);
                    checkbox.setColorValue(ColorThemeUtil.instance().color_c, ColorThemeUtil.instance().color_c);
                } else {
                    checkbox.setSelected(true);
                    isChange = false;
                    checkbox.setImageResource(R.mipmap.a_quote_editchoose);
                    checkbox.setColorValue(ColorThemeUtil.instance().color_k, ColorThemeUtil.instance().color_k);
                }
                if (position > 0) {
                    delOptional.setEnabled(true);
                    delOptional.setTextColor(ColorThemeUtil.instance().color_b);
                    delOptional.setText(AppMain.getAppString(R.string.optional_title_del, "" + position));
                } else {
                    delOptional.setEnabled(false);
                    delOptional.setTextColor(ColorThemeUtil.instance().color_c);
                    delOptional.setText(AppMain.getAppString(R.string.optional_title_del_disable));
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {
            }
        });
    }

    /**
     * Reloads the adapter's data and updates the empty icon. The null check covers events that
     * arrive before initViewData has created the adapter.
     */
    private void refreshView() {
        if (null != OptionalAdapter) {
            OptionalAdapter.refreshData();
            if (OptionalAdapter.getItemCount() > 0) {
                mEmptyIcon.setVisibility(View.GONE);
            } else {
                mEmptyIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void registerRxBus() {
        //行情刷新
        bindSubscription(
                RxBus.getInstance().registertoObservableSticky("5001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Bundle resp) throws Exception {
                        refreshView();
                    }
                })
        );
        //行情刷新
        bindSubscription(
                RxBus.getInstance().register("5002", DataItemDetail.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<DataItemDetail>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull DataItemDetail resp) throws Exception {
                                refreshView();
                            }
                        })
        );
        //添加自选请求回报
        bindSubscription(
                RxBus.getInstance().register("REPLY_QUOTE_SELF", DataItemDetail.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<DataItemDetail>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull DataItemDetail resp) throws Exception {
                                // IsSelf == 1 adds the reported item, and it is ticked too if
                                // select-all is on. Any other value removes the item whose CodeId
                                // matches.
                                if (null != OptionalAdapter && null != resp) {
                                    if (resp.getInt("IsSelf") == 1) {
                                        OptionalAdapter.addQuoteItem(resp);
                                        if (checkbox.isSelected()) {
                                            OptionalAdapter.setTickSelected(true);
                                        }
                                    } else {
                                        OptionalAdapter.removeQuoteItem(resp.getInt("CodeId"));
                                    }

                                    // After the add or remove, the count is re-read from the
                                    // adapter. For example, 3 ticked items enable delete with the
                                    // label showing 3.
                                    mCount = OptionalAdapter.TickListSelected();
                                    if (mCount > 0) {
                                        delOptional.setEnabled(true);
                                        delOptional.setTextColor(ColorThemeUtil.instance().color_b);
                                        delOptional.setText(AppMain.getAppString(R.string.optional_title_del, "" + mCount));
                                    } else {
                                        delOptional.setEnabled(false);
                                        delOptional.setTextColor(ColorThemeUtil.instance().color_c);
                                        delOptional.setText(AppMain.getAppString(R.string.optional_title_del_disable));
                                    }
                                    if (OptionalAdapter.getItemCount() > 0) {
                                        mEmptyIcon.setVisibility(View.GONE);
                                    } else {
                                        mEmptyIcon.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        })
        );
        //持仓列表刷新
        bindSubscription(
                RxBus.getInstance().registertoObservableSticky("2001", Bundle.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Bundle>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Bundle resp) throws Exception {
                                Logger.i("持仓列表刷新MainActivity 持仓列表回包接收到回调");
                                refreshView();
                            }
                        })
        );
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper is only set in initViewData, so a drag can start only after that has
        // run.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns result 200 makes this screen pass 200 on to its own caller
        // and close, so a chain of screens can unwind at once.
        if(resultCode == 200) {
            Logger.e("EditOptionalActivity 交易界面直接返回到主面板 ");
            setResult(200);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The NBS begin call runs before super and the end call after it, so the measured span
        // covers the base class's own work. onCreate, onRestart and onStart follow the same
        // pattern.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        onSendQuote();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported to the monitor before super.onStop() runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
