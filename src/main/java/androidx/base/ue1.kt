package androidx.base

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The Home view model: a the config, c the header clock, d the watch-history store. */
class ue1(val a: AppConfig, dao: n71) : ViewModel() {
    val c = Clock()
    val d = RecordStore(dao)

    /** Rebinds the record rows, so they show the current edit mode. */
    fun a() = d.d.forEach { (it as RecyclerView.Adapter<*>).notifyDataSetChanged() }

    class Clock {
        /** The current time as text, once now and then every second. */
        val a: Flow<String> = flow {
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            while (true) {
                emit(format.format(Date()))
                delay(1000)
            }
        }
    }

    /** a the DAO, b the records (latest first), d the adapters to notify when b changes. */
    class RecordStore(val a: n71) {
        val b: MutableList<p71> = a.c().toMutableList()
        val d: MutableList<Any> = mutableListOf()
    }
}
