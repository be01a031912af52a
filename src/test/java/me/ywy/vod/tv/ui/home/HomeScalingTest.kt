/*
 * Checks that HomeActivity's resources are scaled so 960 millimetres span the whole screen width
 * while the dp density stays that of the application. The activity is only built; the scaling is
 * already visible in its display metrics.
 */
package me.ywy.vod.tv.ui.home

import android.util.TypedValue
import androidx.base.DatabaseHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeScalingTest {
    @After
    fun tearDown() {
        stopKoin()
        DatabaseHolder.instance.close()
    }

    @Test
    fun homeScalesMillimetresSoTheDesignWidthFillsTheScreenAndLeavesDp() {
        val density = RuntimeEnvironment.getApplication().resources.displayMetrics.density
        val metrics = Robolectric.buildActivity(HomeActivity::class.java).get().resources.displayMetrics
        // Converting 960 mm with the activity's metrics gives exactly widthPixels, within 0.01 px.
        assertEquals(metrics.widthPixels.toFloat(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 960f, metrics), 0.01f)
        // Only the millimetre scale changes; dp sizes stay as before.
        assertEquals(density, metrics.density)
    }
}
