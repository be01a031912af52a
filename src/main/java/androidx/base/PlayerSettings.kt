/*
 * Typed player preferences stored under fixed keys in the "settings" SharedPreferences file. Unset
 * keys fall back to logging off, the Sys player, TextureView and no codec.
 */
package androidx.base

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.context.GlobalContext

/** The player settings, kept in the same SharedPreferences as AppSettings. */
object PlayerSettings {
    /**
     * Looked up through Koin on each access, so the object holds no Context of its own.
     */
    private val sp: SharedPreferences
        get() = GlobalContext.get().get<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE)

    var logEnabled: Boolean
        get() = sp.getBoolean("playerLog", false)
        set(value) = sp.edit().putBoolean("playerLog", value).apply()
    var playerType: PlayerType
        get() = PlayerType.valueOf(sp.getString("playerType", null) ?: PlayerType.Sys.name)
        set(value) = sp.edit().putString("playerType", value.name).apply()
    var renderType: RenderType
        get() = RenderType.valueOf(sp.getString("renderType", null) ?: RenderType.TextureView.name)
        set(value) = sp.edit().putString("renderType", value.name).apply()
    var codecName: String?
        get() = sp.getString("codecName", null)
        set(value) = sp.edit().putString("codecName", value).apply()
}
