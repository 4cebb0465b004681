// Stand-in for an obfuscated class (w.b) of the host app built from a camera config.
package w

class b_2(val config: Any?)
