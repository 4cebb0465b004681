package futures

import concurrent.ResultEvent
import pending.PendingResult
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletionException
import java.util.concurrent.Executor

object ImmediateFutures {
    val empty: PendingResult = PendingResult().apply { complete(null) }
}

object FuturePropagation {
    /** Passes [future]'s result or failure on to [completer]; with [cancel] a cancelled completer cancels it. */
    fun propagate(cancel: Boolean, future: PendingResult, completer: ResultEvent, executor: Executor) {
        future.whenCompleteAsync({ value, error ->
            if (error == null) {
                completer.set(value)
            } else {
                completer.setException((error as? CompletionException)?.cause ?: error)
            }
        }, executor)
        if (cancel) {
            completer.result.whenComplete { _, error -> if (error is CancellationException) future.cancel(true) }
        }
    }
}
