/*
 * A SQLiteOpenHelper that hands schema creation and upgrades to a DatabaseCallback. It can place
 * the database file under noBackupFilesDir, outside backed-up storage. The callback's version is
 * the schema version the helper opens at. A null name stays null and is passed on unchanged.
 */
package sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import channels.DatabaseCallback
import db.DatabaseHelper
import java.io.File

/** A SQLite database run by [callback]; with [noBackup] its file lies under noBackupFilesDir. */
open class NativeDatabase(
    context: Context,
    name: String?,
    private val callback: DatabaseCallback,
    noBackup: Boolean,
    val allowDataLossOnRecovery: Boolean
) : SQLiteOpenHelper(
    context,
    if (noBackup && name != null) File(context.noBackupFilesDir, name).path else name,
    null,
    callback.version
), DatabaseHelper {

    /**
     * Runs when the database is opened for the first time and has no schema yet.
     */
    override fun onCreate(db: SQLiteDatabase) = callback.onCreate(db)

    /**
     * Runs when the stored version is lower than callback.version.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
        callback.onUpgrade(db, oldVersion, newVersion)
}
