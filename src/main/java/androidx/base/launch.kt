package androidx.base

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch as start

fun CoroutineScope.launch(block: suspend CoroutineScope.() -> Unit): Job = start(block = block)

/** Runs work on IO, then block with its result on the main thread; error and complete are called when given. */
fun <T> CoroutineScope.launch(work: suspend () -> T, error: ((Throwable) -> Unit)?, complete: (() -> Unit)?, block: (T) -> Unit): Job =
    start(Dispatchers.Main) {
        try {
            block(withContext(Dispatchers.IO) { work() })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (error != null) error(e) else Log.e("launch", "work failed", e)
        } finally {
            complete?.invoke()
        }
    }

/** launch, with the block's exceptions caught and logged. */
fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit): Job = start {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Log.e("launchTask", "task failed", e)
    }
}
