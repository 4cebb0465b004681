/*
 * Builds a styled typeface from the file named by the first FontInfo, or returns null when that
 * file is absent; one shared instance is kept.
 */
package app.typeface

import android.content.Context
import android.graphics.Typeface
import app.fontinfo.FontInfo
import java.io.File

/** Makes a typeface from the first font file of the app's files directory. */
class TypefaceProvider {
    fun create(context: Context, fonts: Array<FontInfo>, style: Int): Typeface? {
        // fonts must not be empty, because only index 0 is read.
        val file = File(context.filesDir, fonts[0].fileName)
        if (!file.isFile) return null
        return Typeface.create(Typeface.createFromFile(file), style)
    }

    companion object {
        val creator = TypefaceProvider()
    }
}
