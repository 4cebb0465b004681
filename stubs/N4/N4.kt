// Stand-in for an obfuscated holder (N4.h) of the host app; c() runs its action.
package N4

class h_2(val b: Any?, private val action: Runnable) {
    fun c() = action.run()
}
