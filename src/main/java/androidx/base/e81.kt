package androidx.base

import kotlinx.coroutines.CoroutineScope

/** Resolves an episode through its site's Spider (playerUrl, fetch, player) into a PlayerContent; null when that fails. */
class e81(private val repository: SiteRepository, private val site: Site, private val flag: Flag?, private val episode: Episode, @Suppress("UNUSED_PARAMETER") completion: Any?) :
    suspend (CoroutineScope) -> PlayerContent? {
    override suspend fun invoke(scope: CoroutineScope): PlayerContent? = runCatching {
        val spider = repository.getSpider(site)
        val request = spider.playerUrl(flag?.name, episode.url)
        PlayerContent.parse(spider.player(request.url, spider.fetch(request)), episode, flag?.name ?: "")
    }.getOrNull()
}
