/*
 * Application subclass that sets up process-wide services at startup: Koin dependency injection
 * with four modules, screen size units, LoadSir page states, Bugly crash and upgrade reporting,
 * the HTTP client, the local database, the video controller and activity tracking. MultiDex is
 * installed before onCreate runs, and onTerminate closes the database and removes the activity
 * callback.
 */
package me.ywy.vod.tv

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import com.kingja.loadsir.core.LoadSir
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits
import me.ywy.vod.tv.player.controller.VideoController
import me.ywy.vod.tv.ui.home.HomeActivity
import androidx.base.LoadingCallback
import androidx.base.EmptyCallback
import androidx.base.AppSettings
import androidx.base.HttpClientSetup
import androidx.base.AppModules
import androidx.base.DatabaseHolder
import androidx.base.ActivityHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        //解决运行时方法数量超标问题
        MultiDex.install(this)
    }
    override fun onCreate() {
        super.onCreate()
        // The four modules are passed as one list in a single modules call, with the application
        // as the Android context.
        startKoin {
            androidContext(this@App)
            val modules = listOf(AppModules.appModule, AppModules.homeModule, AppModules.siteModule, AppModules.liveModule)
            modules(modules)
        }
        configureAutoSize()
        // Startup logging and Bugly debug mode share the AppSettings.instance.debug flag.
        if (AppSettings.instance.debug) {
            Log.d("CatVodTVLogger", "onCreate")
        }
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .commit()
        initBugly()
        HttpClientSetup.init()
        DatabaseHolder.instance.open(this)
        VideoController.initialize()
        registerActivityLifecycleCallbacks(ActivityHelper.instance)

    }
    /**
     * Turns off dp and sp scaling and uses millimetres as the only adapted unit, so layouts sized
     * in mm scale with the screen.
     */
    fun configureAutoSize(){
        //以下进行AndroidAutoSize适配
        AutoSizeConfig.getInstance().getUnitsManager()
            .setSupportDP(false)
            .setSupportSP(false)
            .setSupportSubunits(Subunits.MM);
    }
    /**
     * Configures the upgrade checker before Bugly.init: automatic checks every 60 * 1000 ms (one
     * minute), the upgrade dialog allowed only on HomeActivity with a custom layout, and the
     * channel picked from settings.
     */
    fun initBugly() {
        Beta.autoCheckUpgrade = true
        Beta.upgradeCheckPeriod = 60 * 1000L
        Beta.canShowUpgradeActs.add(HomeActivity::class.java)
        Beta.upgradeDialogLayoutId = R.layout.dialog_bugly_update
        // The channel reported to Bugly is chosen by AppSettings.instance.channel.
        Beta.appChannel= if (AppSettings.instance.channel) "9999999" else "0000001"
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", AppSettings.instance.debug)
    }
    override fun onTerminate() {
        DatabaseHolder.instance.close()
        // Unregisters the same ActivityHelper.instance instance registered in onCreate.
        unregisterActivityLifecycleCallbacks(ActivityHelper.instance)
        super.onTerminate()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }
}
