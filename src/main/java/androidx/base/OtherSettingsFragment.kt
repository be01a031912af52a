/*
 * Settings page that edits app and player preferences. Most controls write straight into
 * AppSettings or PlayerSettings. Each button cycles its value and then calls the local show(),
 * which rebuilds all three button labels from the stored values. Confirming the address saves it,
 * reloads the config in a coroutine and refreshes the labels. The developer section stays hidden
 * until an "openDevMode" event arrives while the view is alive.
 */
package androidx.base

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch
import me.ywy.vod.tv.R
import org.koin.android.ext.android.inject

/** The "other" settings page: config address, player, render view, parse page, Crosswalk; developer settings on "openDevMode". */
class OtherSettingsFragment : Fragment(R.layout.fragment_other_settings) {
    private val appConfig: AppConfig by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val url = view.findViewById<EditText>(R.id.other_api_url).apply { setText(AppSettings.instance.apiUrl) }
        val player = view.findViewById<Button>(R.id.other_player)
        val render = view.findViewById<Button>(R.id.other_render)
        val parse = view.findViewById<Button>(R.id.other_parse)
        // Reads the stored values on every call, so calling it after any change keeps all three
        // labels in step.
        fun show() {
            player.text = getString(R.string.setting_player, PlayerSettings.playerType.name)
            render.text = getString(R.string.setting_render, PlayerSettings.renderType.name)
            // getOrNull keeps a stale or out-of-range parseIndex from throwing; the label then
            // shows an empty name.
            parse.text = getString(R.string.setting_parse, appConfig.config.parses.getOrNull(AppSettings.instance.parseIndex)?.name ?: "")
        }
        show()
        view.findViewById<View>(R.id.other_api_confirm).setOnClickListener {
            AppSettings.instance.apiUrl = url.text.toString().trim()
            // Runs in the view's lifecycle scope, so the reload is cancelled with the view. show()
            // runs after load so the parse name comes from the new config.
            viewLifecycleOwner.lifecycleScope.launch {
                appConfig.load(requireContext())
                show()
            }
        }
        player.setOnClickListener { PlayerSettings.playerType = next(PlayerSettings.playerType, PlayerType.values()); show() }
        render.setOnClickListener { PlayerSettings.renderType = next(PlayerSettings.renderType, RenderType.values()); show() }
        parse.setOnClickListener {
            val count = appConfig.config.parses.size
            // The count check avoids a modulo by zero when the config has no parse pages. For
            // example, index 2 of 3 wraps to 0.
            if (count > 0) AppSettings.instance.parseIndex = (AppSettings.instance.parseIndex + 1) % count
            show()
        }
        check(view, R.id.other_xwalk, AppSettings.instance.xwalk) { AppSettings.instance.xwalk = it }
        check(view, R.id.other_debug, AppSettings.instance.debug) { AppSettings.instance.debug = it }
        check(view, R.id.other_channel, AppSettings.instance.channel) { AppSettings.instance.channel = it }
        check(view, R.id.other_player_log, PlayerSettings.logEnabled) { PlayerSettings.logEnabled = it }
        // The posted value is ignored; any event reveals the section.
        LiveEventBus.get<Boolean>("openDevMode").observe(viewLifecycleOwner) {
            view.findViewById<View>(R.id.other_dev).visibility = View.VISIBLE
        }
    }

    /**
     * Cycles to the next enum constant and wraps at the end. A value not found gives indexOf -1,
     * which becomes index 0, the first constant.
     */
    private fun <T> next(value: T, values: Array<T>) = values[(values.indexOf(value) + 1) % values.size]

    private fun check(view: View, id: Int, value: Boolean, set: (Boolean) -> Unit) =
        view.findViewById<CompoundButton>(id).run {
            // The box is checked before the listener is attached, so setting the starting state
            // does not write the value back.
            isChecked = value
            setOnCheckedChangeListener { _, checked -> set(checked) }
        }
}
