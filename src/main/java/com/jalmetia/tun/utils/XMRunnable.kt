/*
 * Counts down once per second: each run decrements time, passes it to turnoverTime, and reposts
 * itself until time reaches 0, then calls overTime.
 */
package com.jalmetia.tun.utils

import android.os.Handler

abstract class XMRunnable(internal var mHandler: Handler, internal var time: Int) :
    Runnable {

    override fun run() {
        turnoverTime(--time)
        if (time > 0) {
            mHandler.postDelayed(this, 1000)
        } else {
            overTime()
        }
    }

    protected abstract fun turnoverTime(time: Int)

    protected abstract fun overTime()
}
