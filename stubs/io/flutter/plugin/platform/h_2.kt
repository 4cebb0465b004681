// Stand-in for an obfuscated Flutter platform-view holder (io.flutter.plugin.platform.h); no Flutter engine is run.
package io.flutter.plugin.platform

class h_2(val a: Any?)
