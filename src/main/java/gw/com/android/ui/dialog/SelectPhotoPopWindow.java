/*
 * Bottom sheet offering pick image, take photo and cancel; each tap goes to the registered
 * OnItemClickListener and then dismisses the window. createPopWindow wires all three text views to
 * this class's onClick, and show() anchors the sheet to the decor view's bottom with background
 * alpha 0.7.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;

import www.com.library.dialog.BasePopWindow;

public class SelectPhotoPopWindow extends BasePopWindow implements View.OnClickListener {


    private TextView mTvCancel;
    private TextView mTvSelectImg;
    private TextView mTvTakePhoto;

    /**
     * Must be set with setOnItemClickListener before any option is tapped; onClick calls it
     * without a null check, so a tap with no listener throws NullPointerException.
     */
    private OnItemClickListener listener;

    public SelectPhotoPopWindow(Activity activity, View view) {
        // No callback is given to initPopWindow, and the view argument is replaced by the decor
        // view when show() runs.
        initPopWindow(activity, view, R.layout.view_select_photo_popview, null);
        // 设置SelectPicPopupWindow弹出窗体可点击
        popWindow.setTouchable(true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so the popup is still showing during the callback; ids
        // other than the three options do nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                listener.onCancel();
                popWindow.dismiss();
                break;
            case R.id.tv_take_photo:
                listener.onCamera();
                popWindow.dismiss();
                break;
            case R.id.tv_select_img:
                listener.onPick();
                popWindow.dismiss();
                break;
        }
    }

    /**
     * 设置按钮监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * tv_select_img calls onPick, tv_take_photo calls onCamera and tv_cancel calls onCancel.
     */
    public interface OnItemClickListener {
        void onPick();

        void onCancel();

        void onCamera();
    }

    @Override
    public void show() {//显示
        // A second call while already showing, or a finishing activity, shows nothing.
        if(hasShowing()) {
            return;
        }
        if (!activity.isFinishing()) {
            view = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(activity,0.7f);
        }
    }

    @Override
    public void createPopWindow(View view) {
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvSelectImg = (TextView) view.findViewById(R.id.tv_select_img);
        mTvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
        mTvTakePhoto.setOnClickListener(this);
        mTvSelectImg.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }
}
