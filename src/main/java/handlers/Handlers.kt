/*
 * Camera shutdown steps chosen by kind. Kind 24 removes a released camera and, once none is left
 * releasing, completes and clears the repository's deinit. Kind 10 completes a ResultEvent with
 * null.
 */
package handlers

import capture.CameraRepository
import concurrent.ResultEvent

fun interface SuccessHandler {
    fun invoke(value: Any?)
}

/** Camera shutdown steps chosen by [kind]. */
class CallbackRunnable(private val kind: Int, private val target: Any, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // A released camera leaves the repository; the last one completes its deinit.
            24 -> {
                val repository = target as CameraRepository
                // The lock makes the removal and the emptiness check one step, so concurrent
                // releases cannot both miss the empty set.
                synchronized(repository.lock) {
                    repository.releasing.remove(arg)
                    if (repository.releasing.isEmpty()) {
                        repository.completer?.set(null)
                        // Cleared after completing, so a later shutdown starts a fresh deinit.
                        repository.completer = null
                        repository.deinitFuture = null
                    }
                }
            }
            10 -> (arg as ResultEvent).set(null)
        }
    }
}
