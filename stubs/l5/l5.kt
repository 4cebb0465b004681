// Stand-in for the Kotlin runtime's obfuscated result box (l5.j) and Unit instance (l5.o) of the host app.
package l5

/** A boxed result handed to a callback: a value or a kotlin.Result failure. */
data class j_2(val a: Any?)

object o_2 {
    val a: Unit = Unit
}
