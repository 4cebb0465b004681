/*
 * Per-stream state: a lifecycle state, a failure counter, and an idle timer scheduled on a
 * SerialExecutor. StreamCallback kind 1 is the idle timer's body; it returns an open session to
 * Initial and drops its timer reference.
 */
package app.stream

import app.executor.SerialExecutor
import app.tasks.DelayedTask

class StreamConfig(val parameters: Map<String, Any?>)

enum class StreamState { Initial, Open }

/** Counts failures of a stream. */
class FailureTracker {
    var failures = 0

    fun reset() {
        failures = 0
    }
}

/** A stream whose timers run on [scheduler]; an open stream goes idle after [IDLE_DELAY] ms. */
class StreamSession(val scheduler: SerialExecutor, val timerId: Any?) {
    var state = StreamState.Initial
    val tracker = FailureTracker()
    var idleTask: DelayedTask? = null

    companion object {
        /**
         * Sixty seconds, in milliseconds.
         */
        const val IDLE_DELAY = 60_000L
    }
}

/** Timer work of a session; kind 1 is the idle timer. */
class StreamCallback(private val session: StreamSession, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Acts only on an open session, so an idle timer that fires after the stream has left
            // Open changes nothing.
            1 -> if (session.state == StreamState.Open) {
                session.idleTask = null
                session.state = StreamState.Initial
            }
        }
    }
}
