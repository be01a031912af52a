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
import androidx.base.af1
import androidx.base.cf1
import androidx.base.ch1
import androidx.base.eh1
import androidx.base.jb1
import androidx.base.mh1
import androidx.base.ug1
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun attachBaseContext(base: Context) {
        // MultiDex must be installed right after the base context is attached, before any
        // secondary-dex classes load.
        super.attachBaseContext(base)
        //解决运行时方法数量超标问题
        MultiDex.install(this)
    }
    override fun onCreate() {
        super.onCreate()
        // Koin is started before the other setup steps in this method.
        startKoin {
            androidContext(this@App)
            val modules = listOf(jb1.a_3, jb1.b_3, jb1.c_3, jb1.d_2)
            modules(modules)
        }
        configureAutoSize()
        // Startup logging and Bugly debug mode share the ch1.e.f() flag.
        if (ch1.e.f()) {
            Log.d("CatVodTVLogger", "onCreate")
        }
        LoadSir.beginBuilder()
            .addCallback(af1())
            .addCallback(cf1())
            .commit()
        initBugly()
        eh1.a()
        mh1.a.c(this)
        VideoController.initialize()
        registerActivityLifecycleCallbacks(ug1.a)

    }
    /**
     * Turns off dp and sp adaptation, so layouts are scaled only through millimetre subunits.
     */
    fun configureAutoSize(){
        //以下进行AndroidAutoSize适配
        AutoSizeConfig.getInstance().getUnitsManager()
            .setSupportDP(false)
            .setSupportSP(false)
            .setSupportSubunits(Subunits.MM);
    }
    fun initBugly() {
        Beta.autoCheckUpgrade = true
        // 60 * 1000L gives 60,000 ms, one minute between upgrade checks.
        Beta.upgradeCheckPeriod = 60 * 1000L
        // The upgrade dialog may show only on HomeActivity.
        Beta.canShowUpgradeActs.add(HomeActivity::class.java)
        Beta.upgradeDialogLayoutId = R.layout.dialog_bugly_update
        // The channel reported to Bugly is chosen by ch1.e.k().
        Beta.appChannel= if (ch1.e.k()) "9999999" else "0000001"
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", ch1.e.f())
    }
    override fun onTerminate() {
        mh1.a.b()
        // Unregisters the same ug1.a instance registered in onCreate.
        unregisterActivityLifecycleCallbacks(ug1.a)
        super.onTerminate()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }
}
