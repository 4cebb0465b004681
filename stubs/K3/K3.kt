// Stand-in for the Firestore client's obfuscated pipeline stages and expressions (K3.*).
package K3

/** A pipeline stage. */
open class S_2

/** A sort stage: its orderings and its options [b]. */
class Q_2(val c: Array<E_2>, val b: Any?) : S_2() {
    override fun toString() = "sort(" + c.joinToString() + ")"

    companion object {
        /** The default sort, by document name. */
        val d = Q_2(arrayOf(u_2.g.a()), null)
    }
}

/** A limit stage. */
data class B_2(val a: Int) : S_2()

/** An offset stage. */
data class C_2(val a: Int) : S_2()

/** An ordering by expression [a]. */
data class E_2(val a: Any?)

/** A field; [e] is its name. */
data class u_2(val e: String) {
    fun i() = e

    fun a() = E_2(this)

    companion object {
        val g = u_2("__name__")
    }
}

class p_2(val c: List<u_2>)
