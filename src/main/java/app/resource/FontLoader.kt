/*
 * Checks whether the requested font file exists in the app's files directory and reports it as a
 * FontInfo; finish drops the callback under a lock.
 */
package app.resource

import android.content.Context
import app.fontinfo.FontInfo
import app.session.MetadataRepo
import java.io.File

/** Loads the font file [request] from the app's files directory and reports to [callback]. */
class FontLoader(val context: Context, val request: String, var callback: Callback?) {
    val lock = Any()

    interface Callback {
        fun onLoaded(repo: MetadataRepo)
        fun onFailed(error: Throwable)
    }

    fun fetchFonts(): FontInfo =
        FontInfo(if (File(context.filesDir, request).isFile) 0 else 1, request)

    fun finish() {
        // Clearing under lock makes a single point after which any code holding the same lock sees
        // no callback.
        synchronized(lock) {
            callback = null
        }
    }
}
