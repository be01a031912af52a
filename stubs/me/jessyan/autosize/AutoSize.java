// Stand-in for AndroidAutoSize's AutoSize: density conversion for an activity.
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSize {
    private AutoSize() {}

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeCompat.autoConvertDensityOfGlobal(activity.getResources());
    }
}
