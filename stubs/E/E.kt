// Stand-in for an obfuscated class of the host app (E.w0) built from a Context.
package E

class w0_2(val context: android.content.Context)
