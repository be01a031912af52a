/*
 * Fetches the JSON config over the shared OkHttp client on the IO dispatcher and parses it into
 * the ApiConfig held in config; VodService is another name for this class.
 */
package androidx.base

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

/** The config loader: fetches the config from AppSettings.instance.apiUrl and keeps it; a failed load leaves it empty. */
class AppConfig {
    var config = ApiConfig()

    suspend fun load(context: Context) {
        config = withContext(Dispatchers.IO) {
            // Any failure yields an empty ApiConfig that replaces the previous config: an unusable
            // URL, a network error, a null body, malformed JSON or a missing required key.
            runCatching {
                val request = Request.Builder().url(AppSettings.instance.apiUrl).build()
                HttpClientHolder.defaultClient.newCall(request).execute().use { parse(it.body!!.string()) }
            }.getOrDefault(ApiConfig())
        }
    }

    /**
     * Keys read with getString are required and make the whole parse throw when absent; a missing
     * array becomes an empty list, and searchable defaults to true.
     */
    private fun parse(json: String) = JSONObject(json).run {
        ApiConfig(
            list("sites") { Site(getString("key"), getString("name"), getString("api"), optBoolean("searchable", true)) },
            list("lives") { LiveGroup(getString("name"), list("channels") { LiveChannel(getString("name"), strings("urls")) }) },
            list("parses") { Parse(getString("name"), getString("url")) },
            strings("flags"),
            strings("ads")
        )
    }

    /**
     * Runs item on each array element as receiver, so {"sites":[{"key":"a","name":"A","api":"x"}]}
     * gives one Site that is searchable.
     */
    private fun <T> JSONObject.list(key: String, item: JSONObject.() -> T): List<T> =
        optJSONArray(key)?.let { a -> (0 until a.length()).map { a.getJSONObject(it).item() } } ?: emptyList()

    private fun JSONObject.strings(key: String): List<String> =
        optJSONArray(key)?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
}

typealias VodService = AppConfig
