package androidx.base

import androidx.core.scraper.Spider
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

typealias yd1 = DetailViewModel

/** The detail screen: a video's detail from its site's Spider, the chosen flag and episode, the keyword history and the search results. */
class DetailViewModel(private val appConfig: AppConfig, val siteRepository: SiteRepository, private val historyDao: n71, private val keywordDao: q71) : ViewModel() {
    var site: Site? = null
    var detail: Detail? = null
    var flags: List<Flag> = emptyList()
    var flag: Flag? = null
    var episodes: List<Episode> = emptyList()
    var playIndex = 0
    val history = MutableStateFlow<List<String>>(emptyList())
    val results = MutableStateFlow<List<VodInfo>>(emptyList())

    /** The detail of [id] (null when the Spider gives nothing or fails), its first flag, and the episode last watched. */
    suspend fun loadDetail(id: String) {
        val site = site!!
        detail = withContext(Dispatchers.IO) {
            runCatching { Detail.parse(siteRepository.load(site, { it.detailUrl(listOf(id)) }, Spider::detail), site) }.getOrNull()
        }
        flags = detail?.flags ?: emptyList()
        flag = flags.firstOrNull()
        playIndex = withContext(Dispatchers.IO) { historyDao.c() }.firstOrNull { it.b == site.key && it.c == id }?.e ?: 0
    }

    /** Makes [flag] the current one: its episodes, keeping the play index when the flag has that episode. */
    fun selectFlag(flag: Flag) {
        this.flag = flag
        episodes = flag.episodes
        if (playIndex !in episodes.indices) playIndex = 0
    }

    suspend fun loadHistory() {
        history.value = withContext(Dispatchers.IO) { keywordDao.b("", 20).map { it.a } }
    }

    suspend fun searchSimilar() { search(detail?.vod?.name ?: return) }

    suspend fun searchByHistory(index: Int) = search(history.value[index])

    /** Searches every searchable site for [keyword]; each site's videos are added to [results] as they come. */
    private suspend fun search(keyword: String) {
        results.value = emptyList()
        for (site in appConfig.config.sites.filter { it.searchable }) {
            val found = withContext(Dispatchers.IO) { runCatching { siteRepository.search(site, keyword) }.getOrDefault(emptyList()) }
            results.value = results.value + found
        }
    }

    // The names VideoControllerVod reads.
    var m: Int
        get() = playIndex
        set(value) { playIndex = value }
    val o get() = episodes
    val b get() = siteRepository
    val f get() = site
    val l get() = flag
    val j get() = detail
    val e = Ended()
    val h: StateFlow<List<String>> get() = MutableStateFlow(appConfig.config.flags)
    val i: StateFlow<List<String>> get() = MutableStateFlow(appConfig.config.ads)

    /** Records the episode being started in the watch history. */
    fun d() {
        val vod = detail!!.vod
        historyDao.a(p71(0, site!!.key, vod.id, vod.name, playIndex))
    }

    /** The config's parse pages. */
    fun a() = appConfig.config.parses

    /** Whether the site's Spider takes [url] for the video (asked while a page is sniffed). */
    fun b(url: String) = runCatching { siteRepository.getSpider(site!!).snifferCheck(url) }.getOrDefault(false)

    /** e.a.b(url) is told the url of an episode that played to the end; nothing reads it back. */
    class Ended {
        val a get() = this
        var url = ""
        fun b(url: String) { this.url = url }
    }
}
