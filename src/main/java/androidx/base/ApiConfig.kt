package androidx.base

/** The loaded config: sites, live groups, parse pages, flags that need a parse page, ad url fragments. */
data class ApiConfig(
    val sites: List<Site> = emptyList(),
    val lives: List<LiveGroup> = emptyList(),
    val parses: List<Parse> = emptyList(),
    val flags: List<String> = emptyList(),
    val ads: List<String> = emptyList()
)

data class Parse(val name: String, val url: String)

data class LiveGroup(val name: String, val channels: List<LiveChannel>)

data class LiveChannel(val name: String, val urls: List<String>)
