/*
 * Holders for a pending channel callback, a closeable resource, and a loaded typeface with the
 * bytes of its metadata.
 */
package app.session

import android.graphics.Typeface

/** Keeps a pending channel callback; deliver hands it to the listener given at construction. */
class ChannelHolder(private val listener: (Any) -> Unit) {
    val lock = Any()
    var callbackHandle: Any? = null
    var pendingCallback: Any? = null

    fun deliver(callback: Any) = listener(callback)
}

/** Wraps a resource; release closes it. */
class ReleasableHandle(private val resource: AutoCloseable) {
    fun release() = resource.close()
}

/** A loaded emoji typeface with the bytes of its font's `meta` table. */
class MetadataRepo(val typeface: Typeface, val metadata: ByteArray)

class ActiveSession
