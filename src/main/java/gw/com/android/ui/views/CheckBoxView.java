/*
 * Two-option switch built from a left and a right TintTextView, plus a view beside each.
 * setChecked always selects one side and deselects the other: true selects the right pair and
 * false the left. A tap on the unselected button flips the state, then reports that button's id to
 * the BtnClickListener. Labels come from a resource id or a string, and a zero id, null or empty
 * string hides that button.
 */
package gw.com.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;

import www.com.library.view.BtnClickListener;
import www.com.library.view.TintTextView;

public class CheckBoxView extends LinearLayout {
    @BindView(R.id.btn_left)
    public TintTextView mLeftBtn;
    @BindView(R.id.btn_right)
    public TintTextView mRightBtn;
    @BindView(R.id.left_view)
    public View mLeftView;
    @BindView(R.id.right_view)
    public View mRightView;
    private BtnClickListener mListener;
    private Context cxt;

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckBoxView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context cxt) {
        // Set after the super constructor, so the two halves lie side by side whatever orientation
        // the XML attributes give.
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.cxt = cxt;
        LayoutInflater layoutInflater = LayoutInflater.from(cxt);
        View view = layoutInflater.inflate(R.layout.commom_check_view, this, true);
        // Binding runs after inflation so the generated CheckBoxView$$ViewBinder finds btn_left,
        // btn_right, left_view and right_view among the new children.
        ButterKnife.bind(this, view);
        mListener = null;
    }

    public void setRightResource(int textId) {
        // A zero id hides the button instead of being looked up as a string resource.
        if (textId == 0) {
            mRightBtn.setVisibility(GONE);
        } else {
            mRightBtn.setText(AppMain.getAppString(textId));
            mRightBtn.setVisibility(VISIBLE);
        }
    }

    public void setLeftResource(int textId) {
        if (textId == 0) {
            mLeftBtn.setVisibility(GONE);
        } else {
            mLeftBtn.setText(AppMain.getAppString(textId));
            mLeftBtn.setVisibility(VISIBLE);
        }
    }

    public void setRightResource(String str) {
        if (str == null || str.equals("")) {
            mRightBtn.setVisibility(GONE);
        } else {
            mRightBtn.setText(str);
            mRightBtn.setVisibility(VISIBLE);
        }
    }

    public void setLeftResource(String str) {
        if (str == null || str.equals("")) {
            mLeftBtn.setVisibility(GONE);
        } else {
            mLeftBtn.setText(str);
            mLeftBtn.setVisibility(VISIBLE);
        }
    }

    public void setBtnClickListener(BtnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Both buttons take the same focusable flag as the container, before the container's own
        // flag is set.
        mLeftBtn.setFocusable(focusable);
        mRightBtn.setFocusable(focusable);
        super.setFocusable(focusable);
    }

    public void setChecked(boolean checked) {
        // true means the right side is selected. Each button and its side view are always set
        // together, so a pair never disagrees.
        if (checked) {
            mRightBtn.setSelected(true);
            mLeftBtn.setSelected(false);
            mLeftView.setSelected(false);
            mRightView.setSelected(true);
        } else {
            mLeftBtn.setSelected(true);
            mRightBtn.setSelected(false);
            mLeftView.setSelected(true);
            mRightView.setSelected(false);
        }
    }

    @OnClick(R.id.btn_left)
    void onLeftClick() {
        // Tapping the side that is already selected does nothing and does not notify the listener.
        // The listener sees only real changes, and a setChecked call from code never notifies it.
        if (!mLeftBtn.isSelected()) {
            setChecked(false);
            if (mListener != null) {
                mListener.onBtnClick(R.id.btn_left);
            }
        }
    }

    @OnClick(R.id.btn_right)
    void onRightClick() {
        if (!mRightBtn.isSelected()) {
            setChecked(true);
            if (mListener != null) {
                mListener.onBtnClick(R.id.btn_right);
            }
        }
    }
}
