/*
 * Deferred value shapes: a provider that returns a value, and a handler that receives a provider.
 */
package deferred

fun interface ValueProvider {
    fun get(): Any?
}

fun interface ProviderHandler {
    fun completeFuture(result: ValueProvider)
}
