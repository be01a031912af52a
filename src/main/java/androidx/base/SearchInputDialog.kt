/*
 * Dialog for typing a search keyword. The confirm button and the keyboard's search action share
 * one path: post the text on "searchAction", then close. The dialog also closes when its owner is
 * destroyed.
 */
package androidx.base

import android.app.Dialog
import android.content.Context
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import me.ywy.vod.tv.R

/** A dialog to type a keyword; confirming posts it on the "searchAction" event. Closed with its owner. */
class SearchInputDialog(context: Context, owner: LifecycleOwner) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_search_input)
        val input = findViewById<EditText>(R.id.search_input)
        val confirm = {
            LiveEventBus.get<String>("searchAction").post(input.text.toString())
            dismiss()
        }
        findViewById<Button>(R.id.search_confirm).setOnClickListener { confirm() }
        // Returns true only for the search action. Other editor actions stay unhandled and keep
        // their default behaviour.
        input.setOnEditorActionListener { _, action, _ -> (action == EditorInfo.IME_ACTION_SEARCH).also { if (it) confirm() } }
        // Dismissing on ON_DESTROY keeps the dialog from outliving the screen that opened it.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) dismiss() })
    }
}
