/*
 * A single-method callback that receives one result, which may be null.
 */
package app.callback

fun interface CallbackHost {
    fun onResult(result: Any?)
}
