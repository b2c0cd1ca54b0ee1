// Stand-in for AndroidAutoSize's AutoSizeUtils (me.jessyan:autosize is not served here): the dp to px conversion the
// app calls, from the display metrics of the given context (the system's when it is null).
package me.jessyan.autosize.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class AutoSizeUtils {
    private AutoSizeUtils() {
    }

    public static int dp2px(Context context, float value) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, res.getDisplayMetrics()) + 0.5f);
    }
}
