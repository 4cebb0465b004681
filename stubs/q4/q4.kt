// Stand-in for an obfuscated plugin binding (q4.A) of the host app that gives its Context.
package q4

import android.content.Context

class A_2(val a: Binding) {
    fun interface Binding {
        fun a(): Context
    }
}
