package androidx.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The live view model: the config's live groups and their channels in one list. */
class ze1(appConfig: AppConfig) : ViewModel() {
    val b: StateFlow<List<LiveGroup>> = MutableStateFlow(appConfig.config.lives)
    private val channels = b.value.flatMap { it.channels }.mapIndexed { index, channel -> LiveChannelItem(channel, index) }

    /** Each group's first and last index in a(). */
    val c_3: List<Pair<Int, Int>> = b.value.runningFold(0) { start, group -> start + group.channels.size }
        .zipWithNext { start, end -> start to end - 1 }

    /** The channel whose name was saved last, else the first. */
    val e: StateFlow<Int> = MutableStateFlow(channels.indexOfFirst { it.d.name == ch1.e.liveChannel }.coerceAtLeast(0))

    fun a(): List<LiveChannelItem> = channels

    fun b(position: Int) = c_3.indexOfFirst { position <= it.second }
}
