// Stand-in for AndroidNetworkTools' PingStats.
package com.stealthcopter.networktools.ping

class PingStats(val address: String, val noPings: Long, val packetsLost: Long)
