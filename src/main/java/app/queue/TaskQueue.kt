/*
 * A queue of runnables and a flag for a pass in progress. Both are concurrent types, so any thread
 * may add tasks or test the flag.
 */
package app.queue

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** Tasks drained one per pass on [executor]; [running] marks a pass in progress. */
class TaskQueue(val executor: Executor) {
    val tasks = ConcurrentLinkedQueue<Runnable>()
    val running = AtomicBoolean(false)
}
