/*
 * Turns a failed or cancelled Task into a failed Result; a task without an exception counts as
 * cancelled.
 */
package results

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException

object TaskResults {
    fun failureOf(task: Task<*>): Result<Nothing> = Result.failure(task.exception ?: CancellationException("Task was cancelled"))
}
