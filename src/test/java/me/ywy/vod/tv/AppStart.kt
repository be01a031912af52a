package me.ywy.vod.tv

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.base.AppConfig
import androidx.base.AppSettings
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The start command (tools/start.sh), not part of the test suite: runs the app from its launcher activity, or opens
 * the activity named in start.activity with the extras id, name and site, lets it run on the main looper and
 * prints what each screen that opens shows. Its media player keeps the playback speed, as a real one does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SpeedMediaPlayerShadow::class])
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's media player plays whatever url it is given for a minute.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        AppSettings.instance.apiUrl = System.getProperty("start.config", "http://127.0.0.1:8000/config.json")
        val name = System.getProperty("start.activity").orEmpty()
        var intent: Intent? = if (name.isEmpty()) {
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
            launcher.setClassName(app, info.name)
        } else {
            // A named activity opens in an app that has loaded its config, as the splash does.
            runBlocking { GlobalContext.get().get<AppConfig>().load(app) }
            val cls = if ('.' in name) name else app.packageManager.getPackageInfo(app.packageName, 1)
                .activities.first { it.name.endsWith(".$name") }.name
            Intent().setClassName(app, cls).apply {
                for (key in listOf("id", "name", "site")) System.getProperty("start.$key")?.let { putExtra(key, it) }
            }
        }
        while (intent != null) {
            val cls = intent.component!!.className
            println("== ${cls.substringAfterLast('.')} ${intent.extras?.keySet()?.associateWith { intent!!.extras!!.getString(it) } ?: ""}")
            val activity = try {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, intent).setup().get()
            } catch (e: Throwable) {
                println("   crash: ${e.cause ?: e}")
                break
            }
            for (step in 1..40) {
                try {
                    Thread.sleep(100)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                } catch (e: Throwable) {
                    println("   crash: $e")
                    break
                }
                if (activity.isFinishing) break
            }
            println("   shows: " + texts(activity.window.decorView).joinToString(" | "))
            if (activity.isFinishing) println("   finished")
            intent = shadowOf(app).nextStartedActivity
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
