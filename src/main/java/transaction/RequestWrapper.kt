/*
 * Maps each document key to the version at which a transaction first read it.
 */
package transaction

import model.Version

/** The versions of the documents a transaction has read, by key. */
class RequestWrapper {
    val readVersions: MutableMap<String, Version?> = HashMap()
}
