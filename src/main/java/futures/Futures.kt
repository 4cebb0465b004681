/*
 * An already completed empty result, and forwarding of one PendingResult's outcome into another's
 * completer on a given executor.
 */
package futures

import concurrent.ResultEvent
import pending.PendingResult
import java.util.concurrent.CompletionException
import java.util.concurrent.Executor

object ImmediateFutures {
    /**
     * Completed with null when it is created.
     */
    val empty: PendingResult = PendingResult().apply { complete(null) }
}

object FuturePropagation {
    /** Passes [future]'s result or failure on to [completer]. */
    fun propagate(cancel: Boolean, future: PendingResult, completer: ResultEvent, executor: Executor) {
        future.whenCompleteAsync({ value, error ->
            if (error == null) {
                completer.set(value)
            } else {
                // The failure may arrive wrapped in a CompletionException; unwrapping it passes
                // the original error on.
                completer.setException((error as? CompletionException)?.cause ?: error)
            }
        }, executor)
    }
}
