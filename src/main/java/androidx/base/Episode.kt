package androidx.base

/** An episode: its name and the id its Spider resolves to a play url. */
data class Episode(val name: String, val url: String)
