package androidx.base

import android.app.Application
import me.ywy.vod.tv.ui.splash.SplashActivity

/** The splash's work: prepare() loads the config before the fade; start() has nothing of its own to run. */
class SplashViewModel(private val appConfig: AppConfig, private val app: Application) {
    fun start(activity: SplashActivity) {}

    suspend fun prepare() = appConfig.load(app)
}
