// Stand-in for CameraX's obfuscated camera info helper (x.q).
package x

import android.hardware.camera2.CameraCharacteristics
import y.X_2

object q_2 {
    /** Whether the camera's hardware level is LEGACY. */
    fun c(info: X_2) = info.c(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
}
