/*
 * Provides two fixed string tags through the companion object.
 */
package com.jalmetia.tun.utils

class TagUtils {
    companion object {
        val HOME_TAG = "home"
        val PROFILE_TAG = "profile"
    }
}
