// Stand-in for CameraX's obfuscated quirk settings (K.s0, K.t0) and quirk set (K.v0).
package K

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/** Quirks forced on or off; any other quirk follows its device default. */
class s0_2(private val forcedOn: Set<Class<*>> = emptySet(), private val forcedOff: Set<Class<*>> = emptySet()) {
    fun a(quirk: Class<*>, deviceDefault: Boolean) = when (quirk) {
        in forcedOn -> true
        in forcedOff -> false
        else -> deviceDefault
    }
}

/** The process-wide quirk settings. */
class t0_2 {
    val a = Observable()

    class Observable {
        @Volatile
        var settings = s0_2()

        fun b(): Future<s0_2> = CompletableFuture.completedFuture(settings)
    }

    companion object {
        val c = t0_2()
    }
}

class v0_2(val quirks: List<Any>) {
    fun a(quirk: Class<*>) = quirks.any { quirk.isInstance(it) }

    companion object {
        fun d(set: v0_2) = set.quirks.joinToString(", ") { it.javaClass.simpleName }
    }
}
