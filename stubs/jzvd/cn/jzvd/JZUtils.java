// Stand-in for the JiaoZiVideoPlayer fork the app's cn.jzvd files extend: time text and the player's activity and
// window.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;

import java.util.Locale;

public class JZUtils {
    /** "mm:ss", or "h:mm:ss" from an hour on; "00:00" for no time or a time of a day or more. */
    public static String stringForTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) return "00:00";
        long seconds = timeMs / 1000 % 60, minutes = timeMs / 60000 % 60, hours = timeMs / 3600000;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static Activity scanForActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public static Window getWindow(Context context) {
        Activity activity = scanForActivity(context);
        return activity == null ? null : activity.getWindow();
    }
}
