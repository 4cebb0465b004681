/*
 * A VpnService subclass with no added behaviour.
 */
package com.example.v2ray_box.bg

import android.net.VpnService

class VPNService : VpnService()
