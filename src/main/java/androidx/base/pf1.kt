package androidx.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** The search view model: c gives each searched site's batch of videos, without replay. */
class pf1(private val appConfig: AppConfig, private val siteRepository: SiteRepository, private val keywords: q71) :
    ViewModel() {
    val c = MutableSharedFlow<List<VodInfo>>()

    /** Stores the keyword and searches every searchable site at once; a site whose Spider throws gives no batch. */
    suspend fun search(keyword: String) = coroutineScope {
        keywords.a(m71(keyword))
        for (site in appConfig.config.sites.filter { it.searchable }) launch {
            runCatching { siteRepository.search(site, keyword) }.onSuccess { c.emit(it) }
        }
    }

    /** The latest stored keywords that contain the text (an empty text: the latest ones). */
    fun suggest(keyword: String) = keywords.b(keyword, 10).map { it.a }
}
