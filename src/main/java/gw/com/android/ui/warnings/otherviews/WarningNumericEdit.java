/*
 * A compound numeric input that inflates a NumberInput with a unit label beside it. It reads the
 * hint, the unit and a notify flag from the WarnNumericEdit styled attributes. Each text change is
 * forwarded to a listener only when that flag is set. Callers set the precision with initEdit or
 * setDigits, then read the value back as a string or test it with isEmptyOrZero.
 */
package gw.com.android.ui.warnings.otherviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fx.com.android.R;

import www.com.library.util.DoubleConverter;
import www.com.library.view.NumberInput;

public class WarningNumericEdit extends RelativeLayout implements TextWatcher {

    private NumberInput mInputEdit;
    private TextView mInputUnit;

    private String mUnit = "";

    private String hintText = "";
    private boolean numericPop = false;

    public WarningNumericEdit(Context context) {
        super(context);
        init(context);
    }

    public WarningNumericEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init, because init applies mUnit and hintText to the inflated
        // views; the one-argument constructor skips this and keeps the empty defaults.
        obtainAttributeSet(context, attrs);
        init(context);
    }

    public WarningNumericEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributeSet(context, attrs);
        init(context);
    }

    public interface OnTextChangeListener {
        public void OnTextChange(String key);
    }
    Context mContext;
    private OnTextChangeListener mOnTextChangeListener;
    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        mOnTextChangeListener = onTextChangeListener;
    }

    private void obtainAttributeSet(Context context, AttributeSet attrs) {
        // Indices 0, 1 and 2 are positional entries of the styleable array, read here as the hint,
        // the notify flag and the unit.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WarnNumericEdit);
        mUnit = ta.getString(2);
        numericPop = ta.getBoolean(1, false);
        hintText = ta.getString(0);
        ta.recycle();
    }

    private void init(Context context) {
        mContext = context;
        this.setGravity(Gravity.CENTER);
        // Inflating with this view as root and attachToRoot true returns this layout itself, so
        // the children are found through it.
        View v = LayoutInflater.from(context).inflate(com.fxmj01.fx.R.layout.warn_numeric_edit, this, true);
        mInputEdit = v.findViewById(com.fxmj01.fx.R.id.number_input);
        mInputUnit = v.findViewById(com.fxmj01.fx.R.id.input_unit);

        mInputEdit.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        mInputUnit.setText(mUnit);
        //设置hintText颜色
        mInputEdit.setHintTextColor(getResources().getColor(com.fxmj01.fx.R.color.color_h));
        mInputEdit.setHint(hintText);
        mInputEdit.addTextChangedListener(this);
    }

    /**
     * Resets the field: it sets the bounds, clears the text, sets the unit label to the decimal
     * argument, and applies 10 and 5 with the given precision as the digit settings.
     */
    public void initEdit(int precision, String decimal) {
        mInputEdit.setMin(Double.MIN_VALUE);
        mInputEdit.setMax(Double.MAX_VALUE);
        mInputEdit.setText("");
        mInputUnit.setText(decimal);
        mInputEdit.setDigits(10, 5, precision);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener fires only when numericPop was set in XML; with it set, a listener must be
        // registered first, because mOnTextChangeListener is called without a null check.
        if (numericPop) {
            mOnTextChangeListener.OnTextChange(s.toString());
        }
    }

    public void setDigits(int integerRegions, int radix, int digits) {
        mInputEdit.setDigits(integerRegions, radix, digits);
    }

    public boolean isEmptyOrZero(int digits){
        return mInputEdit.isEmptyOrZero(digits);
    }

    public String getInputData(){
        return mInputEdit.getValueString();
    }
    public void ClearInputData(){
        mInputEdit.setText("");
    }
    public void setHint(String hint){
        mInputEdit.setHint(hint);
    }
    public void setTextValue(String value){
        if("".equals(value)){
            mInputEdit.setText("");
        }else{
            mInputEdit.setStringValue(DoubleConverter.toDoubleData(value));
        }
    }
}
