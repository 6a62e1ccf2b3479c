/*
 * Measures latency with one run of the system ping command per call.
 */
package com.jalmetia.tun.utils

object NetworkUtils {
    /**
     * 用系统 ping 测一次延时，time 形如 "0.045 ms"
     */
    fun ping(ip: String): PingResult {
        // Waits up to a second for one reply. Output with "time=12.3 ms" and "ttl=57" gives (true,
        // "12.3 ms", "57"). Without a time it gives false with any ttl found, and any exception
        // gives (false, "", "").
        return try {
            val output = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", "-W", "1", ip))
                .inputStream.bufferedReader().use { it.readText() }
            val time = Regex("time=([0-9.]+) ms").find(output)?.groupValues?.get(1)
            val ttl = Regex("ttl=([0-9]+)").find(output)?.groupValues?.get(1) ?: ""
            if (time == null) PingResult(false, "", ttl) else PingResult(true, "$time ms", ttl)
        } catch (e: Exception) {
            PingResult(false, "", "")
        }
    }
}
