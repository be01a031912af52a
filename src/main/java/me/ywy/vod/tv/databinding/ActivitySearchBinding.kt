/*
 * Holds the search screen's views, found once from the inflated root, and a keyword property whose
 * setter copies each assigned value into keywordView.
 */
package me.ywy.vod.tv.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import me.ywy.vod.tv.R

/** The binding of activity_search: the keyword is shown in keywordView. */
class ActivitySearchBinding(root: View) : ViewDataBinding(root) {
    val keywordView: TextView = root.findViewById(R.id.keyword_view)
    val resultList: RecyclerView = root.findViewById(R.id.result_list)
    val clearButton: View = root.findViewById(R.id.clear_button)
    val deleteButton: View = root.findViewById(R.id.delete_button)
    val keyboardList: RecyclerView = root.findViewById(R.id.keyboard_list)
    val suggestList: RecyclerView = root.findViewById(R.id.suggest_list)
    /**
     * Reading keyword gives the last assigned value, not what the view currently shows; assigning
     * null clears the shown text.
     */
    var keyword: String? = null
        set(value) {
            field = value
            keywordView.text = value
        }

    companion object {
        /**
         * Inflates with no parent, so the caller attaches the root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivitySearchBinding(inflater.inflate(R.layout.activity_search, null, false))
    }
}
