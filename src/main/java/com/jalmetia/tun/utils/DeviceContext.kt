/*
 * Wraps the device-protected storage version of a context, and getApplicationContext returns this
 * wrapper itself.
 */
package com.jalmetia.tun.utils

import android.content.Context
import android.content.ContextWrapper

class DeviceContext(context: Context) :

    ContextWrapper(context.createDeviceProtectedStorageContext()) {
    override fun getApplicationContext(): Context {
        return this
    }
}
