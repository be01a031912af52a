package androidx.base

/** A live channel in the list: d the config's channel, e the source playing, f the number shown. */
class LiveChannelItem(val d: LiveChannel, val f: Int) {
    var e = 0

    fun a() {
        e = (e + 1) % d.urls.size
    }

    fun b() = d.urls.size > 1
}
