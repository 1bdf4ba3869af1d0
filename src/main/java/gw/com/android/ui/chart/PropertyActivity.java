/*
 * Shows a product's properties as a list: the uiCode and zone from the starting Intent select the
 * rows, which PropertyPresenter builds once in initViewData, and the inner adapter renders each
 * row's title and value from mRows. A row that carries tiered margin data also shows a lots column
 * and a margin column beneath it, and rows without it hide that block.
 */
package gw.com.android.ui.chart;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.presenter.PropertyPresenter;
import gw.com.android.ui.BaseActivity;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.view.BtnClickListener;

/**
 * 商品属性页面：各行由 PropertyPresenter 生成；保证金分档时在行下列出各档手数与保证金
 */
public class PropertyActivity extends BaseActivity {

    /**
     * Product code and zone from the Intent extras. Both default to 0 when the extra is absent and
     * are passed unchanged to PropertyPresenter.
     */
    private int mUiCode;
    private int mZone;
    private String mName;
    private String mSubName;
    /**
     * Starts as an empty result, so the adapter reports zero rows until initViewData replaces it.
     */
    private DataItemResult mRows = new DataItemResult();

    @Override
    protected void setAcitivityParam(Intent intent) {
        if (intent != null) {
            mUiCode = intent.getIntExtra("uiCode", 0);
            mZone = intent.getIntExtra("zone", 0);
            mName = intent.getStringExtra("name");
            mSubName = intent.getStringExtra("subName");
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_property;
    }

    @Override
    protected void initLayoutView() {
        // A null name becomes an empty title. The sub-name is appended after a space only when it
        // is non-empty, so ABC with sub-name 1 gives "ABC 1", and with no sub-name just "ABC".
        String title = mName == null ? "" : mName;
        if (mSubName != null && mSubName.length() > 0) {
            title = title + " " + mSubName;
        }
        mTitleBar.setAppTitle(title);
        mTitleBar.setLeftResource(R.string.btn_back);
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int id) {
                if (id == R.id.title_left_btn) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initViewData() {
        // The rows are computed once here; nothing in this class rebuilds them afterwards.
        mRows = new PropertyPresenter(mUiCode, mZone).getPropertyData();
        ((ListView) findViewById(R.id.property_list)).setAdapter(new PropertyAdapter());
    }

    private class PropertyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRows.getDataCount();
        }

        @Override
        public Object getItem(int position) {
            return mRows.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused as they are, so every view below is set on each call,
                // not only when the row is inflated.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_property, parent, false);
            }
            DataItemDetail item = mRows.getItem(position);
            ((TextView) convertView.findViewById(R.id.property_title)).setText(item.getString("title"));
            ((TextView) convertView.findViewById(R.id.property_value)).setText(item.getString("value"));
            // 分档保证金：手数区间一列，保证金（或节假日保证金）一列
            String lots = item.getString("property_lots");
            // The regular margin is used when present; the holiday margin is shown only when the
            // regular one is empty.
            String margin = item.getString("property_margin").length() > 0
                    ? item.getString("property_margin") : item.getString("property_holidaymargin");
            View marginLayout = convertView.findViewById(R.id.property_margin_layout);
            // Hiding is explicit because a recycled row may still have the margin block visible
            // from an earlier position.
            if (lots.length() > 0) {
                ((TextView) convertView.findViewById(R.id.property_lots)).setText(lots);
                ((TextView) convertView.findViewById(R.id.property_margin)).setText(margin);
                marginLayout.setVisibility(View.VISIBLE);
            } else {
                marginLayout.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
