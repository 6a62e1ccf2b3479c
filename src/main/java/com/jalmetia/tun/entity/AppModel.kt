/*
 * Mutable holder for one app's icon, name, package name and proxy switch, which starts off.
 */
package com.jalmetia.tun.entity

import android.graphics.drawable.Drawable

class AppModel {
    var icon: Drawable? = null
    var appName: String? = null
    var pkgName: String? = null
    var proxySwitch = false
}
