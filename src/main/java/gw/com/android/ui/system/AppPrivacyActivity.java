/*
 * Same page, with the privacy text as its body.
 */
package gw.com.android.ui.system;

import com.fxmj01.fx.R;

/**
 * 用户隐私条例：与关于页同一版式，只换正文
 */
public class AppPrivacyActivity extends AppDesActivity {

    @Override
    protected int getContentText() {
        return R.string.app_privacy_content;
    }
}
