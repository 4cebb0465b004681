// Stand-in for an obfuscated class (L) of Google's internal sign-in library; c opens a store at a path.
package com.google.android.gms.internal.firebase_auth_api

class L_2(private val opener: (String) -> Any?) {
    fun c(path: String) = opener(path)
}
