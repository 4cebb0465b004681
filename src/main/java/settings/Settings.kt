/*
 * Opens the app's preferences through a context that is set elsewhere.
 */
package settings

import android.content.Context
import android.content.SharedPreferences

/** The application context, once the app has set it. */
object ContextHolder {
    var context: Context? = null
}

object Settings {
    fun getPreferences(): SharedPreferences =
        ContextHolder.context!!.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
}
