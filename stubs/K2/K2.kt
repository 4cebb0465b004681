// Stand-in for CameraX's obfuscated logger (K2.G).
package K2

import android.util.Log

object G_2 {
    fun e(tag: String) = Log.isLoggable(tag, Log.DEBUG)

    fun f() = Log.isLoggable("CXCP", Log.ERROR)

    fun a(tag: String, msg: String) = Log.d(tag, msg)
}
