// Stand-in for the obfuscated Kotlin text helpers (H5.*) of the host app.
package H5

object h_2 {
    fun n(text: CharSequence, part: CharSequence, ignoreCase: Boolean) = text.contains(part, ignoreCase)
}
