/*
 * Shows a bottom pop window whose grid offers share targets: WeChat, WeChat Moments, QQ and QZone,
 * plus a fifth entry chosen by share type. createPopWindow reads the item id and its saved collect
 * state, builds the entry list in mResult, and attaches ShareTypeAdapter to a five-column grid. A
 * tap on the collect entry toggles the saved state in AppTerminal and redraws the grid; a tap on
 * any other entry goes to the click listener passed to the constructor. That listener then calls
 * onShareFun, which builds ShareSDK parameters for the chosen platform, starts the share and hides
 * the window.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.ImageUtil;

import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.view.RecyclerClickListener;

@NBSInstrumented
public class SharePopWindow extends BasePopWindow {
	/**
	 * Receives the tapped position and entry together with the pop window, so the caller can call
	 * onShareFun or getTitleId on it.
	 */
	public interface ShareCallback {
        public void onClick(int id, DataItemDetail item, SharePopWindow sharePopWindow);
    }
	/**
	 * True while the current item is saved as collected; setArrayData picks the collect entry's
	 * title and icon from it, and ItemView.onClick flips it.
	 */
	private boolean isCollected = false;
	/**
	 * Id of the shared item, used as the key for the collect lookup, save and reset; it is "" when
	 * mItem is null.
	 */
	private String mDataID;
	private int mShareType = AppContances.SHARE_NEWS_TYPE;
	private DataItemDetail mItem;
	/**
	 * mItem and mShareType are set before initPopWindow; createPopWindow and setArrayData read
	 * both. The ShareCallback is wrapped so that this pop window is passed as the third argument,
	 * and a null callback makes taps do nothing.
	 */
	public SharePopWindow(Activity ctx, int shareType, View parent, DataItemDetail item, final ShareCallback callback) {
		this.mItem = item;
		this.mShareType = shareType;
        initPopWindow(ctx, parent, R.layout.dialog_share_pop, new RecyclerClickListener() {
            @Override
            public void onClick(int id, DataItemDetail item) {
            	if(callback != null)
            		callback.onClick(id, item, SharePopWindow.this);
            }
        });
		popWindow.setTouchable(true);
		popWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// The interceptor returns false, so no touch is consumed and every event goes on to normal
		// handling.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
    }
	
	public SharePopWindow(Activity ctx, int shareType, View parent, DataItemDetail item, RecyclerClickListener listener) {
		this.mItem = item;
		this.mShareType = shareType;
        initPopWindow(ctx, parent, R.layout.dialog_share_pop, listener);
		popWindow.setTouchable(true);
		popWindow.setAnimationStyle(R.style.popwindow_anim_style);
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
    }

    /**
     * Returns this so that it can be chained after the constructor, for example new
     * SharePopWindow(...).title(text).show().
     */
    public SharePopWindow title(CharSequence title) {
        TextView tv = (TextView) dialogView.findViewById(R.id.share_title);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14f);
        tv.setText(title);
        return this;
    }

    @Override
	public void createPopWindow(View contentView) {
		// The collect lookup must run before setArrayData, because the fifth entry's title and
		// icon depend on isCollected.
		mDataID = mItem == null ? "" : mItem.getString("id");
		isCollected = AppTerminal.instance().getNewInfo(mDataID);
		setArrayData();
		popListView = (RecyclerView) contentView.findViewById(R.id.pop_list);
		modeListAdapter = new ShareTypeAdapter(activity);
		popListView.setAdapter(modeListAdapter);
		// Five columns put all five entries on one row.
		GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
		popListView.setLayoutManager(layoutManager);

		View v = contentView.findViewById(R.id.btn_cancel);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The cancel button does the same hide and drop of focus that onShareFun does
				// after a share.
				hidden();
				popWindow.setFocusable(false);
				popWindow.update();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
	/**
	 * Entry list shared by setArrayData, ShareTypeAdapter and getTitleId; it is rebuilt on each
	 * createPopWindow.
	 */
	private DataItemResult mResult;
	/**
	 * Entries are built in a fixed order: WeChat, WeChat Moments, QQ, QZone, then copy link only
	 * for ads and recommend shares, or collect for news shares. Each title is a string resource id, and onShareFun matches on
	 * that id.
	 */
	private void setArrayData() {
		mResult = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setIntValue("title", R.string.app_share_wechat);
		item.setIntValue("iconID", R.mipmap.sns_weixin_icon);
		mResult.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("title", R.string.app_share_wechat_friend);
		item.setIntValue("iconID", R.mipmap.sns_pyquan_icon);
		mResult.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("title", R.string.app_share_qqfriend);
		item.setIntValue("iconID", R.mipmap.sns_qqfriend_icon);
		mResult.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("title", R.string.app_share_qqzone);
		item.setIntValue("iconID", R.mipmap.sns_qqzone_icon);
		mResult.addItem(item);
		if(mShareType == AppContances.SHARE_ADS_TYPE || mShareType == AppContances.SHARE_RECOMMEND_TYPE) { //广告分享、推荐列表分享
			item = new DataItemDetail();
			item.setIntValue("title", R.string.app_share_copy);
			item.setIntValue("iconID", R.mipmap.sns_copylink_icon);
			mResult.addItem(item);
		} else if(mShareType == AppContances.SHARE_NEWS_TYPE) { //资讯收藏
			item = new DataItemDetail();
			// The "isCollected" key only marks this entry as the collect toggle for
			// ItemView.onClick; the actual saved state is in the title and icon chosen below.
			item.setBooleanValue("isCollected", true);
			item.setIntValue("title", isCollected ? R.string.app_share_collected : R.string.app_share_collect);
			item.setIntValue("iconID", isCollected ? R.mipmap.sns_collection_icon_p : R.mipmap.sns_collection_icon);
			mResult.addItem(item);
		}
	}
	@Override
	public void show() {
		// Nothing is shown if the window is already showing or has no entries. modeListAdapter
		// must already be set by createPopWindow, or this line throws. A finishing activity is
		// also skipped.
		if (hasShowing() || modeListAdapter.getItemCount() < 1) {
			return;
		}
		if(!activity.isFinishing()) {
			view = activity.getWindow().getDecorView();
			popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
			backgroundAlpha(activity, 0.7f); //设置蒙版透明度
		}
	}
	/**
	 * 分享
	 *
	 * @param title
	 * @param text
	 * @param url
	 */
	public void onShareFun(int iconID, String title, String text, String url, PlatformActionListener listener) {
		// Passes an empty image path, so only ads and profit shares get an image (the bundled
		// config picture).
		onShareFun(iconID, title, text, url, "", listener);
	}
	/**
	 * The iconID argument is compared with the title string ids, so callers pass
	 * getTitleId(position). url must be non-null because contains is called on it. A platform tag
	 * is appended with "?" or "&" depending on whether a query already exists: for example
	 * "news/1" becomes "news/1?sharePlatform=Wechat", and "news?id=1" becomes
	 * "news?id=1&sharePlatform=Wechat". An id that matches no platform shares nothing, but the
	 * window is still hidden.
	 */
	public void onShareFun(int iconID, String title, String text, String url, String imgPath, PlatformActionListener listener) {
		if(iconID == R.string.app_share_wechat) {
			Platform.ShareParams shareParams = new Platform.ShareParams();
			shareParams.setTitle(title);
			shareParams.setText(text);
			shareParams.setShareType(1);
			shareParams.setShareType(4);
			url += url.contains("?") ? "&sharePlatform=Wechat" : "?sharePlatform=Wechat";
			shareParams.setUrl(url);
			// A non-empty imgPath wins. Otherwise ads and profit shares decode the config mipmap
			// and write it to config.png in the root directory to use as a local image path. Any
			// other type shares with no image.
			if(imgPath != null && imgPath.length() > 0) {
				shareParams.setImageUrl(imgPath);
			} else if(mShareType == AppContances.SHARE_ADS_TYPE || mShareType == AppContances.SHARE_PROFIT_TYPE) {
				String imageUrl = GTConfig.instance().getRootDirectory()+"/config.png";
				Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(AppMain.getApp().getResources(), R.mipmap.config);
				ImageUtil.moveImage(bmp, imageUrl);
				shareParams.setImagePath(imageUrl);
			}

			Platform dst = ShareSDK.getPlatform(Wechat.NAME);
			dst.setPlatformActionListener(listener);
			dst.share(shareParams);
		} else if(iconID == R.string.app_share_wechat_friend) {
			Platform.ShareParams shareParams = new Platform.ShareParams();
			shareParams.setTitle(title);
			shareParams.setText(text);
			shareParams.setShareType(1);
			shareParams.setShareType(4);
			url += url.contains("?") ? "&sharePlatform=WechatMoments" : "?sharePlatform=WechatMoments";
			shareParams.setUrl(url);
			if(imgPath != null && imgPath.length() > 0) {
				shareParams.setImageUrl(imgPath);
			} else if(mShareType == AppContances.SHARE_ADS_TYPE || mShareType == AppContances.SHARE_PROFIT_TYPE) {
				String imageUrl = GTConfig.instance().getRootDirectory()+"/config.png";
				Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(AppMain.getApp().getResources(), R.mipmap.config);
				ImageUtil.moveImage(bmp, imageUrl);
				shareParams.setImagePath(imageUrl);
			}

			Platform dst = ShareSDK.getPlatform(WechatMoments.NAME);
			dst.setPlatformActionListener(listener);
			dst.share(shareParams);
		} else if(iconID == R.string.app_share_qqfriend) {
			Platform.ShareParams shareParams = new Platform.ShareParams();
			shareParams.setTitle(title);
			shareParams.setText(text);
			// The QQ and QZone branches put the link in setTitleUrl, while the WeChat branches use
			// setUrl.
			url += url.contains("?") ? "&sharePlatform=qq" : "?sharePlatform=qq";
			shareParams.setTitleUrl(url);
			if(imgPath != null && imgPath.length() > 0) {
				shareParams.setImageUrl(imgPath);
			} else if(mShareType == AppContances.SHARE_ADS_TYPE || mShareType == AppContances.SHARE_PROFIT_TYPE) {
				String imageUrl = GTConfig.instance().getRootDirectory()+"/config.png";
				Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(AppMain.getApp().getResources(), R.mipmap.config);
				ImageUtil.moveImage(bmp, imageUrl);
				shareParams.setImagePath(imageUrl);
			}

			Platform dst = ShareSDK.getPlatform(QQ.NAME);
			dst.setPlatformActionListener(listener);
			dst.share(shareParams);
		} else if(iconID == R.string.app_share_qqzone) {
			Platform.ShareParams shareParams = new Platform.ShareParams();
			shareParams.setTitle(title);
			shareParams.setText(text);
			url += url.contains("?") ? "&sharePlatform=QZone" : "?sharePlatform=QZone";
			shareParams.setTitleUrl(url);
			if(imgPath != null && imgPath.length() > 0) {
				shareParams.setImageUrl(imgPath);
			} else if(mShareType == AppContances.SHARE_ADS_TYPE || mShareType == AppContances.SHARE_PROFIT_TYPE) {
				String imageUrl = GTConfig.instance().getRootDirectory()+"/config.png";
				Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(AppMain.getApp().getResources(), R.mipmap.config);
				ImageUtil.moveImage(bmp, imageUrl);
				shareParams.setImagePath(imageUrl);
			}

			Platform dst = ShareSDK.getPlatform(QZone.NAME);
			dst.setPlatformActionListener(listener);
			dst.share(shareParams);
		}
		
		// This runs for every iconID, including unmatched ones, and leaves the window unfocused.
		hidden();
		popWindow.setFocusable(false);
		popWindow.update();
	}

	/**
	 * Unlike ShareTypeAdapter.getItem there is no range check, so an out-of-range position fails
	 * inside mResult.
	 */
	public int getTitleId(int position) {
		return mResult.getItem(position).getInt("title");
	}
	// 分享方式Adapter
	public class ShareTypeAdapter extends RecyclerView.Adapter {
		private LayoutInflater mInflater;
		public ShareTypeAdapter(Activity context) {
			mInflater = LayoutInflater.from(context);
		}
		/**
		 * Returns null for a position outside 0..count-1 instead of throwing.
		 */
		public DataItemDetail getItem(int position) {
			if(position < 0 || position >= mResult.getDataCount()) {
				return null;
			}
			
			return mResult.getItem(position);
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with a null parent, so the row does not take its layout parameters from the
			// grid.
			View convertView = mInflater.inflate(R.layout.list_item_share, null);
			return new ItemView(convertView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ItemView view = (ItemView) holder;
			if(view.mView == null)
				return;
			DataItemDetail item = getItem(position);
			view.mView.setText(AppMain.getAppString(item.getInt("title")));
			view.mImageView.setImageResource(item.getInt("iconID"));
			// The position is stored in the tag because ItemView.onClick reads it back to find the
			// tapped entry.
			view.mView.setTag(position);
		}

		@Override
		public int getItemCount() {
			// Reports 0 before setArrayData has run, which makes show return early.
			return mResult != null ? mResult.getDataCount() : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ItemView extends RecyclerView.ViewHolder {
			@BindView(R.id.item_title) TextView mView;
			@BindView(R.id.item_image) ImageView mImageView;
			public ItemView(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
			@OnClick(R.id.item_layout)
			void onClick() {
				// When callback is null, every tap is ignored, including the collect toggle.
				if(callback != null) {
					int index = (int) mView.getTag();
					DataItemDetail item = getItem(index);
					// Only the collect entry carries "isCollected". Tapping it flips the state: a
					// collected item is reset by mDataID, and an uncollected one is saved with
					// mItem's JSON ("" if mItem is null). The entry's title and icon are swapped
					// to match.
					if(item.getBoolean("isCollected")) {
						if(isCollected) {
							isCollected = false;
							item.setIntValue("title", R.string.app_share_collect);
							item.setIntValue("iconID", R.mipmap.sns_collection_icon);

							AppTerminal.instance().resetOneNewsInfo(mDataID);
						} else {
							isCollected = true;
							item.setIntValue("title", R.string.app_share_collected);
							item.setIntValue("iconID", R.mipmap.sns_collection_icon_p);

							AppTerminal.instance().saveNewsInfo(mDataID, mItem == null ? "" : mItem.toJsonString());
						}

						// Rebinds all rows so the changed collect title and icon appear at once.
						notifyDataSetChanged();
					} else {
						callback.onClick(index, getItem(index));
					}
				}
			}
		}
	}
}
