/*
 * Two mutable flags recording whether a resource's work completed or was cancelled.
 */
package app.flags

class ResourceFlags {
    var completed = false
    var cancelled = false
}
