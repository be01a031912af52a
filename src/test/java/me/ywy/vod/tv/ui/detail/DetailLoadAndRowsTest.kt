/*
 * Checks two behaviours of DetailActivity on the fake site: picking a search result swaps the page
 * for the loading view until the new detail arrives, and D-pad presses at a row's edge move focus
 * between the source, range and episode rows. Both tests wait for the first rows to be bound
 * before acting, since the data comes from DetailFixture's server.
 */
package me.ywy.vod.tv.ui.detail

import android.view.KeyEvent
import android.view.View
import com.owen.tvrecyclerview.widget.TvRecyclerView
import me.ywy.vod.tv.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailLoadAndRowsTest {
    @Before
    fun setUp() = DetailFixture.start()

    @After
    fun tearDown() = DetailFixture.stop()

    @Test
    fun pickingAResultShowsLoadingInPlaceOfThePageUntilItsDetailArrives() {
        val activity = DetailFixture.open("fake")
        val playlist = activity.findViewById<View>(R.id.detail_playlist)
        val results = activity.findViewById<TvRecyclerView>(R.id.playlist_result)
        DetailFixture.waitFor { playlist.isShown && results.findViewHolderForAdapterPosition(0) != null }
        // Result 0 is the search item with id 9.
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Checked straight after the click, with no idle, so the swap to loading happens at once.
        assertTrue(activity.findViewById<View>(R.id.loading_progress).isShown)
        assertFalse(playlist.isShown)
        DetailFixture.waitFor { playlist.isShown }
        assertFalse(activity.findViewById<View>(R.id.loading_progress).isShown)
        // Proves the detail for the picked result was fetched.
        assertTrue("/detail?id=9" in DetailFixture.paths)
    }

    @Test
    fun dpadAtARowsEdgeMovesToTheNextRow() {
        val activity = DetailFixture.open("fake")
        val sources = activity.findViewById<TvRecyclerView>(R.id.detail_source)
        val range = activity.findViewById<TvRecyclerView>(R.id.playlist_range)
        val episodes = activity.findViewById<TvRecyclerView>(R.id.playlist_episodes)
        DetailFixture.waitFor { sources.findViewHolderForAdapterPosition(0) != null }
        // Focus starts on the first source so the D-pad walk has a known origin.
        sources.findViewHolderForAdapterPosition(0)!!.itemView.requestFocus()
        // dispatchKeyEvent returns true only when the activity handles the key.
        fun press(code: Int) = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN))
        assertTrue(range.hasFocus())
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN))
        assertTrue(episodes.hasFocus())
        // RIGHT is not handled here and focus stays in the episode row.
        assertFalse(press(KeyEvent.KEYCODE_DPAD_RIGHT))
        assertTrue(episodes.hasFocus())
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP))
        assertTrue(range.hasFocus())
    }
}
