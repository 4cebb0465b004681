/*
 * A piece of scheduled work with its future; markDone clears the future to show that the work is
 * no longer pending.
 */
package app.tasks

import java.util.concurrent.ScheduledFuture

/** Work scheduled for later; [handle] is set while it is pending. */
class DelayedTask(val payload: Any?, val action: Any?) {
    var handle: ScheduledFuture<*>? = null

    fun markDone() {
        handle = null
    }
}
