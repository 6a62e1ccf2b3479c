/*
 * Network checks. pingSocksConnect runs curl through a SOCKS5 proxy and reports whether any output
 * came back. tcping calls socketConnectTime twice and keeps the faster of the successful attempts.
 * If both attempts fail, it returns "-1ms".
 */
package com.jalmetia.tun.utils

import android.util.Log
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.UnknownHostException

object Utils {

    fun pingSocksConnect(url: String): Boolean {
        return try {
            val cmd = "curl --socks5 $url myip.ipip.net"
            Log.e("--0-0--0-",cmd)
            // Arguments are passed separately so the url cannot add extra curl options
            val cm =  Runtime.getRuntime().exec(arrayOf("curl", "--socks5", url, "myip.ipip.net")).inputStream.bufferedReader().use { it.readLine() }
            Log.e("--0-0--0-",cm)
            // Success means curl printed at least one line. The exit code is not checked, and any
            // exception gives false.
            cm != null
        } catch (e: Exception) {
            false
        }
    }

    fun tcping(url: String, port: Int): String{
        var time: Long = -1
        var pingTimes = 0
        do{
            val mTime = socketConnectTime(url, port)
            pingTimes++
            if(mTime != -1L){
                // Example: attempts of 40 ms and 25 ms give "25ms", and attempts of -1 and 30 give
                // "30ms".
                if(time == -1L || mTime < time){
                    time = mTime
                }
            }

        }while(pingTimes < 2)
        return time.toString() + "ms"
    }

    fun socketConnectTime(url: String, port: Int): Long {
        try {
            val start = System.currentTimeMillis()
            val socket = Socket()
            // The connect waits at most 1000 ms. A timeout, an unknown host or any other error
            // falls through to return -1.
            socket.connect(InetSocketAddress(url, port), 1000)
            val ms = System.currentTimeMillis() - start
            socket.close()
            return ms
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }
}
