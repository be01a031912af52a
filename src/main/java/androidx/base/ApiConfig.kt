package androidx.base

/** The loaded config: sites, live groups, parse pages, flags that need a parse page, ad url fragments. */
data class ApiConfig(
    val sites: List<Site> = emptyList(),
    val lives: List<LiveGroup> = emptyList(),
    val parses: List<Parse> = emptyList(),
    val flags: List<String> = emptyList(),
    val ads: List<String> = emptyList()
)

val ApiConfig.a: List<Site> get() = sites
val ApiConfig.b: List<LiveGroup> get() = lives

data class Parse(val name: String, val url: String)

val Parse.d: String get() = url

data class LiveGroup(val name: String, val channels: List<LiveChannel>)

data class LiveChannel(val name: String, val urls: List<String>)
