/*
 * A single-method handler that receives one value, which may be null.
 */
package consumers

fun interface ValueHandler {
    fun invoke(value: Any?)
}
