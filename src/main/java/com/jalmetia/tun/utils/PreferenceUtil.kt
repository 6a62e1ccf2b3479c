/*
 * Deletes one key from DataStore's default preferences; apply writes it asynchronously.
 */
package com.jalmetia.tun.utils

import preference.DataStore

object PreferenceUtil {
    fun remove(key: String) {
        DataStore.sp.edit().remove(key).apply()
    }
}
