/*
 * Guards against repeated clicks with a one-second window kept in one shared timestamp.
 */
package com.jalmetia.tun.utils

class ContinueUtil {
    companion object {
        private var lastClickTime: Long = 0
        @Synchronized
        fun isFastClick(): Boolean {
            var flag = true
            val currentClickTime = System.currentTimeMillis() //点击连续的时间间隔 毫秒数
            // A call is accepted only 1000 ms or more after the last accepted call, and it then
            // becomes the new reference. Rejected calls leave the timestamp unchanged.
            if (currentClickTime - lastClickTime >= 1000) {
                flag = false
                lastClickTime = currentClickTime
            }
            return flag
        }
    }
}
