package androidx.base

/** A live channel in the list: the config's channel, the source playing, the number shown. */
class LiveChannelItem(val info: LiveChannel, val number: Int) {
    var source = 0

    fun nextSource() {
        source = (source + 1) % info.urls.size
    }

    fun hasMoreSources() = info.urls.size > 1
}
