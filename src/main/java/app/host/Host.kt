/*
 * An owner that runs a stored function, a marker interface, and an Activity base class.
 */
package app.host

import android.app.Activity

/** Runs the operation given at construction. */
class TaskOwner(private val operation: (Any?) -> Unit) {
    fun runOperation(arg: Any?) = operation(arg)
}

interface TaskHost

open class MenuHost : Activity()
