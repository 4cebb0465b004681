/*
 * Closeable wrappers and a lazily recomputed value. ObservableState calls compute only when it has
 * been marked invalid.
 */
package app.state

import java.io.Closeable

class StreamCloser(private val stream: Closeable) {
    fun close() = stream.close()
}

/** A value recomputed by [compute] when it has been invalidated. */
class ObservableState(private val compute: () -> Any?) {
    var invalidated = false
    var value: Any? = null
        private set

    /**
     * The flag is cleared before computing, so if compute throws, the flag stays cleared and value
     * keeps its old content.
     */
    fun update() {
        if (invalidated) {
            invalidated = false
            value = compute()
        }
    }
}

class ResourceEntry(private val resource: AutoCloseable) {
    fun dispose() = resource.close()
}
