// Stand-in for an obfuscated plugin holder (y4.p) of the host app; [a] is its Context.
package y4

class p_2(val a: android.content.Context)
