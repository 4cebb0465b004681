// Stand-in for an obfuscated task (F1.r) of the host app; [a] is its work.
package F1

class r_2(val a: Runnable)
