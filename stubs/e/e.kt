// Stand-in for an obfuscated holder of a database reference (e.a) of the host app.
package e

class a_2(val a: Int)
