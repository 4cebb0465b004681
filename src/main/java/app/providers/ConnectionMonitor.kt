/*
 * Keeps the latest connection state and passes each new state to a listener. updateState stores
 * the state before notifying, so a listener that reads state sees the new value.
 */
package app.providers

import android.util.Log
import app.connection.ConnectionState
import app.listeners.ListenerMap

/** Tracks the online state; each change goes to the listener given at construction. */
class ConnectionMonitor(private val listener: (ConnectionState) -> Unit) {
    var timer: Any? = null
    var state = ConnectionState.UNKNOWN

    fun logMessage(msg: String) {
        Log.d("ConnectionMonitor", msg)
    }

    fun updateState(s: ConnectionState) {
        state = s
        listener(s)
    }
}

/**
 * A holder for one listener table of any key and value types.
 */
class ValueHolder {
    var listeners: ListenerMap<*, *>? = null
}
