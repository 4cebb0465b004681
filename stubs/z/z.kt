// Stand-in for an obfuscated dependency-injection factory (z.e) of the host app.
package z

class e_2(private val factory: () -> Any) {
    fun invoke(): Any = factory()
}
