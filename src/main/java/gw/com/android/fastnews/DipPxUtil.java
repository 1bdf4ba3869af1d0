/*
 * Converts dip to pixels and back using the context's display density.
 */
package gw.com.android.fastnews;

import android.content.Context;
import android.support.annotation.NonNull;

public class DipPxUtil {



    public static int convertDIP2PX(@NonNull Context ctx, int dip) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Truncation plus ±0.5 rounds half away from zero: 10 dip at density 1.5 gives 15.5, so
        // 15; -3 dip gives -5.0, so -5.
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }

    public static int convertPX2DIP(@NonNull Context ctx, int px) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f * (px >= 0 ? 1 : -1));
    }


}
