/*
 * An empty class that the tests use as a CallbackDispatcher target that discards images.
 */
package stages

class DelayedTask
