// Stand-in for the Go tunnel engine (a gomobile library on a device): it takes the profile
// as the app hands it over, checks it, and logs what it does under the tag GoLog. No packets move.
package golib

import android.util.Log
import org.json.JSONObject

object Golib {
    private const val TAG = "GoLog"
    private var running = false

    fun start(profile: String) {
        val json = JSONObject(profile)
        val fd = json.optInt("tunFd", -1)
        val proxyAddr = json.optString("proxyAddr")
        if (fd < 0) throw IllegalArgumentException("no tun fd")
        if (!proxyAddr.matches(Regex("[^:\\s]+:\\d{1,5}"))) throw IllegalArgumentException("bad proxyAddr: $proxyAddr")
        running = true
        Log.d(TAG, "tunnel started: fd=$fd proxy=$proxyAddr dns=${json.optString("dnsV4")} " +
                "blackdomain=${json.optJSONArray("blackdomain")?.length() ?: 0}")
    }

    fun stop() {
        if (running) Log.d(TAG, "tunnel stopped")
        running = false
    }
}
