// Stand-in for an obfuscated helper (N1.e) of the host app that runs an F1.r.
package N1

object e_2 {
    fun a(task: F1.r_2) = task.a.run()
}
