/*
 * Turns a RequestWrapper into a Task that completes with its answer.
 */
package app.function

import app.connection.RequestWrapper
import com.google.android.gms.tasks.Task

fun interface RequestFunction {
    fun apply(request: RequestWrapper): Task<*>
}
