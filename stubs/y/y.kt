// Stand-in for CameraX's obfuscated camera characteristics wrapper (y.X) and a provider holder (y.l0).
package y

import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import java.util.function.Supplier

class X_2(private val characteristics: CameraCharacteristics) {
    fun <T> c(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)

    fun a(format: Int): Array<Size>? =
        c(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(format)
}

class l0(val d: Supplier<*>)
