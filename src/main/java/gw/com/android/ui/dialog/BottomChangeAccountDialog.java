/*
 * Bottom-anchored dialog that lists other saved accounts, meaning login names that have a stored
 * non-empty password and differ from the current name. Everything is built in the constructor:
 * initView inflates the layout, createChangeAccountDialog fills mResult and picks what to show,
 * the window is set to the bottom at full width, and then the content is set. Tapping a row closes
 * the dialog and passes the row position and detail to the callback. With no saved accounts, a
 * login button shows instead; it sets the account type to 1 and goes to the login screen. All
 * closing goes through hidden(), which acts on the static mInstance.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;

import java.util.ArrayList;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.TintImageTextView;

public class BottomChangeAccountDialog extends Dialog {

   /**
    * The latest dialog opened by the show method; hidden() dismisses this shared instance, so a
    * dialog built directly with the constructor is not closed by it.
    */
   public static BottomChangeAccountDialog mInstance = null;
   protected RecyclerClickListener callback;
   protected RecyclerView popListView;
   protected RecyclerView.Adapter modeListAdapter;
   private Activity activity;
   private DataItemResult mResult;
   /**
    * The current name is left out of the list by an exact, case-sensitive equals check.
    */
   private String curName = "";
   private TextView mLoginView;

   public BottomChangeAccountDialog(Activity act, String data, RecyclerClickListener callback) {
       super(act, R.style.BottomAnimDialogStyle);
       this.curName = data;
       this.callback = callback;
       this.activity = act;
       initView();
   }

   public static void showBottomChangeAccountDialog(Activity act, String data, RecyclerClickListener callback) {
       mInstance = new BottomChangeAccountDialog(act, data, callback);
       mInstance.show();
   }

   private void initView() {
       LayoutInflater inflater = getLayoutInflater();
       // If there is no inflater, nothing is built and the dialog has no content view.
       if (inflater != null) {
           View dialogView = inflater.inflate(R.layout.dialog_account_change, null, false);
           createChangeAccountDialog(dialogView);
           Window win = getWindow();
           //窗体贴底显示，宽度铺满
           if (win != null) {
               win.setGravity(Gravity.BOTTOM);
               win.getDecorView().setPadding(0, 0, 0, 0);
               WindowManager.LayoutParams lparams = win.getAttributes();
               lparams.width = WindowManager.LayoutParams.MATCH_PARENT;
               lparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
               // 0 dp converts to 0 px; with bottom gravity, y is the offset from the bottom edge,
               // so the sheet sits flush.
               lparams.y = DeviceUtil.instance().dip2px(0, activity);
               win.setAttributes(lparams);
           }
           setContentView(dialogView);
       }
   }

   private void createChangeAccountDialog(View view) {
       // This must run first, because the count check below reads the mResult built here.
       setArrayData();
       popListView = (RecyclerView) view.findViewById(R.id.pop_list);
       modeListAdapter = new AccountAdapter(activity);
       LinearLayoutManager linearManager = new LinearLayoutManager(activity);
       popListView.setLayoutManager(linearManager);
       popListView.addItemDecoration(new RecycleViewDivider(activity, 1, false));

       View mBtnClose = view.findViewById(R.id.btn_cancel);
       // The close button goes through hidden(), so the static instance is cleared as well as
       // dismissed.
       mBtnClose.setOnClickListener(new View.OnClickListener() {
           @Override
           @SensorsDataInstrumented
           public void onClick(View v) {
               NBSActionInstrumentation.onClickEventEnter(v, this);
               hidden();//隐藏对话框
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
               NBSActionInstrumentation.onClickEventExit();
           }
       });
       mLoginView = (TextView) view.findViewById(R.id.login_btn);
       // An empty result shows only the login button, and the adapter is never attached.
       if (mResult.getDataCount() < 1) {
           mLoginView.setOnClickListener(new View.OnClickListener() {

               @Override
               @SensorsDataInstrumented
               public void onClick(View v) {
                   NBSActionInstrumentation.onClickEventEnter(v, this);
                   // The dialog is hidden before the account type is set and the login screen is
                   // opened.
                   hidden();
                   //未开户或者未登录 则去登陆界面登陆(不分真实还是演示)
                   GTConfig.instance().setAccountType(1);
                   ActivityManager.backLogin(activity, false, ConfigType.TAB_MYSELF_TAG);
                   SensorsDataAutoTrackHelper.trackViewOnClick(v);
                   NBSActionInstrumentation.onClickEventExit();
               }
           });
           mLoginView.setVisibility(View.VISIBLE);
           popListView.setVisibility(View.GONE);
       } else {

           // The adapter is attached only when there is at least one account to show.
           popListView.setAdapter(modeListAdapter);
           mLoginView.setVisibility(View.GONE);
           popListView.setVisibility(View.VISIBLE);
       }
   }

   /**
    * Dismisses whatever the static field holds and then clears it, so a second call finds null and
    * does nothing more.
    */
   public void hidden() {
       if (mInstance != null) {
           mInstance.dismiss();
       }
       mInstance = null;
   }

   //非当前账号，并保存过密码的
   private void setArrayData() {
       // A fresh result is built each time; for example, with names [A, B, C], current name B, and
       // passwords A="x" and C="", only A is added.
       mResult = new DataItemResult();
       ArrayList<String> list = GTConfig.instance().getLoginList();

       if (list != null && list.size() > 0) {
           for (int i = 0; i < list.size(); i++) {
               DataItemDetail detail = new DataItemDetail();
               // A name whose stored password is null or empty is skipped.
               String pass = GTConfig.instance().getLoginPass(list.get(i));
               if (!curName.equals(list.get(i)) && pass != null && pass.length() > 0) {
                   // The name and the title both hold the login name, and the password goes into
                   // the detail that the callback receives.
                   detail.setStringValue("name", list.get(i));
                   detail.setStringValue("password", pass);
                   detail.setStringValue("title", list.get(i));
                   detail.setIntValue("iconID", R.mipmap.a_profiles_small);

                   mResult.addItem(detail);
               }
           }
       }
   }

   public class AccountAdapter extends RecyclerView.Adapter {
       private LayoutInflater mInflater;

       public AccountAdapter(Activity activity) {
           mInflater = LayoutInflater.from(activity);
       }

       /**
        * Returns null for any position outside 0 to count minus 1.
        */
       public DataItemDetail getItem(int position) {
           if ((position >= 0) && (position < mResult.getDataCount())) {
               DataItemDetail item = mResult.getItem(position);
               return item;
           }

           return null;
       }

       /**
        * The item id is simply the position.
        */
       @Override
       public long getItemId(int position) {
           return position;
       }

       @Override
       public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           View view = mInflater.inflate(R.layout.list_item_account_change, parent, false);
           ItemView viewHolder = new ItemView(view);
           return viewHolder;
       }

       @Override
       public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           ItemView view = (ItemView) holder;
           if (view.mView != null) {
               DataItemDetail item = getItem(position);
               String name = item.getString("title");
               // Phone-number names are shown as they are. Other names get the real or demo
               // wording by prefix, and a name with neither prefix is shown as it is.
               if (DeviceUtil.instance().isPhone(name)) {
                   view.mView.setText(name);
               } else {
                   // The full name, prefix included, is formatted into the real or demo label
                   // string.
                   if (name.startsWith(AppMain.getAppString(R.string.prefix_real_account))) {
                       view.mView.setText(AppMain.getAppString(R.string.system_account_change_real, name));
                   } else if (name.startsWith(AppMain.getAppString(R.string.prefix_demo_account))) {
                       view.mView.setText(AppMain.getAppString(R.string.system_account_change_demo, name));
                   } else {
                       view.mView.setText(name);
                   }
               }
               // Every item from setArrayData has the same profile icon id, so each row gets that
               // icon.
               view.mView.setImageResource(item.getInt("iconID"));
               // The position is stored as the tag so the row click can find its item.
               view.mView.setTag(Integer.valueOf(position));
           }
       }

       @Override
       public int getItemCount() {
           if (mResult != null) {
               return mResult.getDataCount();
           }

           return 0;
       }

       class ItemView extends RecyclerView.ViewHolder {
           @BindView(R.id.item_title)
           TintImageTextView mView;

           public ItemView(View itemView) {
               super(itemView);
               ButterKnife.bind(this, itemView);
           }

           @OnClick(R.id.item_layout)
           void onClick() {
               // Taps that come too fast after the previous one are ignored.
               if (CommonUtils.isFastDoubleClick()) {
                   return;
               }
               // With no callback, a tap does nothing and the dialog stays open.
               if (callback != null) {
                   int position = (Integer) mView.getTag();
                   // The dialog closes before the callback runs; getItem still works afterwards
                   // because mResult is left in place.
                   hidden();
                   callback.onClick(position, getItem(position));
               }
           }
       }
   }
}
