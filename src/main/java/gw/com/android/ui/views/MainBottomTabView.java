/*
 * Builds the bottom navigation row once, at construction. Tab definitions come from one list
 * source, falling back to a second when the first is empty. Each definition becomes an inflated
 * item with a title, an icon and an unread badge. Clicks only report the position and item to the
 * registered RecyclerClickListener. The highlighted tab changes only through setSelectPositon or
 * setSelectStr. refreshData re-evaluates the badges.
 */
package gw.com.android.ui.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;

import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigMenuDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigTypesDeal;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.view.RecyclerClickListener;

/**
 * 主界面底部页签。页签来自配置(ConfigMenuDeal)，配置里没有时用固定的五个页签(ConfigTypesDeal)。
 * 点击只回调，选中状态由 MainActivity 切换页面后通过 setSelectPositon 设置。
 */
public class MainBottomTabView extends LinearLayout {

    private DataItemResult mTabList = new DataItemResult();
    private RecyclerClickListener mListener;
    /**
     * -1 means no tab is selected. It stays that way until setSelectPositon is called, so no tab
     * is highlighted right after construction.
     */
    private int mSelectPos = -1;

    public MainBottomTabView(Context context) {
        this(context, null);
    }

    public MainBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        initTabs();
    }

    private void initTabs() {
        mTabList = new ConfigMenuDeal().getButtomTabTypeList();
        if (mTabList.getDataCount() < 1) {
            mTabList = new ConfigTypesDeal().getButtomTabTypeList();
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Child index equals list index, which refreshData and setSelectPositon rely on when
        // pairing getChildAt(i) with getItem(i).
        for (int i = 0; i < mTabList.getDataCount(); i++) {
            // These are copied into final locals so the anonymous listener can capture them; each
            // listener keeps its own tab.
            final int position = i;
            final DataItemDetail item = mTabList.getItem(i);
            View tab = inflater.inflate(R.layout.view_main_bottom_tab_item, this, false);
            ((TextView) tab.findViewById(R.id.tab_title)).setText(item.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
            ImageView icon = (ImageView) tab.findViewById(R.id.tab_icon);
            String iconUrl = item.getString(ConfigType.CONFIG_TYPE_TYPE_ICONURL_TAG);
            // Without a remote icon URL the local iconID resource is used. With one, the same
            // resource serves as a placeholder while loading and as a fallback if loading fails.
            if (TextUtils.isEmpty(iconUrl)) {
                icon.setImageResource(item.getInt("iconID"));
            } else {
                Glide.with(getContext()).load(iconUrl).placeholder(item.getInt("iconID"))
                        .error(item.getInt("iconID")).into(icon);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(position, item);
                    }
                }
            });
            addView(tab);
        }
        // Called here so the badges are correct before any external refresh.
        refreshData();
    }

    public void setRecyclerClickListener(RecyclerClickListener listener) {
        mListener = listener;
    }

    /**
     * 刷新"我的"页签上的未读消息提示
     */
    public void refreshData() {
        // Any count of 1 or more shows the badge; 0 or less hides it.
        boolean hasMessage = GTConfig.instance().getNotifiCount("notificationCount") >= 1;
        // Bounded by both counts, so the loop never indexes past either the child views or the
        // list.
        for (int i = 0; i < getChildCount() && i < mTabList.getDataCount(); i++) {
            // Only a tab whose key equals TAB_MYSELF_TAG can show the badge; every other tab's
            // badge is forced to GONE.
            boolean isMe = mTabList.getItem(i).getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_MYSELF_TAG);
            getChildAt(i).findViewById(R.id.tab_tips).setVisibility(isMe && hasMessage ? VISIBLE : GONE);
        }
    }

    /**
     * An out-of-range position, such as -1, deselects every tab. Icons of unselected tabs drop to
     * half opacity.
     */
    public void setSelectPositon(int position) {
        mSelectPos = position;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == mSelectPos;
            tab.setSelected(selected);
            tab.findViewById(R.id.tab_icon).setAlpha(selected ? 1.0f : 0.5f);
            ((TextView) tab.findViewById(R.id.tab_title)).setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.color_nav_font_p : R.color.color_nav_font));
        }
    }

    /**
     * 选中 key 等于 tag 的页签并返回它；没有这个页签时返回空数据且不改变选中
     */
    public DataItemDetail setSelectStr(String tag) {
        // Returns on the first match, so with duplicate keys only the first tab is selected. The
        // fallback is a new empty object rather than null.
        for (int i = 0; i < mTabList.getDataCount(); i++) {
            if (mTabList.getItem(i).getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(tag)) {
                setSelectPositon(i);
                return mTabList.getItem(i);
            }
        }
        return new DataItemDetail();
    }
}
