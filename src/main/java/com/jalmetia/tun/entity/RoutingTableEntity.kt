/*
 * Holds a parsed reply whose data object carries three string lists, named for China IPs, black
 * domains and game black ports. Unlike the lateinit envelopes, every field here is nullable, so a
 * missing key leaves null instead of an unset field that throws on read.
 */
package com.jalmetia.tun.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 动态配置路由表
 */
class RoutingTableEntity {
    @Expose
    @SerializedName("data")
    var data: RoutingTable? = null

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    override fun toString(): String {
        return "RoutingTableEntity(code=$code, msg=$msg, data=$data)"
    }

    /**
     * RoutingTable is a nested class, not an inner one, so its instances need no enclosing
     * RoutingTableEntity.
     */
    class RoutingTable {

        @Expose
        @SerializedName("china_ip_list")
        var china_ip_list: ArrayList<String>? = null

        @Expose
        @SerializedName("black_domain_list")
        var black_domain_list: ArrayList<String>? = null

        @Expose
        @SerializedName("game_black_port_list")
        var game_black_port_list: ArrayList<String>? = null

        override fun toString(): String {
            return "RoutingTable(china_ip_list=$china_ip_list, black_domain_list=$black_domain_list, game_black_port_list=$game_black_port_list)"
        }

    }
}
