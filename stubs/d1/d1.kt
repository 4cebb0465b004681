// Stand-in for an obfuscated state holder (d1.k) of the host app.
package d1

class k_2(val a: State) {
    class State(private val l: Boolean, private val n: Boolean) {
        fun l() = l

        fun n() = n
    }
}
