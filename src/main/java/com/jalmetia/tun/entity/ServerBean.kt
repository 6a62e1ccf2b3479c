/*
 * Maps a JSON reply whose data object holds two node lists, node_list and auto_list, and parses
 * both into the same NodeItem shape. code and msg sit beside that object. msg and data are
 * lateinit, so reading either throws if its key was absent. Every node field is a nullable string,
 * including latency and pingValue.
 */
package com.jalmetia.tun.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServerBean {
    @Expose
    @SerializedName("code")
    var code: Int?=null

    @Expose
    @SerializedName("msg")
    lateinit var msg: String

    @Expose
    @SerializedName("data")
    lateinit var data:Data


    inner class Data {
        @Expose
        @SerializedName("node_list")
        var nodeList: List<NodeItem>?=null

        @Expose
        @SerializedName("auto_list")
        var autoList: List<NodeItem>?=null

        inner class NodeItem {
            @Expose
            @SerializedName("id")
            var id: String?=null

            @Expose
            @SerializedName("server_name")
            var serverName: String?=null

            @Expose
            @SerializedName("server_name_en")
            var serverNameEn: String?=null

            @Expose
            @SerializedName("region")
            var region: String?=null

            @Expose
            @SerializedName("server_ip")
            var serverIp: String?=null

            @Expose
            @SerializedName("type")
            var type: String?=null

            @Expose
            @SerializedName("extra_type")
            var extraType: String?=null

            /**
             * latency and pingValue are separate keys, both kept as strings; nothing here converts
             * them to numbers.
             */
            @Expose
            @SerializedName("latency")
            var latency: String?=null

            @Expose
            @SerializedName("pingValue")
            var pingValue: String?=null

            /**
             * Lists every field except pingValue, so that value never appears when a node is
             * logged.
             */
            override fun toString(): String {
                return "NodeItem(id=$id, serverName=$serverName, serverNameEn=$serverNameEn, region=$region, serverIp=$serverIp, type=$type, extraType=$extraType, latency=$latency)"
            }


        }
    }
}
