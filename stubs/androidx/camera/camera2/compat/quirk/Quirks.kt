// Stand-in for CameraX's camera2 quirk classes (androidx.camera.camera2.compat.quirk), each with its device list.
package androidx.camera.camera2.compat.quirk

import y.X_2

class AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk
class AeFpsRangeLegacyQuirk(val cameraInfo: X_2)
class AfRegionFlipHorizontallyQuirk
class AspectRatioLegacyApi21Quirk
class CamcorderProfileResolutionQuirk(val a: X_2)
class CaptureSessionStuckQuirk
class CloseCaptureSessionOnVideoQuirk
class ConfigureSurfaceToSecondarySessionFailQuirk
class FinalizeSessionOnCloseQuirk
class ImageCaptureFailedForVideoSnapshotQuirk {
    companion object {
        val a = listOf("sm-g781b", "sm-a515f")
    }
}
class ImageCaptureFailedWhenVideoCaptureIsBoundQuirk
class PreviewDelayWhenVideoCaptureIsBoundQuirk
class PreviewOrientationIncorrectQuirk
class PreviewStretchWhenVideoCaptureIsBoundQuirk
class QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk
class TemporalNoiseQuirk
class TextureViewIsClosedQuirk
class YuvImageOnePixelShiftQuirk

/** Models, uppercase. */
class CameraNoResponseWhenEnablingFlashQuirk {
    companion object {
        val a = listOf("SM-N9200", "SM-G9200")
    }
}

/** Parts of models, uppercase. */
class FlashTooSlowQuirk {
    companion object {
        val a = listOf("PIXEL 3A", "SM-A320")
    }
}

/** Models, lowercase. */
class ImageCaptureFailWithAutoFlashQuirk {
    companion object {
        val a = listOf("sm-j700f", "sm-j710f")
    }
}

/** Models in [a] whatever the lens, in [b] with a front lens; lowercase. */
class ImageCaptureFlashNotFireQuirk {
    companion object {
        val a = listOf("itel w6004")
        val b = listOf("sm-j700f", "sm-j710f")
    }
}

/** Models, uppercase. */
class ImageCaptureWashedOutImageQuirk {
    companion object {
        val a = listOf("SM-G9300", "SM-G935F")
    }
}

/** Models, lowercase. */
class ImageCaptureWithFlashUnderexposureQuirk {
    companion object {
        val a = listOf("sm-a260f", "sm-a105f")
    }
}

/** Devices, lowercase. */
class JpegHalCorruptImageQuirk {
    companion object {
        val a = listOf("heroqltevzw", "heroqltetmo")
    }
}

/** Models, lowercase; [a] is the one instance. */
class JpegCaptureDownsizingQuirk {
    companion object {
        val a = JpegCaptureDownsizingQuirk()
        val b = listOf("redmi note 8t")
    }
}

/** Models, uppercase. */
class TorchFlashRequiredFor3aUpdateQuirk {
    companion object {
        val a = listOf("PIXEL 6A", "PIXEL 7A")
    }
}

/** Parts of models, lowercase. */
class UltraWideFlashCaptureUnderexposureQuirk {
    companion object {
        val a = listOf("sm-s926", "sm-s928")
    }
}
