package androidx.base

/** A site of the config: its key, the name shown, the Spider class that serves it. */
data class Site(val key: String, val name: String, val api: String, val searchable: Boolean = true)

typealias g71 = Site

val Site.c: String get() = name
val Site.d: String get() = key
