/*
 * Shows one settings screen as a two-level list whose content is chosen by the "mTag" intent
 * extra. loadData asks ConfigSettingDeal to fill mGroupData with the group headers and return one
 * row list per group. The inner adapter draws each row from its type field: a switch, a check
 * mark, an arrow, a centred title or a value text. Row clicks go back to ConfigSettingDeal by
 * type, and switch rows flip their "isCheck" flag first. onRestart reloads both lists so values
 * changed on a deeper screen show on return, and mInstance points at the live screen from onCreate
 * until that same screen is destroyed.
 */
package gw.com.android.ui.system;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;

import java.util.ArrayList;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DeviceUtil;

/**
 * 系统设置界面，按 mTag 显示设置、语言、颜色、声音、关于我们、联系客服或时区列表。
 * 行数据和点击处理都在 ConfigSettingDeal 中，下一级页面也是本界面。
 */
public class AppSettingActivity extends BaseActivity {

    /**
     * Static handle to the most recently created screen. onDestroy clears it only while it still
     * points at the screen being destroyed, so destroying an older screen keeps a newer screen's
     * reference.
     */
    public static AppSettingActivity mInstance;

    /**
     * These fields stay empty when their extra is missing. An mTag that matches none of the known
     * tags falls through to the main settings list in loadData.
     */
    private String mTag = "";
    private String mBackTitle = "";
    private String mTitle = "";

