/*
 * Data class, so equality and copy cover type, time and ttl together.
 */
package com.jalmetia.tun.utils

data class PingResult(val type: Boolean, val time: String, val ttl: String)
