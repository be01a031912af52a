package androidx.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The live view model: the config's live groups and their channels in one list. */
class LiveViewModel(appConfig: AppConfig) : ViewModel() {
    val groups: StateFlow<List<LiveGroup>> = MutableStateFlow(appConfig.config.lives)
    private val channels = groups.value.flatMap { it.channels }.mapIndexed { index, channel -> LiveChannelItem(channel, index) }

    /** Each group's first and last index in allChannels(). */
    val groupRanges: List<Pair<Int, Int>> = groups.value.runningFold(0) { start, group -> start + group.channels.size }
        .zipWithNext { start, end -> start to end - 1 }

    /** The channel whose name was saved last, else the first. */
    val startChannel: StateFlow<Int> = MutableStateFlow(channels.indexOfFirst { it.info.name == AppSettings.instance.liveChannel }.coerceAtLeast(0))

    fun allChannels(): List<LiveChannelItem> = channels

    fun groupOf(position: Int) = groupRanges.indexOfFirst { position <= it.second }
}
