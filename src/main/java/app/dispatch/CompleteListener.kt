/*
 * Passes a finished Task's outcome into a ResponseHandler's completion source, chosen by a numeric
 * kind; any other kind does nothing.
 */
package app.dispatch

import app.connection.ResponseHandler
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Completion listener chosen by [kind]; kind 6 hands a finished task's outcome to a ResponseHandler. */
class CompleteListener(val kind: Int, val target: Any, val arg: Any?) : OnCompleteListener<Any?> {

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            6 -> {
                val handler = target as ResponseHandler
                if (task.isSuccessful) {
                    // The result is read only after a successful check, because reading it on a
                    // failed task throws.
                    handler.result.setResult(task.result)
                } else {
                    handler.result.setException(task.exception!!)
                }
            }
        }
    }
}
