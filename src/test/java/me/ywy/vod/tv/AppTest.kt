/*
 * Checks what the application sets up before any test code runs: the shared HTTP client's timeout,
 * the view models and DAOs in Koin, the load-state helper, and Glide's use of the shared client.
 * Each test reads these from the global Koin context and HttpClientHolder, and tearDown releases
 * Glide, Koin and the database after each test.
 */
package me.ywy.vod.tv

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.base.HttpClientHolder
import androidx.base.SplashViewModel
import androidx.base.loadService
import androidx.base.SearchKeyword
import androidx.base.DatabaseHolder
import androidx.base.VodRecordDao
import androidx.base.VodRecord
import androidx.base.SearchKeywordDao
import androidx.base.showEmpty
import androidx.base.showLoading
import com.bumptech.glide.Glide
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Glide.tearDown()
        stopKoin()
        DatabaseHolder.instance.close()
    }

    @Test
    fun onCreateSetsUpClientKoinAndLoadStates() {
        assertEquals(10_000, HttpClientHolder.defaultClient.readTimeoutMillis)
        assertNotNull(GlobalContext.get().get<SplashViewModel>())
        val parent = FrameLayout(context)
        val target = TextView(context).also { parent.addView(it) }
        // The delegate wraps target, so showLoading hides it and shows a progress view in its
        // parent, and showSuccess makes it visible again.
        val service by loadService { target }
        service.showLoading()
        assertEquals(View.GONE, target.visibility)
        assertEquals(View.VISIBLE, parent.findViewById<View>(R.id.loading_progress).visibility)
        service.showEmpty()
        val empty = parent.findViewById<TextView>(R.id.empty_text)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(context.getString(R.string.load_empty), empty.text)
        service.showSuccess()
        assertEquals(View.VISIBLE, target.visibility)
    }

    @Test
    fun historyAndKeywordAreReadBack() {
        val history = GlobalContext.get().get<VodRecordDao>()
        // One record with episode 3 and the default time; getAll sorts by time, newest first,
        // which with a single record cannot change the order.
        history.save(VodRecord(siteKey = "spider", vodId = "7", vodName = "Title", episode = 3))
        assertEquals(listOf("spider/7/Title/3"), history.getAll().map { "${it.siteKey}/${it.vodId}/${it.vodName}/${it.episode}" })
        val keywords = GlobalContext.get().get<SearchKeywordDao>()
        keywords.save(SearchKeyword("hello"))
        keywords.save(SearchKeyword("world"))
        // Only "hello" holds "ell", and not at its start, so the search matches inside keywords,
        // not only as a prefix.
        assertEquals(listOf("hello"), keywords.search("ell", 10).map { it.keyword })
    }

    @Test
    fun glideLoadsACoverThroughTheSharedClient() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("cover"))
        val cover = Glide.with(context).load(server.url("/cover.png").toString()).submit()
        assertEquals("/cover.png", server.takeRequest(10, TimeUnit.SECONDS)?.path)
        // Glide's request used the shared client if that client's pool now holds the connection;
        // the loop waits up to five seconds for it to reach the pool.
        val pool = HttpClientHolder.defaultClient.connectionPool
        val deadline = System.currentTimeMillis() + 5_000
        while (pool.connectionCount() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(1, pool.connectionCount())
        // The load ends (the body is no image) before Glide is torn down, so no decode is left for its closed executors.
        while (!cover.isDone && System.currentTimeMillis() < deadline + 5_000) {
            // Running queued main-thread work lets the failed result be delivered, so isDone can
            // turn true within the second five-second window.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        server.shutdown()
    }
}
