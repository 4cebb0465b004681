/*
 * Runs work on one dedicated daemon thread and schedules delayed tasks there; checkThread asserts
 * that the caller is on that thread. LogHelper formats a message and writes it to the debug log.
 */
package app.executor

import android.util.Log
import app.dispatch.DispatchRunnable
import app.tasks.DelayedTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object LogHelper {
    fun debug(tag: String, format: String, vararg args: Any?) {
        Log.d(tag, String.format(format, *args))
    }
}

/** Runs work in order on one thread of its own. */
class SerialExecutor {
    /**
     * Volatile because the factory writes it on the executor's thread and checkThread reads it
     * from the caller's thread.
     */
    @Volatile
    private var thread: Thread? = null

    /**
     * The factory records the thread it creates, so checkThread can compare by identity. The
     * thread is created only when the first task arrives, so until then thread is null and
     * checkThread throws.
     */
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "SerialExecutor").also {
            // A daemon thread, so pending tasks do not keep the process alive.
            it.isDaemon = true
            thread = it
        }
    }

    fun checkThread() {
        check(Thread.currentThread() === thread) { "Not on the serial executor's thread" }
    }

    /** Runs [action] on this executor after [delayMs], unless the returned task is marked done first. */
    fun schedule(timerId: Any?, delayMs: Long, action: Runnable): DelayedTask {
        val task = DelayedTask(this, action)
        // The task is wrapped in DispatchRunnable kind 15, and the returned future is stored as
        // the task's handle.
        task.handle = executor.schedule(DispatchRunnable(task, 15), delayMs, TimeUnit.MILLISECONDS)
        return task
    }
}
