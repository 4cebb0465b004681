/*
 * Wraps a Runnable so that perform runs it on the caller's thread.
 */
package app.service

/** Runs the work it was given. */
class ServiceTask(private val work: Runnable) {
    fun perform() = work.run()
}
