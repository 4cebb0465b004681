/*
 * Configuration and factory shapes for opening a writable SQLite database from a name and a schema
 * callback.
 */
package db

import android.database.sqlite.SQLiteDatabase
import channels.DatabaseCallback

class DatabaseConfig(val name: String?, val callback: DatabaseCallback)

interface DatabaseHelper {
    fun getWritableDatabase(): SQLiteDatabase
}

fun interface DatabaseFactory {
    fun createDatabase(param: DatabaseConfig): DatabaseHelper
}
