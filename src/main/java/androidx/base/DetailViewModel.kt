package androidx.base

import androidx.core.scraper.Spider
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext


/** The detail screen: a video's detail from its site's Spider, the chosen flag and episode, the keyword history and the search results. */
class DetailViewModel(private val appConfig: AppConfig, val siteRepository: SiteRepository, private val historyDao: VodRecordDao, private val keywordDao: SearchKeywordDao) : ViewModel() {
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
        playIndex = withContext(Dispatchers.IO) { historyDao.getAll() }.firstOrNull { it.siteKey == site.key && it.vodId == id }?.episode ?: 0
    }

    /** Makes [flag] the current one: its episodes, keeping the play index when the flag has that episode. */
    fun selectFlag(flag: Flag) {
        this.flag = flag
        episodes = flag.episodes
        if (playIndex !in episodes.indices) playIndex = 0
    }

    suspend fun loadHistory() {
        history.value = withContext(Dispatchers.IO) { keywordDao.search("", 20).map { it.keyword } }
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

    val ended = Ended()
    val parseFlags: StateFlow<List<String>> get() = MutableStateFlow(appConfig.config.flags)
    val adUrls: StateFlow<List<String>> get() = MutableStateFlow(appConfig.config.ads)

    /** Records the episode being started in the watch history. */
    fun saveHistory() {
        val vod = detail!!.vod
        historyDao.save(VodRecord(0, site!!.key, vod.id, vod.name, playIndex))
    }

    /** The config's parse pages. */
    fun parses() = appConfig.config.parses

    /** Whether the site's Spider takes [url] for the video (asked while a page is sniffed). */
    fun snifferCheck(url: String) = runCatching { siteRepository.getSpider(site!!).snifferCheck(url) }.getOrDefault(false)

    /** Told the url of an episode that played to the end; nothing reads it back. */
    class Ended {
        var url = ""
    }
}
