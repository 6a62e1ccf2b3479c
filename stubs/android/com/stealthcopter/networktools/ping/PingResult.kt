// Stand-in for AndroidNetworkTools' PingResult: result is "min/avg/max/mdev", or null when no reply came.
package com.stealthcopter.networktools.ping

class PingResult(val address: String, val result: String?)
