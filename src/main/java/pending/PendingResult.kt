/*
 * A CompletableFuture that runs a listener on a chosen executor once it completes, whatever the
 * outcome.
 */
package pending

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

open class PendingResult : CompletableFuture<Any?>() {
    fun addListener(listener: Runnable, executor: Executor) {
        whenCompleteAsync({ _, _ -> listener.run() }, executor)
    }
}
