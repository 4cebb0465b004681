/*
 * Checks SwitchingProvider, which picks a behaviour by an integer index and applies it to the
 * source object given with it. The helper provide builds a provider and calls invoke() once, and
 * each test compares the returned value, or side effects in lambdas, Android services and
 * Robolectric shadows, against expectations. Several indices build Android objects such as
 * notifications, databases, URI grants and camera data, so tests prepare the application context
 * first. The camera tests change the shadowed build and a shared settings object, restoring the
 * settings in a finally block.
 */
package app.providers

import K.s0_2
import K.t0_2
import K.v0_2
import K3.B_2
import K3.E_2
import K3.Q_2
import K3.S_2
import K3.u_2
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Size
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.compat.quirk.CamcorderProfileResolutionQuirk
import androidx.camera.camera2.compat.quirk.CloseCaptureSessionOnVideoQuirk
import androidx.camera.camera2.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk
import androidx.camera.camera2.compat.quirk.FinalizeSessionOnCloseQuirk
import androidx.camera.camera2.compat.quirk.PreviewOrientationIncorrectQuirk
import androidx.camera.camera2.compat.quirk.TextureViewIsClosedQuirk
import androidx.camera.camera2.compat.quirk.UltraWideFlashCaptureUnderexposureQuirk
import app.dispatch.DispatchRunnable
import channels.DatabaseCallback
import com.example.v2ray_box.bg.VPNService
import com.google.firebase.firestore.m0_2
import dev.fluttercommunity.workmanager.BackgroundWorker
import notification.ServiceNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import service.BoxService
import settings.ContextHolder
import y.X_2
import java.io.File
import java.util.concurrent.Executor
import java.util.function.Supplier

