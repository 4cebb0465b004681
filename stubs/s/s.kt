// Stand-in for an obfuscated provider holder (s.d) of the host app.
package s

class d_2(val a: java.util.function.Supplier<*>)
