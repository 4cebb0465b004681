// Stand-in for an obfuscated camera feature holder (F.b) of the host app.
package F

class b_2(private val feature: H.b_2) {
    fun a() = feature
}