@RunWith(RobolectricTestRunner::class)
class SwitchingProviderTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh provider per call, so no state carries over between invocations except
     * through the source.
     */
    private fun provide(source: Any?, index: Int) = SwitchingProvider(source, index).invoke()

    @Test
    fun holdersGiveWhatTheirSourceMakes() {
        val executor = Executor {}
        assertSame(executor, provide(z.e_2 { executor }, 0))
        assertSame(context, (provide(context, 1) as E.w0_2).context)
        // Index 2 yields each enum constant's position in values(), which gives 0 through 4.
        assertEquals((0..4).toList(), H.b_2.values().map { provide(F.b_2(it), 2) })
        val ran = ArrayList<Any?>()
        provide(F1.r_2 { ran += "r" }, 3)
        // Index 4 collects the field names into a set, so the repeated "a" appears once.
        assertEquals(hashSetOf("a", "b"), provide(K3.p_2(listOf(u_2("a"), u_2("b"), u_2("a"))), 4))
        // Index 10 is false only when the first flag is true and the second is false.
        assertEquals(listOf(true, false, true), listOf(false to false, true to false, true to true).map { (l, n) ->
            provide(d1.k_2(d1.k_2.State(l, n)), 10)
        })
        // The identity function shows that index 11 passes ":memory:" to its source and returns
        // the result.
        assertEquals(":memory:", provide(com.google.android.gms.internal.firebase_auth_api.L_2 { it }, 11))
        provide(o4.i_2(o4.i_2.Job { ran += "job" }), 13)
        // A null job under index 13 is tolerated and runs nothing.
        provide(o4.i_2(null), 13)
        assertEquals("config", (provide(p.B_2("config"), 14) as w.b_2).config)
        // Index 16 runs the inner object's lambda, which appends "c", and not the outer one.
        provide(N4.h_2(N4.h_2(null) { ran += "c" }) {}, 16)
        provide({ x: Any? -> ran += "fn:$x" }, 18)
        assertEquals(listOf("r", "job", "c", "fn:null"), ran)
        val r0 = u.R0_2()
        val o = u.o_2(Supplier { r0 })
        assertSame(o, provide(s.d_2(Supplier { o }), 21))
        // Index 23 unwraps the supplier held by o and returns r0 itself, not a copy.
        assertSame(r0, provide(o, 23))
        val c = Z.c_2()
        assertSame(c, provide(y.l0(Supplier { c }), 25))
    }

    @Test
    fun androidSourcesGiveTheirServices() {
        val vpn = Robolectric.buildService(VPNService::class.java).create().get()
        // Index 7 returns a ConnectivityManager for the created service.
        assertTrue(provide(vpn, 7) is ConnectivityManager)
        assertTrue(provide(y4.p_2(context), 99) is CameraManager)
        val activity = Robolectric.buildActivity(T0.y_2::class.java).setup().get()
        // For this activity, index 8 returns null.
        assertNull(provide(activity, 8))
    }

    @Test
    fun workerIsCompletedOnlyWhileRunning() {
        val running = BackgroundWorker(false)
        provide(running, 24)
        // A worker not yet stopped is completed with a result of type E1.u_2.
        assertTrue(running.result is E1.u_2)
        val stopped = BackgroundWorker(true)
        provide(stopped, 24)
        // A stopped worker is left without a result.
        assertNull(stopped.result)
    }

    @Test
    fun coreStopFailuresAreLoggedNotThrown() {
        var closes = 0
        val box = BoxService { closes++; throw IllegalStateException("stuck") }
        provide(box, 5)
        DispatchRunnable(SwitchingProvider(box, 5), 16).run()
        DispatchRunnable(SwitchingProvider("no service", 5), 16).run()
        // Across these three calls the close runs once, and its IllegalStateException does not
        // escape; a source that is not a service closes nothing.
        assertEquals(1, closes)
    }

    @Test
    fun notificationTakesStoredLabelAndIcon() {
        ContextHolder.context = context
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // A blank stop label and an icon name with no matching resource make the builder fall back
        // to defaults.
        prefs.edit().putString("flutter.notification_stop_button_text", " ").putString("flutter.notification_icon_name", "nope").commit()
        context.applicationInfo.icon = 0
        val builder = provide(ServiceNotification(context), 6) as f0.e_2
        // A blank stored label falls back to "Stop".
        assertEquals("Stop", builder.b.single().title)
        // With the app icon at 0 and no matching icon name, the small icon falls back to the
        // platform info drawable.
        assertEquals(android.R.drawable.ic_dialog_info, builder.p.icon)
        assertEquals(2 or 8, builder.p.flags)
        assertEquals(listOf<Any?>("service", "V2Ray Box", false), listOf(builder.l, builder.e, builder.i))
        val stop = shadowOf(builder.b.single().intent).savedIntent
        // The stop action's saved intent carries a fixed action and the app's own package.
        assertEquals(listOf("com.example.v2ray_box.SERVICE_CLOSE", context.packageName), listOf(stop.action, stop.`package`))
        prefs.edit().putString("flutter.notification_stop_button_text", "Halt").commit()
        context.applicationInfo.icon = 42
        val labelled = provide(ServiceNotification(context), 6) as f0.e_2
        // A stored label and a nonzero app icon replace the defaults.
        assertEquals(listOf<Any?>("Halt", 42), listOf(labelled.b.single().title, labelled.p.icon))
    }

    private val filter = object : S_2() {}

    /**
     * Builds a sort stage over the given field names with "asc" as its direction.
     */
    private fun sort(vararg fields: String) = Q_2(fields.map { E_2(u_2(it)) }.toTypedArray(), "asc")

    private fun names(stage: Any) = (stage as Q_2).c.map { (it.a as u_2).e }

    @Test
    fun everySortEndsWithTheNameOrdering() {
        val sorted = provide(m0_2(listOf(filter, sort("age"), B_2(3))), 9) as List<*>
        assertEquals(listOf(filter, B_2(3)), listOf(sorted[0], sorted[2]))
        // An existing sort gets "__name__" appended after its own fields and keeps its direction.
        assertEquals(listOf("age", "__name__"), names(sorted[1]!!))
        assertEquals("asc", (sorted[1] as Q_2).b)
        // Without a sort, the shared default stage Q_2.d is inserted after the filter and before
        // B_2(3).
        assertEquals(listOf(filter, Q_2.d, B_2(3)), provide(m0_2(listOf(filter, B_2(3))), 9))
        assertEquals(listOf(Q_2.d), provide(m0_2(emptyList()), 9))
        val named = sort("__name__", "age")
        // A sort that already names "__name__" is returned unchanged.
        assertEquals(listOf(named), provide(m0_2(listOf(named)), 9))
    }

    @Test
    fun databaseNameAndLoggingFollowFlags() {
        val callback = object : DatabaseCallback(1) {
            override fun onCreate(db: SQLiteDatabase) {}
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // With these flags the database path resolves under noBackupFilesDir and write-ahead
        // logging is on.
        val kept = provide(o1.g(context, "kept.db", callback, true, false, true), 12) as o1.f_2
        assertEquals(File(context.noBackupFilesDir, "kept.db").absolutePath, kept.databaseName)
        assertTrue(kept.writableDatabase.isWriteAheadLoggingEnabled)
        val plain = provide(o1.g(context, "plain.db", callback, false, false, false), 12) as o1.f_2
        // With all flags false, the name stays relative and write-ahead logging stays off.
        assertEquals("plain.db", plain.databaseName)
        assertFalse(plain.writableDatabase.isWriteAheadLoggingEnabled)
    }

    @Test
    fun persistedGrantsBecomeMaps() {
        val binding = q4.A_2 { context }
        // Before any grant is taken, the list is empty.
        assertEquals(emptyList<Any>(), provide(binding, 17))
        val uri = Uri.parse("content://docs/1")
        context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val grant = (provide(binding, 17) as List<*>).single() as Map<*, *>
        // Each grant map keeps the key order uri, read, write, persistedTime.
        assertEquals(listOf("uri", "read", "write", "persistedTime"), grant.keys.toList())
        // A read-only grant maps to read true and write false.
        assertEquals(listOf<Any?>(uri.toString(), true, false), listOf(grant["uri"], grant["read"], grant["write"]))
    }

    /**
     * Builds shadowed characteristics with the given lens facing and hardware level, and adds a
     * stream configuration map only when sizes are given.
     */
    private fun camera(lens: Int, level: Int, vararg sizes: Size): X_2 {
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(chars).set(CameraCharacteristics.LENS_FACING, lens)
        shadowOf(chars).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level)
        if (sizes.isNotEmpty()) {
            val map = StreamConfigurationMapBuilder.newBuilder()
            sizes.forEach { map.addOutputSize(34, it) }
            shadowOf(chars).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
        }
        return X_2(chars)
    }

    @Test
    fun streamSizesComeFromTheCamera() {
        val withSizes = camera(1, 1, Size(640, 480))
        // Index 15 returns the characteristics' own stream configuration map.
        assertSame(withSizes.c(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP), provide(p.S_2(withSizes), 15))
        // Without a map, index 15 throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { provide(p.S_2(camera(1, 1)), 15) }
        assertEquals(listOf(Size(640, 480)), provide(CamcorderProfileResolutionQuirk(withSizes), 19))
        // Index 19 lists the map's output sizes and returns an empty list when there is no map.
        assertEquals(emptyList<Any>(), provide(CamcorderProfileResolutionQuirk(camera(1, 1)), 19))
    }

    /**
     * Reports the class of each quirk the provider builds, in order, for the given camera info.
     */
    private fun quirks(info: X_2?) = (provide(r.a_2(info, camera(1, 1)), 20) as v0_2).quirks.map { it.javaClass }

    @Test
    fun quirksFollowDeviceCameraAndSettings() {
        ShadowBuild.setManufacturer("samsung")
        ShadowBuild.setModel("SM-S926B")
        val back = camera(1, 1)
        val always = listOf(CloseCaptureSessionOnVideoQuirk::class.java, FinalizeSessionOnCloseQuirk::class.java)
        // Lens facing 1 adds the underexposure quirk to the two quirks present on every camera
        // here.
        assertEquals(always + UltraWideFlashCaptureUnderexposureQuirk::class.java, quirks(back))
        assertEquals(always, quirks(camera(0, 1)))
        // Lens facing 0 at hardware level 2 yields this longer list, with the two common quirks
        // placed among the others.
        assertEquals(
            listOf(AeFpsRangeLegacyQuirk::class.java, CamcorderProfileResolutionQuirk::class.java, always[0],
                ConfigureSurfaceToSecondarySessionFailQuirk::class.java, always[1], PreviewOrientationIncorrectQuirk::class.java,
                androidx.camera.camera2.compat.quirk.QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk::class.java),
            quirks(camera(0, 2))
        )
        // With null camera info, no quirks are built.
        assertEquals(emptyList<Any>(), quirks(null))
        // The shared settings object is saved so the finally block can restore it for later tests.
        val defaults = t0_2.c.a.settings
        try {
            // The settings force one quirk on and one off, so TextureViewIsClosedQuirk is added
            // and CloseCaptureSessionOnVideoQuirk is dropped.
            t0_2.c.a.settings = s0_2(setOf(TextureViewIsClosedQuirk::class.java), setOf(CloseCaptureSessionOnVideoQuirk::class.java))
            assertEquals(
                listOf(FinalizeSessionOnCloseQuirk::class.java, TextureViewIsClosedQuirk::class.java, UltraWideFlashCaptureUnderexposureQuirk::class.java),
                quirks(back)
            )
        } finally {
            t0_2.c.a.settings = defaults
        }
        val provider = r.a_2(back, back)
        val view = io.flutter.plugin.platform.h_2(provider)
        assertEquals(true, provide(view, 22))
        // provider.a() returns the same instance on every call.
        assertSame(provider.a(), provider.a())
        // Index 22 gives true for the lens facing 1 camera and false for lens facing 0.
        assertEquals(false, provide(io.flutter.plugin.platform.h_2(r.a_2(camera(0, 1), back)), 22))
    }
}
