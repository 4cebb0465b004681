/*
 * Camera-side state: an image holder that counts pending images, orientation tracking with pending
 * values, and a session that bundles the controller executor, the lazily created control state,
 * the camera repository and a callback executor. Shutdown through CallbackDispatcher kind 3 works
 * on these fields.
 */
package camera

import android.view.OrientationEventListener
import capture.CameraRepository
import capture.ImageProxy
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

fun interface EventForwarder {
    fun forwardEvent(args: EventArgs)
}

class EventArgs

/** Takes images; process hands each to the processor given at construction. */
class ImageHolder(private val processor: (ImageProxy) -> Unit) {
    val lock = Any()
    /**
     * Incremented for each image passed through CallbackDispatcher kind 5.
     */
    var pendingCount = 0

    fun process(image: ImageProxy) = processor(image)
}

/** Orientation tracking of a camera control. */
class CameraControlState(val detector: OrientationEventListener) {
    val lock = Any()
    val pending: MutableList<Any> = ArrayList()
    /**
     * Shutdown sets this to -1, as the tests show.
     */
    var lastValue = 0
}

class ActiveSession(
    val controller: ExecutorService,
    val controlState: Lazy<CameraControlState>,
    val repository: CameraRepository,
    val executor: Executor
)
