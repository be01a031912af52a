package androidx.base

/** A named set of ijkplayer options (a codec choice). */
data class OptionGroup(val name: String, val options: List<Option>)
