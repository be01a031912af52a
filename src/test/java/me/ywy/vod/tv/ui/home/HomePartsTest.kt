/*
 * Drives HomeActivity's parts without opening it: the activity is only built, and each part is
 * taken from its lazy delegate field, which creates it. Rows are made by calling an adapter's
 * create and bind directly, and started activities are read from the activity's shadow. The tests
 * cover the clock flow and header, the record row's edit mode and delete, and the clicks of
 * record, menu and video rows. Records are saved through the DAO from Koin before the part that
 * reads them is first used.
 */
package me.ywy.vod.tv.ui.home

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.base.Site
import androidx.base.VodInfo
import androidx.base.DatabaseHolder
import androidx.base.VodRecordDao
import androidx.base.VodRecord
import androidx.base.HomeClockAdapter
import androidx.base.HomeMenuAdapter
import androidx.base.HomeViewModel
import androidx.base.HomeVodAdapter
import androidx.base.HomeRecordAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import me.ywy.vod.tv.R
import me.ywy.vod.tv.ui.detail.DetailActivity
import me.ywy.vod.tv.ui.setting.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** Home cannot open (its binding is looked up under a hidden name), so its parts are driven as HomeActivity wires them. */
@RunWith(RobolectricTestRunner::class)
class HomePartsTest {
    /**
     * Looked up on every access, since each test starts Koin anew.
     */
    private val dao get() = GlobalContext.get().get<VodRecordDao>()
    /**
     * Built but not set up, so no lifecycle method runs; parts exist only once part() asks for
     * them.
     */
    private val home by lazy { Robolectric.buildActivity(HomeActivity::class.java).get() }

    @After
    fun tearDown() {
        stopKoin()
        DatabaseHolder.instance.close()
    }

    /**
     * Kotlin keeps each `by lazy` property in a field named name$delegate; reading its value
     * creates the part.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> part(name: String) =
        (HomeActivity::class.java.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(home) as Lazy<T>).value

    /**
     * Each call creates and binds a new holder, so repeated calls see the adapter's current state.
     */
    private fun RecyclerView.Adapter<RecyclerView.ViewHolder>.row(position: Int): View =
        onCreateViewHolder(FrameLayout(home), 0).also { onBindViewHolder(it, position) }.itemView

    /**
     * nextStartedActivity removes the intent it returns, so each call reads the next activity
     * started.
     */
    private fun started() = shadowOf(home).nextStartedActivity.component!!.className

    @Test
    fun clockFlowGivesTheTimeShownInTheHeader() {
        val format = SimpleDateFormat("HH:mm")
        val before = format.format(Date())
        val time = runBlocking { part<HomeViewModel>("viewModel").clock.time.first() }
        // The minute may roll over between the two readings, so either value is accepted.
        assertTrue(time == before || time == format.format(Date()))
        val header = part<HomeClockAdapter>("timeHeaderAdapter").also { it.time = time }
        assertEquals(time, (header.row(0) as TextView).text.toString())
    }

    @Test
    fun longPressEntersEditModeAndAClickDeletesTheRecordEverywhere() {
        dao.save(VodRecord(siteKey = "spider", vodId = "1", vodName = "One"))
        // time = 0 places Two after One, so row 0 is One.
        dao.save(VodRecord(siteKey = "spider", vodId = "2", vodName = "Two", time = 0))
        val records = part<HomeRecordAdapter>("recordAdapter")
        val store = part<HomeViewModel>("viewModel").records
        // Registers the adapter with the store so deletes reach it.
        store.adapters.add(records)
        val events = mutableListOf<String>()
        records.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { events += "changed" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { events += "removed $positionStart" }
        })
        assertEquals(View.GONE, records.row(0).findViewById<View>(R.id.record_delete).visibility)
        // A long press on a row turns on the delete button.
        records.row(0).performLongClick()
        assertEquals(View.VISIBLE, records.row(0).findViewById<View>(R.id.record_delete).visibility)
        // In edit mode a click deletes instead of opening the detail.
        records.row(0).performClick()
        assertEquals(listOf("Two"), dao.getAll().map { it.vodName })
        assertEquals(listOf("Two"), store.items.map { it.vodName })
        // The adapter gets a full change for leaving edit mode, then the removal of position 0.
        assertEquals(listOf("changed", "removed 0"), events)
        // No activity was started by the click.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun recordMenuAndVideoRowsBindAndCallBack() {
        dao.save(VodRecord(siteKey = "spider", vodId = "1", vodName = "One"))
        val records = part<HomeRecordAdapter>("recordAdapter")
        assertEquals("One", records.row(0).findViewById<TextView>(R.id.record_name).text.toString())
        records.row(0).performClick()
        assertEquals(DetailActivity::class.java.name, started())

        val menu = part<HomeMenuAdapter>("menuAdapter")
        // Four menu rows; the last one, position 3, is Settings.
        assertEquals(4, menu.itemCount)
        assertEquals("Settings", (menu.row(3) as TextView).text.toString())
        menu.row(3).performClick()
        assertEquals(SettingsActivity::class.java.name, started())
        menu.row(0).performClick()
        // No config is loaded in this test, and row 0 shows the site-empty toast.
        assertEquals(home.getString(R.string.load_api_cfg_site_empty), ShadowToast.getTextOfLatestToast())

        val videos = part<HomeVodAdapter>("resultAdapter")
        // Items are appended directly to the adapter's list before binding.
        videos.items += VodInfo("v1", "Movie", Site("spider", "Spider", "x"), remarks = "HD")
        val row = videos.row(0)
        assertEquals("Movie", row.findViewById<TextView>(R.id.vod_name).text.toString())
        assertEquals("HD", row.findViewById<TextView>(R.id.vod_remarks).text.toString())
        row.performClick()
        assertEquals(DetailActivity::class.java.name, started())
    }
}
