/*
 * Implements AndPermission's rationale hook with an empty body: it shows nothing and never calls
 * the executor.
 */
package gw.com.android.utils.permissions;

import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public final class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
    }

}
