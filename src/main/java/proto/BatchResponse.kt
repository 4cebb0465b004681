/*
 * A batch read answer: its read time and per-document entries, read by index.
 */
package proto

/** The answer to a batch read: its read time and one entry per document. */
class BatchResponse(private val readTime: Long, private val entries: List<Entry>) {
    /** A document's name and update time; no update time means the document is missing. */
    class Entry(val name: String, val updateTime: Long?)

    fun readTime() = readTime

    fun resultCount() = entries.size

    /**
     * Valid indices run from 0 until resultCount.
     */
    fun get(i: Int) = entries[i]
}
