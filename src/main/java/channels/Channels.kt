/*
 * A reply handler for key events, and the schema callbacks and version that a database is created
 * and upgraded with.
 */
package channels

import android.database.sqlite.SQLiteDatabase

fun interface KeyEventReplyHandler {
    fun onHandled(handled: Boolean)
}

/** The caller's schema steps for a database of [version]. */
abstract class DatabaseCallback(val version: Int) {
    abstract fun onCreate(db: SQLiteDatabase)

    abstract fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
}
