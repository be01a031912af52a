package androidx.base

/** One ijkplayer option: IjkMediaPlayer.setOption(category, name, value). */
data class Option(val category: Int, val name: String, val value: String)
