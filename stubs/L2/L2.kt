// Stand-in for CameraX's obfuscated device checks (L2.A, L2.v, L2.u) on android.os.Build.
package L2

import android.os.Build

private fun isDevice(brand: String, model: String) =
    (Build.BRAND.equals(brand, true) || Build.MANUFACTURER.equals(brand, true)) && Build.MODEL.equals(model, true)

object A_2 {
    fun a() = isDevice("Samsung", "SM-A127F")

    fun b() = isDevice("Samsung", "SM-A025F")

    fun c() = isDevice("Motorola", "moto g(20)")

    fun d() = isDevice("Xiaomi", "Redmi 9A")
}

object v_2 {
    fun b() = isDevice("Google", "Pixel 4a")
}

object u_2 {
    fun a() = isDevice("Xiaomi", "M2101K7AG")
}
