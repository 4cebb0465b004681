// Stand-in for the sign-in service's client API (results of its calls and its token source); no service is rebuilt.
package authapi

class ListResult(val items: List<Any?>?)

class ActionCodeEmailInfo(val currentEmail: String?, val previousEmail: String?) {
    fun email() = currentEmail
}

class ActionCodeResult(val operation: Int, val info: ActionCodeEmailInfo?)

class AuthResult(val uid: String, val email: String?, val displayName: String?, val isNewUser: Boolean)

/** Gives out sign-in tokens from [tokens] (called with forceRefresh) and keeps its change listeners. */
class ListenerRegistry(private val tokens: (Boolean) -> String?) {
    val listeners = ArrayList<Runnable>()

    fun addListener(listener: Runnable) {
        listeners += listener
    }

    fun getToken(forceRefresh: Boolean) = tokens(forceRefresh)
}
