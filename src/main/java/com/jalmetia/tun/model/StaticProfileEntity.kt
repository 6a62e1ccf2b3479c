/*
 * Gson mapping for a tunnel profile: tun file descriptor, DNS addresses, proxy address, debug
 * flags, black and white domain lists, sub-proxies, an IP database and ping settings.
 */
package com.jalmetia.tun.model

import com.google.gson.annotations.SerializedName

class StaticProfileEntity {
    @SerializedName("tunFd")
    var tunFd: Int? = null

    @SerializedName("dnsV4")
    var dnsV4: String? = null

    @SerializedName("tunDnsV4")
    var tunDnsV4: String? = null

    @SerializedName("proxyAddr")
    var proxyAddr: String? = null

    @SerializedName("isDebug")
    var isDebug: Boolean? = false

    @SerializedName("dnsDebug")
    var dnsDebug: Boolean? = false

    /**
     * The JSON key "loacl_dns_addr" differs from the property name, so the JSON must use that
     * exact spelling.
     */
    @SerializedName("loacl_dns_addr")
    var localDnsAddr: String? = null

    @SerializedName("blackdomain")
    var blackdomain: List<String>? = null

    @SerializedName("whitedomain")
    var whitedomain: MutableList<String>? = null

    @SerializedName("subs")
    var subs: List<SubEntity>? = null


    @SerializedName("ipDb")
    var ipDb: IpDb? = null

    @SerializedName("pings")
    var pings: Pings? = null

    /**
     * IpDb and Pings are nested rather than inner classes, so Gson can build them without an outer
     * instance.
     */
    class IpDb {
        @SerializedName("path")
        var path: String? = null

        @SerializedName("ips")
        var ips: String? = null

    }

    class Pings {
        @SerializedName("isReply")
        var isReply: Boolean? = false

        @SerializedName("timeOut")
        var timeOut: Int? = null

        @SerializedName("replyTime")
        var replyTime: Int? = null
    }
}
