/*
 * Finds a font file in the app's files directory, maps it into memory, and copies one table out of
 * its OpenType table directory. FileMapper produces the buffer that MetadataParser reads. A
 * missing file gives null, while a missing table throws.
 */
package app.font

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

class TaskHolder(val payload: Any?)

object FirestoreAssert {
    fun check(message: String, condition: Boolean) {
        if (!condition) util.FirestoreAssert.fail(message)
    }
}

/** Maps a font file of the app's files directory into memory, read-only. */
object FileMapper {
    fun map(context: Context, fileName: String): ByteBuffer? {
        val file = File(context.filesDir, fileName)
        // A missing path or a directory gives null rather than an exception.
        if (!file.isFile) return null
        // A mapping stays valid after its channel is closed, so use can close the file at once.
        return RandomAccessFile(file, "r").use { it.channel.map(FileChannel.MapMode.READ_ONLY, 0, it.length()) }
    }
}

/** Reads an OpenType table directory and returns the bytes of its `meta` table. */
object MetadataParser {
    private const val META_TAG = 0x6D657461

    fun parse(buffer: ByteBuffer): ByteArray {
        // duplicate shares the bytes but has its own position and byte order, so the position
        // change below leaves the caller's buffer untouched.
        val font = buffer.duplicate().order(ByteOrder.BIG_ENDIAN)
        // The table count is an unsigned 16-bit field at offset 4; the mask keeps counts above
        // 32767 positive.
        val tableCount = font.getShort(4).toInt() and 0xFFFF
        for (i in 0 until tableCount) {
            // Records follow the 12-byte header and are 16 bytes each: tag, checksum, offset and
            // length. For example, record 2 starts at 12 + 32 = 44.
            val record = 12 + 16 * i
            if (font.getInt(record) == META_TAG) {
                // Sized from the record's length field, then filled from the table's offset.
                val table = ByteArray(font.getInt(record + 12))
                font.position(font.getInt(record + 8))
                font.get(table)
                return table
            }
        }
        // Reached only when no record carries the tag.
        throw IOException("Cannot read metadata.")
    }
}
