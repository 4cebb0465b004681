// Stand-in for the obfuscated SQLite open-helper configuration (o1.g) and helper (o1.f) of the host app.
package o1

import android.content.Context
import channels.DatabaseCallback
import sqlite.NativeDatabase

/** A database's context [a], name [b], callback [c], no-backup flag [d], data-loss flag [e] and WAL flag [X]. */
class g(
    val a: Context,
    val b: String?,
    val c: DatabaseCallback,
    val d: Boolean,
    val e: Boolean,
    val X: Boolean
)

class f_2(context: Context, name: String?, val ref: e.a_2, callback: DatabaseCallback, allowDataLoss: Boolean) :
    NativeDatabase(context, name, callback, false, allowDataLoss)
