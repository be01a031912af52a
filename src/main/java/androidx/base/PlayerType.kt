package androidx.base

/** The player engine: the system MediaPlayer, ijkplayer or ExoPlayer. */
enum class PlayerType { Sys, Ijk, Exo }
