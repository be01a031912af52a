package androidx.base

/** A play source of a video and its episodes. */
data class Flag(val name: String, val episodes: List<Episode>)
