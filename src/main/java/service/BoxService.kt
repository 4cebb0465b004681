/*
 * Holds the running core and stops it once. The field is cleared before closing, so a second stop
 * returns early.
 */
package service

/** Runs the proxy core; the core engine is a host program, handed in as an AutoCloseable. */
class BoxService(private var core: AutoCloseable?) {
    fun stopXrayCore() {
        val running = core ?: return
        core = null
        running.close()
    }
}
