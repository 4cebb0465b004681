/*
 * Posts runnables to the main thread, and provides a future that is either cancelled or failed
 * with a given cause.
 */
package app.launch

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CompletableFuture

/** Posts work to the main looper. */
object TaskLauncher {
    fun launch(r: Runnable) {
        Handler(Looper.getMainLooper()).post(r)
    }
}

/** A future that can be cancelled, or failed with a cause. */
class CancellableFuture : CompletableFuture<Any?>() {
    fun cancel(cause: Throwable?) {
        // A null cause cancels without interrupting; any other cause completes the future
        // exceptionally with it.
        if (cause == null) cancel(false) else completeExceptionally(cause)
    }
}
