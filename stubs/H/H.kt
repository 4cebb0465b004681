// Stand-in for an obfuscated camera feature type (H.b) of the host app.
package H

enum class b_2 { DYNAMIC_RANGE, FPS_RANGE, VIDEO_STABILIZATION, IMAGE_FORMAT, RECORDING_QUALITY }
