// Stand-in for AndroidNetworkTools' Ping (not served by any registry here): runs the system ping
// off the main thread; PingResult.result holds the rtt figures "min/avg/max/mdev" as ping prints them.
package com.stealthcopter.networktools

import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats

class Ping private constructor(private val address: String) {
    private var timeOutMillis = 1000
    private var times = 1

    interface PingListener {
        fun onResult(pingResult: PingResult)
        fun onFinished(pingStats: PingStats)
        fun onError(e: Exception)
    }

    fun setTimeOutMillis(timeOutMillis: Int) = apply { this.timeOutMillis = timeOutMillis }

    fun setTimes(times: Int) = apply { this.times = times }

    fun doPing(listener: PingListener): Ping {
        Thread {
            try {
                var received = 0
                repeat(times) {
                    val timeout = ((timeOutMillis + 999) / 1000).toString()
                    val output = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", "-W", timeout, address))
                        .inputStream.bufferedReader().use { it.readText() }
                    val rtt = Regex("= ([0-9.]+/[0-9.]+/[0-9.]+/[0-9.]+) ms").find(output)?.groupValues?.get(1)
                    if (rtt != null) received++
                    listener.onResult(PingResult(address, rtt))
                }
                listener.onFinished(PingStats(address, times.toLong(), (times - received).toLong()))
            } catch (e: Exception) {
                listener.onError(e)
            }
        }.start()
        return this
    }

    companion object {
        fun onAddress(address: String) = Ping(address)
    }
}
