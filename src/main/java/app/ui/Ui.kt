/*
 * Delivers one stored value to a holder's callback when run.
 */
package app.ui

/** Holds the callback that UI values are given to. */
class UiHolder(val callback: (Any?) -> Unit)

class UiRunnable(private val holder: UiHolder, private val value: Any?) : Runnable {
    override fun run() = holder.callback(value)
}
