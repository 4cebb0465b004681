// Stand-in for an obfuscated holder (o4.i) of the host app whose optional [e] is run by c().
package o4

class i_2(val e: Job?) {
    class Job(private val action: Runnable) {
        fun c() = action.run()
    }
}
