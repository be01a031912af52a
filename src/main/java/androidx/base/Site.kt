package androidx.base

/** A site of the config: its key, the name shown, the Spider class that serves it. */
data class Site(val key: String, val name: String, val api: String, val searchable: Boolean = true)

