/*
 * Hands a resolver a completer for a PendingResult. Only the first set or setException takes
 * effect; later calls do nothing.
 */
package concurrent

import pending.PendingResult

fun interface ValueListener {
    fun shutdownCamera(param: ResultEvent): Any
}

/** Completes the PendingResult it belongs to. */
class ResultEvent(val result: PendingResult) {
    fun set(value: Any?) = result.complete(value)

    fun setException(error: Throwable) = result.completeExceptionally(error)
}
