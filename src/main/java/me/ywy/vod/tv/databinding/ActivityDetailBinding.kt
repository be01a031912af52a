/*
 * Gives the detail screen's code its views. The player, the lists, the buttons and the playlist
 * panel are looked up once from the inflated root, and each setter writes one string into one
 * labelled TextView. The setters keep no state, so whatever was last set for a field is what
 * shows.
 */
package me.ywy.vod.tv.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.owen.tvrecyclerview.widget.TvRecyclerView
import me.ywy.vod.tv.R
import me.ywy.vod.tv.player.VideoPlayerView

/** Binding of activity_detail: the player, the five lists, the buttons, and the string variables shown in text views. */
class ActivityDetailBinding(root: View) : ViewDataBinding(root) {
    /**
     * The star projection leaves the player's engine type to whoever uses the view.
     */
    val videoPlayer: VideoPlayerView<*> = root.findViewById(R.id.video_player)
    val detailSource: TvRecyclerView = root.findViewById(R.id.detail_source)
    val playlistRange: TvRecyclerView = root.findViewById(R.id.playlist_range)
    val playlistEpisodes: TvRecyclerView = root.findViewById(R.id.playlist_episodes)
    val playlistHistory: TvRecyclerView = root.findViewById(R.id.playlist_history)
    val playlistResult: TvRecyclerView = root.findViewById(R.id.playlist_result)
    val pauseContainer: View = root.findViewById(R.id.pause_container)
    val fullscreenButton: View = root.findViewById(R.id.fullscreen_button)
    val favoriteButton: View = root.findViewById(R.id.favorite_button)
    val detailPlaylist: View = root.findViewById(R.id.detail_playlist)

    /**
     * Looks the view up again on every call instead of keeping it; a null value leaves the view
     * with empty text, as TextView treats null.
     */
    private fun show(id: Int, value: String?) {
        root.findViewById<TextView>(id).text = value
    }

    fun setName(value: String?) = show(R.id.detail_name, value)
    fun setSite(value: String?) = show(R.id.detail_site, value)
    fun setYear(value: String?) = show(R.id.detail_year, value)
    fun setArea(value: String?) = show(R.id.detail_area, value)
    fun setLang(value: String?) = show(R.id.detail_lang, value)
    fun setType(value: String?) = show(R.id.detail_type, value)
    fun setActor(value: String?) = show(R.id.detail_actor, value)
    fun setDirector(value: String?) = show(R.id.detail_director, value)
    fun setContent(value: String?) = show(R.id.detail_content, value)

    companion object {
        // Inflates with no parent and without attaching, so the caller must add the root to its
        // window itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityDetailBinding(inflater.inflate(R.layout.activity_detail, null, false))
    }
}
