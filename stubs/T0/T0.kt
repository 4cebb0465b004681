// Stand-in for an obfuscated Activity (T0.y) of the host app.
package T0

open class y_2 : android.app.Activity()
