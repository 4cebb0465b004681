/*
 * Pairs a selector outcome with its failure listener, and a provider that always returns that same
 * outcome instance.
 */
package app.selector

/** The pending outcome of a selector UI; a failure goes to the listener it was built with. */
class SelectorResult(private val listener: (Exception) -> Unit) {
    fun fail(error: Exception) = listener(error)
}

/** Hands out the selector result it was built with. */
class SelectorProvider(private val selectorResult: SelectorResult) {
    fun result(): SelectorResult = selectorResult
}
