/*
 * Maps a JSON reply whose data array lists proxy server entries, and Gson parses each entry into a
 * Datum. The outer code and msg travel beside that list. Because msg and data are lateinit,
 * reading them throws if the JSON lacked those keys. Every Datum field is nullable. All of them
 * except the list-typed route, domain and subs are kept as strings, so whoever reads numeric
 * values such as port, mtu and online must parse them.
 */
package com.jalmetia.tun.entity

import com.jalmetia.tun.model.SubEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProxyItem {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("msg")
    lateinit var msg: String

    @Expose
    @SerializedName("data")
    lateinit var data: List<Datum>

    /**
     * Prints data through List's toString, which uses each Datum's default Object toString because
     * Datum defines none.
     */
    override fun toString(): String {
        return "ProxyItem(code=$code, msg=$msg, data=$data)"
    }


    inner class Datum {
        @Expose
        @SerializedName("id")
        var id: String? = null

        @Expose
        @SerializedName("server_name")
        var serverName: String? = null

        @Expose
        @SerializedName("server_name_en")
        var serverNameEn: String? = null

        @Expose
        @SerializedName("online")
        var online: String? = null

        @Expose
        @SerializedName("max_online")
        var maxOnline: String? = null

        @Expose
        @SerializedName("region")
        var region: String? = null

        @Expose
        @SerializedName("area_id")
        var areaId: String? = null

        @Expose
        @SerializedName("server_ip")
        var serverIp: String? = null

        /**
         * port2 and port are both raw strings; nothing here converts them or checks their range.
         */
        @Expose
        @SerializedName("port2")
        var port2: String? = null

        @Expose
        @SerializedName("port")
        var port: String? = null

        /**
         * Flags such as is_route, is_run and is_global arrive as strings, not booleans, so any
         * check must compare string values.
         */
        @Expose
        @SerializedName("is_route")
        var isRoute: String? = null

        @Expose
        @SerializedName("is_run")
        var isRun: String? = null

        @Expose
        @SerializedName("is_global")
        var isGlobal: String? = null

        @Expose
        @SerializedName("password")
        var password: String? = null

        @Expose
        @SerializedName("method")
        var method: String? = null

        @Expose
        @SerializedName("type")
        var type: String? = null

        @Expose
        @SerializedName("extra_type")
        var extraType: String? = null

        @Expose
        @SerializedName("mtu")
        var mtu: String? = null

        @Expose
        @SerializedName("dns")
        var dns: String? = null

        @Expose
        @SerializedName("dns_domain")
        var dnsDomain: String? = null

        @Expose
        @SerializedName("dnsv4")
        var dnsv4: String? = null

        @Expose
        @SerializedName("global_dns")
        var globalDns: String? = null

        @Expose
        @SerializedName("protocol")
        var protocol: String? = null

        @Expose
        @SerializedName("protocol_param")
        var protocolParam: String? = null

        @Expose
        @SerializedName("obfs")
        var obfs: String? = null

        @Expose
        @SerializedName("obfs_param")
        var obfsParam: String? = null

        /**
         * The elements are typed Any, so Gson builds maps, lists, strings or doubles to match the
         * JSON shape.
         */
        @Expose
        @SerializedName("route")
        var route: List<Any>? = null

        @Expose
        @SerializedName("domain")
        var domain: List<String>? = null

        @Expose
        @SerializedName("blacklist")
        var blacklist: String? = null

        @Expose
        @SerializedName("blacklist_domain")
        var blacklistDomain: String? = null

        @Expose
        @SerializedName("whitelist")
        var whitelist: String? = null

        @Expose
        @SerializedName("whitelist_domain")
        var whitelistDomain: String? = null

        @Expose
        @SerializedName("china_dns")
        var chinaDns: String? = null

        /**
         * subs is the only field whose element type comes from outside this file: SubEntity, from
         * the model package.
         */
        @Expose
        @SerializedName("subs")
        var subs: List<SubEntity>? = null
    }

}
