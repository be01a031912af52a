package androidx.base

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The Home view model: the config, the header clock, the watch-history store. */
class HomeViewModel(val appConfig: AppConfig, dao: VodRecordDao) : ViewModel() {
    val clock = Clock()
    val records = RecordStore(dao)

    /** Rebinds the record rows, so they show the current edit mode. */
    fun refreshRecords() = records.adapters.forEach { (it as RecyclerView.Adapter<*>).notifyDataSetChanged() }

    class Clock {
        /** The current time as text, once now and then every second. */
        val time: Flow<String> = flow {
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            while (true) {
                emit(format.format(Date()))
                delay(1000)
            }
        }
    }

    /** The DAO, the records (latest first), the adapters to notify when the records change. */
    class RecordStore(val dao: VodRecordDao) {
        val items: MutableList<VodRecord> = dao.getAll().toMutableList()
        val adapters: MutableList<Any> = mutableListOf()
    }
}
