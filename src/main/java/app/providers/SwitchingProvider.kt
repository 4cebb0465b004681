/*
 * Builds one value per call, chosen by the fixed integer passed at construction, from a source
 * object that is cast to whatever type that case needs. Nothing is cached, so every invoke repeats
 * the work. Some cases return a new object or a system service, some read a holder, and some only
 * run an action and yield Unit or null. The larger cases rewrite a list of query stages so sort
 * stages order by the name field, assemble a notification builder with a stop action, and collect
 * the camera quirk objects that the quirk settings enable for this device and lens. A source of
 * the wrong type for its index fails with ClassCastException at its cast.
 */
package app.providers

import K.s0_2
import K.t0_2
import K.v0_2

import K3.Q_2
import K3.S_2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.camera.camera2.compat.quirk.AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.compat.quirk.AfRegionFlipHorizontallyQuirk
import androidx.camera.camera2.compat.quirk.AspectRatioLegacyApi21Quirk
import androidx.camera.camera2.compat.quirk.CamcorderProfileResolutionQuirk
import androidx.camera.camera2.compat.quirk.CameraNoResponseWhenEnablingFlashQuirk
import androidx.camera.camera2.compat.quirk.CaptureSessionStuckQuirk
import androidx.camera.camera2.compat.quirk.CloseCaptureSessionOnVideoQuirk
import androidx.camera.camera2.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk
import androidx.camera.camera2.compat.quirk.FinalizeSessionOnCloseQuirk
import androidx.camera.camera2.compat.quirk.FlashTooSlowQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailWithAutoFlashQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFlashNotFireQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureWashedOutImageQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureWithFlashUnderexposureQuirk
import androidx.camera.camera2.compat.quirk.JpegCaptureDownsizingQuirk
import androidx.camera.camera2.compat.quirk.JpegHalCorruptImageQuirk
import androidx.camera.camera2.compat.quirk.PreviewDelayWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.PreviewOrientationIncorrectQuirk
import androidx.camera.camera2.compat.quirk.PreviewStretchWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk
import androidx.camera.camera2.compat.quirk.TemporalNoiseQuirk
import androidx.camera.camera2.compat.quirk.TextureViewIsClosedQuirk
import androidx.camera.camera2.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import androidx.camera.camera2.compat.quirk.UltraWideFlashCaptureUnderexposureQuirk
import androidx.camera.camera2.compat.quirk.YuvImageOnePixelShiftQuirk

import com.example.v2ray_box.bg.VPNService
import com.google.android.gms.internal.firebase_auth_api.L_2
import com.google.firebase.firestore.m0_2

import dev.fluttercommunity.workmanager.BackgroundWorker

import java.io.File
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

import notification.ServiceNotification

import service.BoxService

import settings.ContextHolder
import settings.Settings

import u.R0_2

import y.l0

/**
 * Lazily supplies one of several unrelated values; [index] selects which one is built from [source].
 */
