/*
 * Small helpers: logging, a main-thread check, a direct executor, assertion failure, mapping
 * errors to AuthError, user result maps, and creating a PendingResult whose completer is handed to
 * a resolver.
 */
package util

import android.os.Looper
import android.util.Log
import auth.AuthError
import authapi.AuthResult
import concurrent.ResultEvent
import concurrent.ValueListener
import pending.PendingResult
import java.util.concurrent.Executor

object Logger {
    fun debug(tag: String, msg: String) = Log.d(tag, msg)

    fun warn(tag: String, msg: String) = Log.w(tag, msg)
}

object CameraExecutors {
    fun checkThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
    }
}

object ThreadPools {
    /**
     * Runs each task at once on the calling thread.
     */
    private val direct = Executor { it.run() }

    fun direct(): Executor = direct
}

object FirestoreAssert {
    /**
     * Never returns; the Nothing type lets callers use it inside expressions.
     */
    fun fail(message: String): Nothing = throw AssertionError("INTERNAL ASSERTION FAILED: $message")
}

object ErrorResults {
    fun failure(error: Throwable): Result<Nothing> = Result.failure(error)
}

object ExceptionMapper {
    /**
     * An AuthError passes through unchanged. Anything else, including null, becomes code UNKNOWN
     * with its message or a default text.
     */
    fun map(e: Exception?): AuthError = e as? AuthError ?: AuthError("UNKNOWN", e?.message ?: "An unknown error occurred.", null)
}

object UserMapper {
    fun toUserResult(result: AuthResult): Map<String, Any?> = mapOf(
        "uid" to result.uid,
        "email" to result.email,
        "displayName" to result.displayName,
        "isNewUser" to result.isNewUser
    )
}

object Futures {
    /** A result that [resolver] is handed the completer of. */
    fun create(resolver: ValueListener): PendingResult {
        val result = PendingResult()
        // The resolver runs synchronously before the result is returned, and its return value is
        // discarded.
        resolver.shutdownCamera(ResultEvent(result))
        return result
    }
}
