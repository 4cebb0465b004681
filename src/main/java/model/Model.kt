/*
 * Document versions in microseconds, and read documents that are either found or missing.
 */
package model

data class Version(val micros: Long) {
    companion object {
        /**
         * Zero microseconds; transaction reads record this for missing documents, as the tests
         * show.
         */
        val NONE = Version(0)
    }
}

/** A document as read: found with its update time, or missing as of the read time. */
data class Document(val key: String, val version: Version, val state: State) {
    enum class State { FOUND, MISSING }

    fun isFound() = state == State.FOUND

    fun isMissing() = state == State.MISSING
}
