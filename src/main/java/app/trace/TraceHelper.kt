/*
 * Opens a named section in the platform's system trace.
 */
package app.trace

import android.os.Trace

object TraceHelper {
    fun beginSection(name: String) = Trace.beginSection(name)
}