    private FullExpandListView mListView;
    private ConfigSettingDeal mSettingDeal;
    /**
     * 分组标题，与 mResult 的每组一一对应
     */
    private DataItemResult mGroupData;
    /**
     * One row list per header in mGroupData, built together with it. getChildrenCount returns zero
     * for any group past the end of this list.
     */
    private ArrayList<DataItemResult> mResult;
    private SettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
    }

    @Override
    protected void setAcitivityParam(Intent intent) {
        // Each extra is read only when present, so a missing extra keeps the empty default instead
        // of setting the field to null.
        if (intent.getStringExtra("mTag") != null) {
            mTag = intent.getStringExtra("mTag");
        }
        if (intent.getStringExtra("mBackTitle") != null) {
            mBackTitle = intent.getStringExtra("mBackTitle");
        }
        if (intent.getStringExtra("mTitle") != null) {
            mTitle = intent.getStringExtra("mTitle");
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_app_setting;
    }

    @Override
    protected void initLayoutView() {
        mTitleBar.setAppTitle(mTitle);
        mTitleBar.setLeftResource(mBackTitle);
        mListView = (FullExpandListView) findViewById(R.id.list_view);
        // With the indicator removed and group clicks consumed below, groups show no expand arrow
        // and cannot be collapsed.
        mListView.setGroupIndicator(null);
        // 分组始终展开，点击分组不收起
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the default expand/collapse toggle never
                // runs.
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // getChild returns null for out-of-range positions, so such clicks are dropped.
                DataItemDetail item = mAdapter.getChild(groupPosition, childPosition);
                if (item != null) {
                    onItemClick(v, item);
                }
                return true;
            }
        });
    }

    @Override
    protected void initViewData() {
        // The adapter reads mGroupData and mResult, so loadData must run before setAdapter. Groups
        // can be expanded only after the adapter is attached.
        mSettingDeal = new ConfigSettingDeal();
        mAdapter = new SettingAdapter();
        loadData();
        mListView.setAdapter(mAdapter);
        expandAll();
    }

    /**
     * 从下一级页面返回时刷新(时区、颜色等显示值可能已改变)
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // mAdapter is still null if initViewData has not run, and then nothing is refreshed. After
        // a reload every group is expanded again, including any new ones.
        if (mAdapter != null) {
            loadData();
            mAdapter.notifyDataSetChanged();
            expandAll();
        }
    }

    @Override
    protected void onDestroy() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    private void loadData() {
        // A fresh header list is handed to the ConfigSettingDeal getter, which fills it while
        // returning the rows. Both references are replaced together, so the adapter sees the
        // matching pair on the next notify.
        mGroupData = new DataItemResult();
        if (mTag.equals(ConfigType.LANGUAGE_TAG)) {
            mResult = mSettingDeal.getLanguageList(mGroupData);
        } else if (mTag.equals(ConfigType.COLOR_TAG)) {
            mResult = mSettingDeal.getColorList(mGroupData);
        } else if (mTag.equals(ConfigType.SOUND_SETTING_TAG)) {
            mResult = mSettingDeal.getSoundList(mGroupData);
        } else if (mTag.equals(ConfigType.ABOUT_US_TAG)) {
            mResult = mSettingDeal.getAboutUsList(mGroupData);
        } else if (mTag.equals(ConfigType.CUSTOM_SERVICE_TAG)) {
            mResult = mSettingDeal.getContactUsList(mGroupData);
        } else if (mTag.equals(ConfigType.ZONE_TAG)) {
            mResult = mSettingDeal.getZoneTypeList(mGroupData);
        } else {
            mResult = mSettingDeal.getSettingList(mGroupData);
        }
    }

    /**
     * Expands every group index the adapter reports. Each load calls it, so no group is left
     * collapsed.
     */
    private void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * Dispatches by row type. Switch rows toggle in place, custom rows also get the value looked
     * up from the configuration, and every other type goes to onViewClick with the current title.
     */
    private void onItemClick(View row, DataItemDetail item) {
        String type = item.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
        if (type.equals(ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG)) {
            // The flag is flipped on the row data, and the switch inside the clicked row is set
            // directly, so it changes without a redraw; the handler then gets the new state.
            // Example: isCheck false gives checked true, the row's switch turns on, and
            // onViewClickSwitch(this, item, true) runs.
            boolean checked = !item.getBoolean("isCheck");
            item.setBooleanValue("isCheck", checked);
            ((SwitchCompat) row.findViewById(R.id.item_switch)).setChecked(checked);
            mSettingDeal.onViewClickSwitch(this, item, checked);
        } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG)) {
            mSettingDeal.onViewClickCustom(this, item, getCustomValue(item));
        } else {
            mSettingDeal.onViewClick(this, item, mTitle);
        }
    }

    /**
     * 联系方式行的值(电话、邮箱、QQ 等)在配置中，行里保存的是配置键
     */
    private String getCustomValue(DataItemDetail item) {
        // The row's value field is used as a key into ConfigUtil's configuration object, and the
        // string stored under that key is returned.
        return ConfigUtil.instance().mConfigObject.optString(item.getString(ConfigType.CONFIG_TYPE_VALUE_TAG));
    }

    /**
     * 选择行是否为当前选中项
     */
    private boolean isChecked(String key) {
        // Language keys match the saved language. Green-up is marked when the colour preference is
        // "greenRed" and red-up in every other case, so exactly one of the two carries the mark.
        // Any other key is compared with the zone type as text: key "8" is marked when
        // getZoneType() returns 8.
        if (key.equals(ConfigType.ZH_CN_TAG) || key.equals(ConfigType.ZH_TW_TAG)) {
            return key.equals(GTConfig.instance().getLanguage());
        } else if (key.equals(ConfigType.GREEN_UP_TAG)) {
            return GTConfig.instance().getPrefColorConfig().equals("greenRed");
        } else if (key.equals(ConfigType.RED_UP_TAG)) {
            return !GTConfig.instance().getPrefColorConfig().equals("greenRed");
        }
        return key.equals(String.valueOf(AppTerminal.instance().getZoneType()));
    }

    private class SettingAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The group count comes from mGroupData, not from mResult, so the two lists may differ
            // in length.
            return mGroupData.getDataCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group with no matching row list shows no children instead of failing on the index.
            return groupPosition < mResult.size() ? mResult.get(groupPosition).getDataCount() : 0;
        }

        @Override
        public DataItemDetail getGroup(int groupPosition) {
            return mGroupData.getItem(groupPosition);
        }

        @Override
        public DataItemDetail getChild(int groupPosition, int childPosition) {
            // Both indices are bounds-checked, so a stale position after a reload yields null,
            // which onChildClick and getChildView both skip.
            if (groupPosition < 0 || groupPosition >= mResult.size()
                    || childPosition < 0 || childPosition >= getChildrenCount(groupPosition)) {
                return null;
            }
            return mResult.get(groupPosition).getItem(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions are used as ids. Because hasStableIds returns false, the list does not
            // rely on them across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Views are recycled, so each part below sets visibility both ways rather than only
            // showing things.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_app_setting_group, parent, false);
            }
            // 关于我们的分组标题是 logo 标记，显示 logo、应用名和版本号
            boolean isLogo = getGroup(groupPosition).getString(ConfigType.CONFIG_TYPE_TITLE_TAG)
                    .equals(ConfigType.CONFIG_TYPE_TYPE_LOGO_TAG);
            // A logo header shows the logo block and hides the spacer; any other header shows only
            // the spacer. The version text is filled only for the logo header.
            convertView.findViewById(R.id.logo_layout).setVisibility(isLogo ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.group_space).setVisibility(isLogo ? View.GONE : View.VISIBLE);
            if (isLogo) {
                ((TextView) convertView.findViewById(R.id.item_version)).setText(AppMain.getAppString(
                        R.string.app_version_format, DeviceUtil.instance().appVersionName(AppSettingActivity.this)));
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_app_setting, parent, false);
            }
            DataItemDetail item = getChild(groupPosition, childPosition);
            if (item == null) {
                return convertView;
            }
            String type = item.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
            String key = item.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
            String title = item.getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            // Centre-type rows show the title in the centred view and hide the normal one. Both
            // views get the same text, so a recycled view is right whichever is shown.
            boolean isCenter = type.equals(ConfigType.CONFIG_TYPE_TYPE_CENTER_TAG);

            TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
            TextView centerView = (TextView) convertView.findViewById(R.id.item_center_title);
            titleView.setText(title);
            centerView.setText(title);
            titleView.setVisibility(isCenter ? View.GONE : View.VISIBLE);
            centerView.setVisibility(isCenter ? View.VISIBLE : View.GONE);

            // Value column: nextsub rows show their stored value, and custom rows show the
            // configured value, except the contact-service row, which shows none. Every other type
            // gets empty text, which clears a recycled view.
            String value = "";
            if (type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG)) {
                value = item.getString(ConfigType.CONFIG_TYPE_VALUE_TAG);
            } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG) && !key.equals(ConfigType.CONTACT_SERVICE_TAG)) {
                value = getCustomValue(item);
            }
            ((TextView) convertView.findViewById(R.id.item_value)).setText(value);

            SwitchCompat switchView = (SwitchCompat) convertView.findViewById(R.id.item_switch);
            boolean isSwitch = type.equals(ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
            switchView.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
            if (isSwitch) {
                // The switch state comes from the same "isCheck" flag that onItemClick flips.
                switchView.setChecked(item.getBoolean("isCheck"));
            }

            boolean isCheck = type.equals(ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
            // The check mark shows only on check-type rows that isChecked reports as the current
            // choice.
            convertView.findViewById(R.id.item_check).setVisibility(isCheck && isChecked(key) ? View.VISIBLE : View.GONE);

            boolean hasArrow = type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXT_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG)
                    || type.equals(ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_URL_TAG)
                    || type.equals(ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG);
            convertView.findViewById(R.id.item_arrow).setVisibility(hasArrow ? View.VISIBLE : View.GONE);
            // No divider under the last row of each group.
            convertView.findViewById(R.id.divider).setVisibility(isLastChild ? View.GONE : View.VISIBLE);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
