/*
 * Types for sending one request: a parameter map, a handler whose completion source is completed
 * with the answer, and the connection states.
 */
package app.connection

import app.executor.SerialExecutor
import app.function.RequestFunction
import app.stream.StreamConfig
import com.google.android.gms.tasks.TaskCompletionSource

class RequestWrapper(val parameters: Map<String, Any?>)

/** Sends a request built from [config] through [holder]; [result] completes with its answer. */
class ResponseHandler(val config: StreamConfig, val holder: RequestFunction, val serialExecutor: SerialExecutor) {
    /**
     * Completed once, by CompleteListener kind 6, with the finished task's result or exception.
     */
    val result = TaskCompletionSource<Any?>()
}

enum class ConnectionState { UNKNOWN, OFFLINE }
