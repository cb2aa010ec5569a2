// Stand-in for the KToast library's KToast (not served by any registry): shows the text as a
// plain android.widget.Toast at the given gravity.
package com.melsavo.ktoastlib;

import android.app.Activity;
import android.widget.Toast;

public class KToast {

    public static void successToast(Activity activity, String text, int gravity, int duration, int last) {
        show(activity, text, gravity, duration);
    }

    public static void warningToast(Activity activity, String text, int gravity, int duration, int last) {
        show(activity, text, gravity, duration);
    }

    /** duration is in ms: above LENGTH_SHORT's 2 s it becomes LENGTH_LONG. */
    private static void show(Activity activity, String text, int gravity, int duration) {
        Toast toast = Toast.makeText(activity, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        int yOffset = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
