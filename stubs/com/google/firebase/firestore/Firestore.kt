// Stand-in for the Firestore client's exception and its obfuscated query (m0) holding pipeline stages.
package com.google.firebase.firestore

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    /**
     * Only two of Firestore's seventeen codes are here.
     */
    enum class Code { ABORTED, UNAUTHENTICATED }
}

/** A query as its list of stages. */
class m0_2(val c: List<Any>)
