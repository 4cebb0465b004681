// Stand-in for the background worker of the Flutter workmanager plugin; no Flutter engine is run.
package dev.fluttercommunity.workmanager

/** A worker that is [stopped] or running; e completes it with a result. */
class BackgroundWorker(private val stopped: Boolean) {
    var result: Any? = null
        private set

    fun b() = stopped

    companion object {
        fun e(worker: BackgroundWorker, result: Any?, flags: Int, mask: Int) {
            worker.result = result
        }
    }
}
