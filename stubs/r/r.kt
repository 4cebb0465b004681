// Stand-in for CameraX's obfuscated per-camera quirk provider (r.a).
package r

import K.v0_2
import app.providers.SwitchingProvider
import y.X_2

/** The camera's info [a] and characteristics [b]; a() gives its quirks, made once. */
class a_2(val a: X_2?, val b: X_2) {
    private val quirks by lazy { SwitchingProvider(this, 20).invoke() as v0_2 }

    fun a() = quirks
}
