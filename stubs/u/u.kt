// Stand-in for obfuscated provider holders (u.o) and a provided type (u.R0) of the host app.
package u

class o_2(val a: java.util.function.Supplier<*>)

class R0_2
