/*
 * Each setting is a delegated property on one private SharedPreferences file, keyed by its Kotlin
 * property name. The file opens lazily through Koin's global Context, so Koin must be started
 * before the first access.
 */
package androidx.base

import android.content.Context
import org.koin.core.context.GlobalContext
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The settings store, kept in SharedPreferences. */
class AppSettings private constructor() {
    private val sp by lazy {
        GlobalContext.get().get<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE)
    }
    var debug by pref(false)
    var channel by pref(false)
    var siteId by pref("")
    var liveChannel by pref("")
    var apiUrl by pref("")
    var parseIndex by pref(0)
    var xwalk by pref(false)

    /**
     * Returns the stored value of any type, or default when the key is absent.
     */
    fun get(key: String, default: Any): Any = sp.all[key] ?: default

    @Suppress("UNCHECKED_CAST")
    private fun <T> pref(default: T) = object : ReadWriteProperty<AppSettings, T> {
        // An absent key yields default, e.g. parseIndex reads 0 until it is set.
        override fun getValue(thisRef: AppSettings, property: KProperty<*>): T =
            (sp.all[property.name] as T?) ?: default

        override fun setValue(thisRef: AppSettings, property: KProperty<*>, value: T) {
            // Booleans and Ints are stored natively and every other value as its toString; apply
            // writes asynchronously.
            sp.edit().apply {
                when (value) {
                    is Boolean -> putBoolean(property.name, value)
                    is Int -> putInt(property.name, value)
                    else -> putString(property.name, value.toString())
                }
            }.apply()
        }
    }

    companion object {
        val instance = AppSettings()
    }
}
