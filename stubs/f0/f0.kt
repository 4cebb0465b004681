// Stand-in for AndroidX Core's obfuscated notification builder (f0.e), action (f0.d) and remote input (f0.h).
package f0

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Bundle

/** A notification for [channelId]: [i] shows the time, [e] title, [l] category, [h] priority, [b] actions. */
class e_2(val context: Context, val channelId: String) {
    var i = true
    var e: CharSequence? = null
    val p = Notification()
    var l: String? = null
    var h = 0
    val b = ArrayList<d_2>()

    fun c(flag: Int) {
        p.flags = p.flags or flag
    }

    companion object {
        private const val MAX_LENGTH = 5120

        fun b(text: CharSequence?): CharSequence? =
            if (text != null && text.length > MAX_LENGTH) text.subSequence(0, MAX_LENGTH) else text
    }
}

class d_2(
    val icon: Any?,
    val title: CharSequence?,
    val intent: PendingIntent?,
    val extras: Bundle,
    val dataInputs: Array<h_2>?,
    val inputs: Array<h_2>?
)

class h_2
