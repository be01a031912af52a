/*
 * Browses one site. On view creation it asks the site's Spider for the home page, builds the
 * category list from its "class" array and shows the home videos. A category click loads that
 * category's first page into the same video list. Every request goes through load(), which shows
 * the loading state, runs the Spider off the main thread via the view model and falls back to the
 * empty state on failure. Clicking a video opens DetailActivity with its id, name and site key.
 */
package androidx.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.scraper.Spider
import androidx.core.scraper.SiteRequest
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dylanc.viewbinding.FragmentBindingDelegate
import kotlinx.coroutines.launch
import me.ywy.vod.tv.R
import me.ywy.vod.tv.databinding.FragmentSiteBinding
import me.ywy.vod.tv.ui.detail.DetailActivity
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** One site's page: the categories and videos its Spider gives; a video opens its detail. */
class SiteFragment : Fragment(), BindingDestroyCallback {
    private val viewModel: SiteViewModel by activityViewModel()
    private val binding by FragmentBindingDelegate { FragmentSiteBinding.inflate(layoutInflater) }
    /**
     * Lazy, so videoList is looked up only when the first load runs, after the view exists.
     */
    private val loadVideos by loadService { binding.videoList }
    /**
     * Finds the site by the key stored in the arguments. first throws if no site in the current
     * config has that key.
     */
    private val site by lazy { viewModel.getSites().first { it.key == requireArguments().getString(SITE) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        load({ it.homeUrl() }, Spider::home) { json ->
            val classes = JSONObject(json).optJSONArray("class")
            // A missing "class" array gives zero categories rather than an error.
            val categories = (0 until (classes?.length() ?: 0)).map { classes!!.getJSONObject(it) }
            binding.categoryList.adapter = TextAdapter(categories, { it.optString("name") }) { category ->
                load({ it.categoryUrl(category.optString("id"), "1", LinkedHashMap()) }, Spider::category, ::showVideos)
            }
            showVideos(json)
        }
    }

    /** Shows loading, runs the Spider; a failure counts as an empty answer. */
    private fun load(request: (Spider) -> SiteRequest, parse: (Spider, String, String) -> String, show: (String) -> Unit) {
        loadVideos.showLoading()
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed Spider call becomes "", and "" then fails in the parsing below.
            val json = runCatching { viewModel.load(site, request, parse) }.getOrDefault("")
            // Any exception thrown while showing the result, such as JSONObject("") failing on the
            // home page, switches the list to the empty state.
            runCatching { show(json) }.onFailure { loadVideos.showEmpty() }
        }
    }

    private fun showVideos(json: String) {
        val videos = VodInfo.parseList(json, site)
        binding.videoList.adapter = TextAdapter(videos, { it.name }) {
            ActivityHelper.instance.start(requireContext(), DetailActivity::class.java, bundleOf("id" to it.id, "name" to it.name, "site" to it.site.key))
        }
        // The empty state is used when the page parses but holds no videos.
        if (videos.isEmpty()) loadVideos.showEmpty() else loadVideos.showSuccess()
    }

    /**
     * Clearing the adapters when the binding is destroyed drops the lists and click lambdas that
     * refer to this fragment.
     */
    override fun onDestroyBinding(binding: ViewBinding) {
        (binding as FragmentSiteBinding).categoryList.adapter = null
        binding.videoList.adapter = null
    }

    private class TextAdapter<T>(val items: List<T>, val label: (T) -> String, val click: (T) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_site_row, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = label(items[position])
            // Uses the position captured at bind time, which is safe because the item list never
            // changes after the adapter is built.
            holder.itemView.setOnClickListener { click(items[position]) }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        private const val SITE = "site"

        /**
         * Only the site key goes into the arguments, and the Site is looked up again later.
         */
        fun newInstance(site: Site) = SiteFragment().apply { arguments = bundleOf(SITE to site.key) }
    }
}
