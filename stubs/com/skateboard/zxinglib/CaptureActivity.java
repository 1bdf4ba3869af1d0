// Stand-in for the zxing scan screen (com.skateboard.zxinglib): there is no camera, so it shows
// an empty dark preview area. A scanned text can be handed in through the Intent extra
// EXTRA_SCAN_TEXT; it is then passed to handleResult once the screen is created.
package com.skateboard.zxinglib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CaptureActivity extends Activity {
    public static final String EXTRA_SCAN_TEXT = "scan_text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        setContentView(preview);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (text != null) {
            // 只处理一次，重建时不再重复
            getIntent().removeExtra(EXTRA_SCAN_TEXT);
            handleResult(text);
        }
    }

    // 扫码结果：默认带回调用方并关闭
    public void handleResult(String result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SCAN_TEXT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
