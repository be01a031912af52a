// Stand-in for AndroidAutoSize's AutoSizeConfig: the units settings and the manifest's design width.
package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import me.jessyan.autosize.unit.UnitsManager;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager unitsManager = new UnitsManager();
    private int designWidthInDp;

    public static AutoSizeConfig getInstance() { return INSTANCE; }

    public UnitsManager getUnitsManager() { return unitsManager; }

    /** The meta-data design_width_in_dp of the application (-1 if missing, 0 while no application is there). */
    int getDesignWidthInDp() {
        if (designWidthInDp != 0) return designWidthInDp;
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            designWidthInDp = meta == null ? -1 : meta.getInt("design_width_in_dp", -1);
        } catch (Exception e) {
            designWidthInDp = 0;
        }
        return designWidthInDp;
    }
}