class SwitchingProvider(
    private val source: Any?,
    private val index: Int
) : () -> Any? {

    /**
     * The suppression covers the cast in case 18, where the source is treated as a function whose
     * generic type cannot be checked at runtime. The result is typed Any? because the cases return
     * executors, lists, sets, booleans, integers, builders, services, Unit or null, so callers
     * must know which index they built the provider with.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Index values 0 through 25 have their own branch; any other value, including a negative
        // one, falls to the final branch and needs a source of that branch's type.
        return when (index) {
                // The source's invoke result is cast to Executor, so a non-Executor result throws
                // here rather than later at the caller.
                0 -> (source as z.e_2).invoke() as Executor
                1 -> E.w0_2(source as Context)
                // Maps each listed enum value to a small integer in declaration order, so
                // FPS_RANGE gives 1 and RECORDING_QUALITY gives 4.
                2 -> when ((source as F.b_2).a()) {
                H.b_2.DYNAMIC_RANGE -> 0
                H.b_2.FPS_RANGE -> 1
                H.b_2.VIDEO_STABILIZATION -> 2
                H.b_2.IMAGE_FORMAT -> 3
                H.b_2.RECORDING_QUALITY -> 4
        }
                3 -> {
                // Runs the call only for its effect; the branch always yields Unit whatever the
                // call returns.
                N1.e_2.a(source as F1.r_2)
                Unit
            }
                // Collects the i() value of every element of c into a HashSet, so duplicate values
                // collapse to one entry and an empty c gives an empty set.
                4 -> (source as K3.p_2).c.map { it.i() }.toHashSet()
                5 -> {
                // Any exception from stopping the core is logged as a warning and swallowed, so
                // the caller never sees it.
                try {
                    (source as BoxService).stopXrayCore()
                    Unit
                } catch (e: Exception) {
                    Log.w("V2Ray/BoxService", "Error stopping xray core", e)
                }
            }
                6 -> {
                // The holder's context is preferred for resource lookups when it is set, but the
                // notification builder and the PendingIntent below always use the notification's
                // own context.
                val application = (source as ServiceNotification).context
                val context = ContextHolder.context ?: application
                // A missing key yields the default, and a stored blank value is replaced by the
                // default too, so "" or "   " both become "Stop".
                val notificationStopButtonText =
                    Settings.getPreferences().getString("flutter.notification_stop_button_text", "Stop")!!
                        .takeIf { !it.isBlank() } ?: "Stop"

                // A blank or missing icon name becomes null, which later sends the lookup straight
                // to the fallback icons.
                val notificationIconName =
                    Settings.getPreferences().getString("flutter.notification_icon_name", "")!!
                        .takeIf { !it.isBlank() }

                // getIdentifier returns 0 when no drawable of that name exists in the package, and
                // the fallback below treats 0 as not found.
                var resourceId = if (notificationIconName != null) {
                    context.resources.getIdentifier(notificationIconName, "drawable", context.packageName)
                } else {
                    0
                }

                // Fall back to the app icon, then to a system icon
                if (notificationIconName == null || resourceId == 0) {
                    // The app icon can itself be 0 if the application declares none; only then is
                    // the platform info icon used, so resourceId is never 0 when set on the
                    // builder.
                    resourceId = context.applicationInfo.icon
                    if (resourceId == 0) resourceId = android.R.drawable.ic_dialog_info
                }

                // The builder is configured field by field and returned unbuilt, so the caller
                // decides when to build and post it; the string passed after the context is the
                // channel id the notification will use.
                val builder = f0.e_2(application, "v2ray_box_service")
                builder.i = false
                builder.c(2)
                builder.e = f0.e_2.b("V2Ray Box")
                builder.c(8)
                builder.p.icon = resourceId
                builder.l = "service"
                builder.h = -1

                // Limiting the intent to this package means only receivers inside the app can get
                // the stop broadcast.
                val stopIntent = Intent("com.example.v2ray_box.SERVICE_CLOSE")
                    .setPackage(application.packageName)

                // Request code 0 with no update flags means repeated calls return a matching
                // existing PendingIntent; FLAG_IMMUTABLE keeps other apps from changing the
                // intent's contents.
                val stopPendingIntent = PendingIntent.getBroadcast(
                    application, 0, stopIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )

                val extras = Bundle()
                val stopTitle = f0.e_2.b(notificationStopButtonText)
                // Both lists are created empty and nothing is added to them, so both arrays below
                // come out null and the stop action carries no remote inputs.
                val actionInputs = ArrayList<f0.h_2>()
                val actionDataInputs = ArrayList<f0.h_2>()
                val inputArray = if (actionInputs.isEmpty()) null else actionInputs.toTypedArray()
                val dataInputArray = if (!actionDataInputs.isEmpty()) actionDataInputs.toTypedArray() else null
                // The stop action is added to the builder's b list alongside whatever actions the
                // builder already holds.
                builder.b.add(
                    f0.d_2(
                        null,
                        stopTitle,
                        stopPendingIntent,
                        extras,
                        dataInputArray,
                        inputArray
                    )
                )
                // The branch's value is the configured builder itself.
                builder
            }
                // Asks the VPN service for the connectivity manager each time; the result is cast
                // without a null check.
                7 -> (source as VPNService).let { service ->
                service.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }
                // Reports the fully drawn state as a side effect and returns null, not Unit.
                8 -> {
                (source as T0.y_2).reportFullyDrawn()
                null
            }
                // Makes sure every sort stage also orders by the document name
                9 -> {
                // Worked example: stages [X, B] with X not a sort stage give [X, Q_2.d, B]; stages
                // [Q with orderings lacking __name__, C] give [Q with __name__ appended, C]; an
                // empty stage list gives [Q_2.d].
                val query = source as m0_2
                buildList<S_2> {
                    var nameOrderAdded = false
                    // Stages keep their original order; the only change is an added or rewritten
                    // sort stage.
                    for (element in query.c) {
                        val stage = element as S_2
                        // Stages that are neither B_2 nor C_2 are copied through, rewriting them
                        // only when they are sort stages.
                        if (stage !is K3.B_2 && stage !is K3.C_2) {
                            if (stage is Q_2) {
                                var updated: Q_2 = stage
                                val orderings = updated.c
                                // An ordering counts as the name ordering only when its field is a
                                // K3.u_2 whose e is exactly "__name__"; any other field type is
                                // skipped by the safe cast.
                                val idx = orderings.indexOfFirst { f ->
                                    (f.a as? K3.u_2)?.e == "__name__"
                                }
                                // The name ordering is appended last, so it only breaks ties left
                                // by the existing orderings; a stage that already has one is kept
                                // as it was.
                                if (idx < 0) {
                                    val ids = orderings.asList()
                                    val withName = (ids + K3.u_2.g.a()).toTypedArray()
                                    updated = Q_2(withName, updated.b)
                                }
                                add(updated)
                                // Once any sort stage has been emitted, no default sort stage is
                                // inserted before later B_2 or C_2 stages.
                                nameOrderAdded = true
                                continue
                            }
                            add(stage)
                            continue
                        }
                        // The default sort stage goes right before the first B_2 or C_2 stage met
                        // while no sort stage has been emitted yet, and at most once.
                        if (!nameOrderAdded) {
                            add(Q_2.d)
                            nameOrderAdded = true
                        }
                        add(stage)
                    }
                    // When the stages held no sort stage and no B_2 or C_2 stage, the default sort
                    // stage is appended at the end.
                    if (!nameOrderAdded) {
                        add(Q_2.d)
                    }
                }
            }
                10 -> {
                // True when l() is false or when n() is true; it is false only when l() holds and
                // n() does not.
                val state = (source as d1.k_2).a
                !state.l() || state.n()
            }
                // ":memory:" is the name SQLite reserves for a database held only in memory rather
                // than in a file.
                11 -> (source as L_2).c(":memory:")
                12 -> (source as o1.g).let { db ->
                val name = db.b
                // A null name always takes the else branch, whatever d holds, and passes the null
                // on unchanged.
                val helper: SQLiteOpenHelper = if (name != null && db.d) {
                    // With d set, the name is placed under noBackupFilesDir and passed as an
                    // absolute path; with name "app.db" the helper gets
                    // "<noBackupFilesDir>/app.db", and otherwise the bare name goes to the helper.
                    val file = File(db.a.noBackupFilesDir, name)
                    o1.f_2(
                        db.a,
                        file.absolutePath,
                        e.a_2(7),
                        db.c,
                        db.e
                    )
                } else {
                    o1.f_2(
                        db.a,
                        db.b,
                        e.a_2(7),
                        db.c,
                        db.e
                    )
                }
                // Write-ahead logging is set from X before the helper is returned, so it holds for
                // the first database the helper opens.
                helper.setWriteAheadLoggingEnabled(db.X)
                helper
            }
                // The safe call skips c() when e is null; either way the branch yields Unit.
                13 -> {
                (source as o4.i_2).e?.c()
                Unit
            }
                14 -> (source as p.B_2).a.let { config ->
                w.b_2(config)
            }
                // checkNotNull throws IllegalStateException when the camera reports no stream
                // configuration map, so callers always get a non-null map.
                15 -> (source as p.S_2).a.let { camInfo ->
                checkNotNull(camInfo.c(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP))
            }
                // The inner cast requires that b holds another N4.h_2, and c() is called on that
                // inner object rather than on the source itself.
                16 -> {
                ((source as N4.h_2).b as N4.h_2).c()
                Unit
            }
                // Each persisted URI permission becomes a map with the uri as a string, the read
                // and write flags and the persisted time, which the platform reports in
                // milliseconds; no permissions gives an empty list.
                17 -> (source as q4.A_2).a.a().contentResolver.persistedUriPermissions.map { p ->
                        mapOf(
                            "uri" to p.uri.toString(),
                            "read" to p.isReadPermission,
                            "write" to p.isWritePermission,
                            "persistedTime" to p.persistedTime
                        )
                    }
                // The source must be a one-argument function; it is always called with null and
                // its result is returned as is.
                18 -> (source as (Any?) -> Any?).invoke(null)
                // The array from quirk.a.a(34) may be null, and that case becomes an empty list,
                // so callers never see null.
                19 -> (source as CamcorderProfileResolutionQuirk).let { quirk ->
                    val sizes = quirk.a.a(34)
                    val list = if (sizes != null) sizes.asList() else emptyList()
                    // The resolution list is logged only when the "CXCP" tag check passes; the
                    // returned list is the same either way.
                    if (K2.G_2.e("CXCP")) {
                        Log.d("CXCP", "supportedResolutions = $list")
                    }
                    list
                }
                // Collects the camera quirks that apply to this device
                20 -> {
                    val provider = source as r.a_2
                    // Reading the quirk settings blocks on get(), so this case waits until that
                    // value is ready.
                    val quirk: s0_2 = try {
                        t0_2.c.a.b().get() as s0_2
                    } catch (e: ExecutionException) {
                        // Both failure kinds are turned into AssertionError, so a failed or
                        // interrupted read aborts the caller instead of running without settings.
                        throw AssertionError("Unexpected error in QuirkSettings StateObservable", e)
                    } catch (e: InterruptedException) {
                        throw AssertionError("Unexpected error in QuirkSettings StateObservable", e)
                    }
                    val list = ArrayList<Any>()
                    val cameraInfo = provider.a

                    // Without camera metadata none of the checks below run, and the result wraps
                    // an empty quirk list.
                    if (cameraInfo != null) {

                        // Each check passes the quirk class and the device condition to quirk.a,
                        // and the quirk is added only when that call returns true; the literal
                        // true and false conditions below give quirk.a a fixed value for those
                        // quirks.
                        if (quirk.a(AeFpsRangeLegacyQuirk::class.java, x.q_2.c(cameraInfo))) {
                            list += AeFpsRangeLegacyQuirk(cameraInfo)
                        }

                        // For LENS_FACING, 0 is the front camera and 1 the back camera, so this
                        // check needs the matched manufacturer or brand, API level below 33 and a
                        // front lens.
                        if (quirk.a(
                                AfRegionFlipHorizontallyQuirk::class.java,
                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                        Build.VERSION.SDK_INT < 33 &&
                                        (cameraInfo.c(CameraCharacteristics.LENS_FACING) == 0)
                            )
                        ) {
                            list += AfRegionFlipHorizontallyQuirk()
                        }

                        if (quirk.a(AspectRatioLegacyApi21Quirk::class.java, false)) {
                            list += AspectRatioLegacyApi21Quirk()
                        }

                        if (quirk.a(
                                CamcorderProfileResolutionQuirk::class.java,
                                x.q_2.c(cameraInfo)
                            )
                        ) {
                            // This quirk is built from provider.b, not from the camera info used
                            // for its condition.
                            list += CamcorderProfileResolutionQuirk(provider.b)
                        }

                        if (quirk.a(
                                CameraNoResponseWhenEnablingFlashQuirk::class.java,
                                CameraNoResponseWhenEnablingFlashQuirk.a.contains(Build.MODEL.uppercase(Locale.ROOT)) &&
                                        cameraInfo.c(CameraCharacteristics.LENS_FACING) == 1
                            )
                        ) {
                            list += CameraNoResponseWhenEnablingFlashQuirk()
                        }

                        if (quirk.a(
                                CaptureSessionStuckQuirk::class.java,
                                false
                            )
                        ) {
                            list += CaptureSessionStuckQuirk()
                        }

                        if (quirk.a(
                                CloseCaptureSessionOnVideoQuirk::class.java,
                                true
                            )
                        ) {
                            list += CloseCaptureSessionOnVideoQuirk()
                        }

                        if (quirk.a(
                                ConfigureSurfaceToSecondarySessionFailQuirk::class.java,
                                x.q_2.c(cameraInfo)
                            )
                        ) {
                            list += ConfigureSurfaceToSecondarySessionFailQuirk()
                        }

                        if (quirk.a(
                                FinalizeSessionOnCloseQuirk::class.java,
                                true
                            )
                        ) {
                            list += FinalizeSessionOnCloseQuirk()
                        }

                        // The model is upper-cased and tested as a substring of each list entry
                        // match, so a model that merely contains an entry matches; it also needs
                        // the back lens.
                        val flashUnder: Boolean = FlashTooSlowQuirk.a.any {
                            Build.MODEL.uppercase(Locale.ROOT).contains(it)
                        } && cameraInfo.c(CameraCharacteristics.LENS_FACING) == 1
                        if (quirk.a(FlashTooSlowQuirk::class.java, flashUnder)) {
                            list += FlashTooSlowQuirk()
                        }

                        if (quirk.a(
                                ImageCaptureFailWithAutoFlashQuirk::class.java,
                                ImageCaptureFailWithAutoFlashQuirk.a.contains(Build.MODEL.lowercase(Locale.ROOT)) &&
                                        cameraInfo.c(CameraCharacteristics.LENS_FACING) == 0
                            )
                        ) {
                            list += ImageCaptureFailWithAutoFlashQuirk()
                        }

                        // && binds tighter than ||, so a model in list b needs the front lens,
                        // while a model in list a matches whatever lens this is.
                        if (quirk.a(
                                ImageCaptureFlashNotFireQuirk::class.java,
                                ImageCaptureFlashNotFireQuirk.b.contains(Build.MODEL.lowercase(Locale.ROOT)) &&
                                        cameraInfo.c(CameraCharacteristics.LENS_FACING) == 0 ||
                                        ImageCaptureFlashNotFireQuirk.a.contains(Build.MODEL.lowercase(Locale.ROOT))
                            )
                        ) {
                            list += ImageCaptureFlashNotFireQuirk()
                        }

                        if (quirk.a(
                                ImageCaptureWashedOutImageQuirk::class.java,
                                ImageCaptureWashedOutImageQuirk.a.contains(Build.MODEL.uppercase(Locale.ROOT)) &&
                                        cameraInfo.c(CameraCharacteristics.LENS_FACING) == 1
                            )
                        ) {
                            list += ImageCaptureWashedOutImageQuirk()
                        }

                        if (quirk.a(
                                ImageCaptureWithFlashUnderexposureQuirk::class.java,
                                ImageCaptureWithFlashUnderexposureQuirk.a.contains(Build.MODEL.lowercase(Locale.ROOT)) &&
                                        cameraInfo.c(CameraCharacteristics.LENS_FACING) == 1
                            )
                        ) {
                            list += ImageCaptureWithFlashUnderexposureQuirk()
                        }

                        if (quirk.a(
                                JpegHalCorruptImageQuirk::class.java,
                                JpegHalCorruptImageQuirk.a.contains(Build.DEVICE.lowercase(Locale.ROOT))
                            )
                        ) {
                            list += JpegHalCorruptImageQuirk()
                        }

                        // This quirk adds the shared instance held in JpegCaptureDownsizingQuirk.a
                        // instead of creating a new one like the other checks.
                        val downsizingQuirk = JpegCaptureDownsizingQuirk.a
                        val shouldEnable = JpegCaptureDownsizingQuirk.b.contains(Build.MODEL.lowercase(Locale.ROOT)) &&
                                cameraInfo.c(CameraCharacteristics.LENS_FACING) == 0
                        if (quirk.a(JpegCaptureDownsizingQuirk::class.java, shouldEnable)) {
                            list += downsizingQuirk
                        }
                        if (quirk.a(
                                PreviewOrientationIncorrectQuirk::class.java,
                                x.q_2.c(
                                    cameraInfo
                                )
                            )
                        ) {
                            list += PreviewOrientationIncorrectQuirk()
                        }

                        if (quirk.a(TextureViewIsClosedQuirk::class.java, false)) {
                            list += TextureViewIsClosedQuirk()
                        }

                        if (quirk.a(
                                TorchFlashRequiredFor3aUpdateQuirk::class.java,
                                TorchFlashRequiredFor3aUpdateQuirk.a.any {
                                    Build.MODEL.uppercase(Locale.ROOT) == it
                                } && cameraInfo.c(CameraCharacteristics.LENS_FACING) == 0
                            )
                        ) {
                            list += TorchFlashRequiredFor3aUpdateQuirk()
                        }

                        // Each pair needs both the manufacturer-or-brand match and an exact model
                        // match, ignoring case on both.
                        if (quirk.a(
                                YuvImageOnePixelShiftQuirk::class.java,
                                (
                                        (Build.MANUFACTURER.equals("Motorola", true) || Build.BRAND.equals("Motorola", true)) &&
                                                "MotoG3".equals(
                                                    Build.MODEL,
                                                    ignoreCase = true
                                                )
                                        ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                        "SM-G532F".equals(Build.MODEL, ignoreCase = true)
                                                ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                        "SM-J700F".equals(Build.MODEL, ignoreCase = true)
                                                ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                        "SM-A920F".equals(Build.MODEL, ignoreCase = true)
                                                ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                        "SM-J415F".equals(Build.MODEL, ignoreCase = true)
                                                ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Xiaomi", true) || Build.BRAND.equals("Xiaomi", true)) &&
                                                        "Mi A1".equals(Build.MODEL, ignoreCase = true)
                                                )
                            )
                        ) {
                            list += YuvImageOnePixelShiftQuirk()
                        }

                        if (quirk.a(
                                PreviewStretchWhenVideoCaptureIsBoundQuirk::class.java,
                                (
                                        (Build.MANUFACTURER.equals("Huawei", true) || Build.BRAND.equals("Huawei", true)) &&
                                                "HUAWEI ALE-L04".equals(
                                                    Build.MODEL,
                                                    ignoreCase = true
                                                )
                                        ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                        "sm-j320f".equals(Build.MODEL, ignoreCase = true)
                                                ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                        "sm-j700f".equals(Build.MODEL, ignoreCase = true)
                                                ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                        "sm-j111f".equals(Build.MODEL, ignoreCase = true)
                                                ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Oppo", true) || Build.BRAND.equals("Oppo", true)) &&
                                                        "A37F".equals(Build.MODEL, ignoreCase = true)
                                                ) ||
                                        (
                                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                        "sm-j510fn".equals(Build.MODEL, ignoreCase = true)
                                                )
                            )
                        ) {
                            list += PreviewStretchWhenVideoCaptureIsBoundQuirk()
                        }

                        if (quirk.a(
                                PreviewDelayWhenVideoCaptureIsBoundQuirk::class.java,
                                Build.MANUFACTURER.equals("Huawei", true) || Build.BRAND.equals("Huawei", true)
                            )
                        ) {
                            list += PreviewDelayWhenVideoCaptureIsBoundQuirk()
                        }

                        if (quirk.a(
                                QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk::class.java,
                                (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                        x.q_2.c(cameraInfo)
                            )
                        ) {
                            list += QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk()
                        }

                        val model = Build.MODEL
                        // The SM-A536 test uses contains on the raw model string, so unlike the
                        // other model checks it is case-sensitive and matches longer model names
                        // that include it.
                        val failsWhenVideoBound = L2.A_2.a() || L2.A_2.b() || L2.A_2.d() || L2.A_2.c() ||
                                ("pixel 4 xl".equals(model, ignoreCase = true) && Build.VERSION.SDK_INT == 29) ||
                                (
                                        (Build.MANUFACTURER.equals("Motorola", true) || Build.BRAND.equals("Motorola", true)) &&
                                                "moto e13".equals(model, ignoreCase = true)
                                        ) ||
                                (
                                        (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                ("gta8".equals(Build.DEVICE, ignoreCase = true) ||
                                                        "gta8wifi".equals(Build.DEVICE, ignoreCase = true))
                                        ) ||
                                (
                                        (Build.MANUFACTURER.equals("Samsung", true) || Build.BRAND.equals("Samsung", true)) &&
                                                model.contains("SM-A536")
                                        ) ||
                                L2.v_2.b()
                        if (quirk.a(
                                ImageCaptureFailedWhenVideoCaptureIsBoundQuirk::class.java,
                                failsWhenVideoBound
                            )
                        ) {
                            list += ImageCaptureFailedWhenVideoCaptureIsBoundQuirk()
                        }

                        // Needs an exact model match ignoring case, plus the front lens.
                        val temporalNoiseApplies = Build.MODEL.equals("Pixel 8", true) &&
                                cameraInfo.c(CameraCharacteristics.LENS_FACING) == 0
                        if (quirk.a(TemporalNoiseQuirk::class.java, temporalNoiseApplies)) {
                            list += TemporalNoiseQuirk()
                        }

                        val imageCaptureFailedVideoSnapshot =
                            ImageCaptureFailedForVideoSnapshotQuirk.a.contains(Build.MODEL.lowercase(Locale.ROOT)) ||
                                    L2.v_2.b() ||
                                    (
                                            (Build.MANUFACTURER.equals("Huawei", true) || Build.BRAND.equals("Huawei", true)) &&
                                                    "FIG-LX1".equals(Build.MODEL, ignoreCase = true)
                                            )
                        if (quirk.a(
                                ImageCaptureFailedForVideoSnapshotQuirk::class.java,
                                imageCaptureFailedVideoSnapshot
                            )
                        ) {
                            list += ImageCaptureFailedForVideoSnapshotQuirk()
                        }

                        if (quirk.a(
                                AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk::class.java,
                                L2.u_2.a()
                            )
                        ) {
                            list += AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk()
                        }

                        // Lower-cased model, substring match against each list entry, and the back
                        // lens; list entries must therefore be lower case to ever match.
                        val ultraWideUnderexposure = UltraWideFlashCaptureUnderexposureQuirk.a.any { quirkName ->
                            Build.MODEL.lowercase(Locale.ROOT).contains(quirkName)
                        } && cameraInfo.c(CameraCharacteristics.LENS_FACING) == 1
                        if (quirk.a(UltraWideFlashCaptureUnderexposureQuirk::class.java, ultraWideUnderexposure)) {
                            list += UltraWideFlashCaptureUnderexposureQuirk()
                        }

                        // The quirks are wrapped in the order the checks ran and logged under the
                        // "CameraQuirks" tag before the wrapper is returned.
                        v0_2(list).also {
                            K2.G_2.a("CameraQuirks", "camera2 CameraQuirks = " + v0_2.d(it))
                        }
                    } else {
                        // The error is logged only when the logger's f() check passes; the empty
                        // wrapper is returned regardless.
                        if (K2.G_2.f()) {
                            Log.e("CXCP", "Failed to enable quirks: camera metadata injection failed")
                        }
                        v0_2(list)
                    }
                }
                // Reads the holder's a and casts the result to u.o_2, so a value of another type
                // fails here.
                21 -> (source as s.d_2).let { holder ->
                    holder.a.get() as u.o_2
                }
                // Asks for the UltraWideFlashCaptureUnderexposureQuirk entry from the quirks that
                // r.a_2 exposes through a().
                22 -> (source as io.flutter.plugin.platform.h_2).run {
                    (a as r.a_2).a().a(UltraWideFlashCaptureUnderexposureQuirk::class.java)
                }
                // Same pattern as case 21 one level further: the holder's a yields an R0_2.
                23 -> (source as u.o_2).let { holder ->
                    holder.a.get() as R0_2
                }
                // Calls BackgroundWorker.e only when b() is false; the branch yields Unit either
                // way.
                24 -> (source as BackgroundWorker).let { worker ->
                if (!worker.b())
                {
                    BackgroundWorker.e(worker, E1.u_2(), 0, 4)
                }
                Unit
            }
                // Reads d from the y.l0 holder and casts it to Z.c_2.
                25 -> (source as l0).let { holder ->
                holder.d.get() as Z.c_2
            }
                else -> (source as y4.p_2).let { metrics ->
                (metrics.a.getSystemService("camera") as CameraManager)
            }
            }
    }
}
