// Stands in for the Google Mobile Ads SDK's display utilities (alias package "util"): dp to pixels by the context's display metrics.
package util;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
