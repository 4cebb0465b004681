/*
 * Pairs a closeable resource with its flags, and holds one such resource together with a current
 * value.
 */
package app.holder

import app.flags.ResourceFlags

/** A resource with its state flags; release closes it. */
class ManagedResource(val flags: ResourceFlags, private val resource: AutoCloseable) {
    fun release() = resource.close()
}

class ResourceHolder {
    var resource: ManagedResource? = null
    var current: Any? = null
}
