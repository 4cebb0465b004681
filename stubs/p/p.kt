// Stand-in for obfuscated holders (p.B, p.S) of the host app: a camera config and a camera's info.
package p

class B_2(val a: Any?)

class S_2(val a: y.X_2)
