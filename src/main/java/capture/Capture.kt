/*
 * Images, cameras, and the repository that tracks cameras during shutdown. A camera's release
 * returns a PendingResult. The repository keeps released cameras in releasing until every release
 * has finished.
 */
package capture

import concurrent.ResultEvent
import pending.PendingResult

fun interface ImageListener {
    fun onImageAvailable(image: ImageProxy)
}

/** A source of images; acquireLatestImage takes the newest one from the source given at construction. */
class ImageProxy(private val source: () -> AutoCloseable?) {
    fun acquireLatestImage(): AutoCloseable? = source()
}

/** A camera; release starts its release through the function given at construction. */
class CameraUseCase(private val releaser: () -> PendingResult) {
    fun release(): PendingResult = releaser()
}

/** The cameras in use and those being released. */
class CameraRepository {
    val lock = Any()
    /**
     * Keyed by camera id; LinkedHashMap keeps insertion order.
     */
    val cameras: MutableMap<String, CameraUseCase> = LinkedHashMap()
    /**
     * Cameras whose release has begun but not finished; when this set empties, completer is
     * completed.
     */
    val releasing: MutableSet<CameraUseCase> = HashSet()
    /**
     * Shared by repeated shutdowns until the last release clears it.
     */
    var deinitFuture: PendingResult? = null
    var completer: ResultEvent? = null
}
