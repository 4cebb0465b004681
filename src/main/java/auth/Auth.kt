/*
 * Callback shapes and value types for auth results: action types, the emails of an action code,
 * and an error with a code and details.
 */
package auth

fun interface ResultCallback {
    fun invoke(result: Any?)
}

fun interface TaskCallback {
    fun invoke(result: Any?)
}

enum class ActionType {
    PASSWORD_RESET, VERIFY_EMAIL, RECOVER_EMAIL, EMAIL_SIGN_IN, VERIFY_AND_CHANGE_EMAIL,
    REVERT_SECOND_FACTOR_ADDITION, UNKNOWN
}

data class ActionCodeInfo(val email: String? = null, val previousEmail: String? = null)

data class ActionResult(val type: ActionType, val info: ActionCodeInfo)

class AuthError(val code: String, message: String?, val details: Any?) : Exception(message)
