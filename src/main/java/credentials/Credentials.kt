/*
 * Keeps the current token fetched from a listener registry. invalidateToken makes the next update
 * force a refresh, and the flag then resets.
 */
package credentials

import authapi.ListenerRegistry

class EmptySource

/** The current sign-in token, refreshed from [provider]. */
class CredentialsSource {
    var provider: ListenerRegistry? = null
    var token: String? = null
        private set
    private var forceRefresh = false
    val listener = Runnable { update() }

    @Synchronized
    fun update() {
        // Without a provider, the token stays as it was and the refresh flag is kept.
        val registry = provider ?: return
        token = registry.getToken(forceRefresh)
        // Reset after the fetch, so one invalidation forces exactly one refresh.
        forceRefresh = false
    }

    @Synchronized
    fun invalidateToken() {
        forceRefresh = true
    }
}
