/*
 * Decodes raw times into versions and batch entries into documents.
 */
package serialization

import model.Document
import model.Version
import proto.BatchResponse

class Serializer {
    companion object {
        fun decodeVersion(raw: Long) = Version(raw)

        fun decodeDocument(raw: BatchResponse.Entry, readTime: Version): Document =
            if (raw.updateTime != null) {
                Document(raw.name, decodeVersion(raw.updateTime), Document.State.FOUND)
            } else {
                Document(raw.name, readTime, Document.State.MISSING)
            }
    }
}
