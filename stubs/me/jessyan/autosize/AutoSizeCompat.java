// Stand-in for AndroidAutoSize's AutoSizeCompat: scales a Resources' metrics so the design width fills the screen.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import me.jessyan.autosize.unit.UnitsManager;

/**
 * Scales display metrics by screen width over design width: 1920 px over 960 dp gives density 2,
 * densityDpi 320.
 */
public final class AutoSizeCompat {
    private AutoSizeCompat() {}

    public static void autoConvertDensityOfGlobal(Resources resources) {
        int designWidth = AutoSizeConfig.getInstance().getDesignWidthInDp();
        if (designWidth <= 0) return;
        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float scale = (float) metrics.widthPixels / designWidth;
        if (units.isSupportDP()) {
            metrics.density = scale;
            metrics.densityDpi = (int) (scale * DisplayMetrics.DENSITY_DEFAULT);
        }
        if (units.isSupportSP()) metrics.scaledDensity = scale;
        switch (units.getSupportSubunits()) {
            case PT: metrics.xdpi = scale * 72f; break;
            case IN: metrics.xdpi = scale; break;
            case MM: metrics.xdpi = scale * 25.4f; break;
            default: break;
        }
    }
}
