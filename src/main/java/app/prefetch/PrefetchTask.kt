/*
 * Creates the platform default typeface ahead of use and keeps it for later reads; owners and
 * tasks only hold the manager.
 */
package app.prefetch

import android.graphics.Typeface

/** Loads the default typeface ahead of use and keeps it. */
class FontManager {
    var defaultTypeface: Typeface? = null
        private set

    fun prefetchDefaultFontManager() {
        defaultTypeface = Typeface.create(null as String?, Typeface.NORMAL)
    }
}

class FontOwner(val manager: FontManager)

class PrefetchTask(val owner: FontOwner)
