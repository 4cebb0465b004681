// Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process), whose counters are private.
package androidx.lifecycle

/** The lifecycle of the whole process, moved by the counts of started and resumed activities. */
class ProcessLifecycleOwner : LifecycleOwner {
    val registry = LifecycleRegistry(this)
    /**
     * Public here and never changed; lifecycle-process keeps them private and updates them on
     * activity callbacks.
     */
    var resumedCounter = 0
    var startedCounter = 0
    var pauseSent = true
    var stopSent = true

    override val lifecycle: Lifecycle
        get() = registry
}
