/*
 * Models a server-list reply (msg, code and data holding auto and node lists) and saves it to the
 * private "GoLinkLocal" SharedPreferences as Gson JSON. The whole entity has its own key:
 * persisted writes it, the companion's getCurrent reads it back and logout removes it. A single
 * chosen node has a separate key: saveSelectItem writes it and getSelectItem reads it. Because
 * logout only touches the entity key, the saved node stays after it runs.
 */
package com.jalmetia.tun.entity

import android.content.Context
import android.content.SharedPreferences
import com.jalmetia.tun.App
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServerEntity {
    /**
     * Data is an inner class, so each Data and NodeItem is tied to an enclosing instance. autoList
     * is typed to allow null entries, while nodeList is not.
     */
    inner class Data {
        @Expose
        @SerializedName("auto_list")
        var autoList: MutableList<NodeItem?>? = null

        @Expose
        @SerializedName("node_list")
        var nodeList: MutableList<NodeItem>? = null

        inner class NodeItem {
            @Expose
            @SerializedName("id")
            var id: String? = null //节点ID

            @Expose
            @SerializedName("server_name")
            var serverName: String? = null //节点名

            @Expose
            @SerializedName("server_name_en")
            var serverNameEn: String? = null //节点英文名

            @Expose
            @SerializedName("region")
            var region: String? = null //节点国家英文名

            @Expose
            @SerializedName("server_ip")
            var serverIp: String? = null //节点ip地址

            @Expose
            @SerializedName("type")
            var type: String? = null

            @Expose
            @SerializedName("extra_type")
            var extraType: String? = null

            @Expose
            @SerializedName("pingValue")
            var pingValue: String? = null //节点ping值

            @Expose
            @SerializedName("autoType")
            var autoType: String? = null //是否为自动连接

            override fun toString(): String  = "NodeItem(id=$id, serverName=$serverName, serverNameEn=$serverNameEn, region=$region, serverIp=$serverIp, type=$type, extraType=$extraType, pingValue=$pingValue, autoType=$autoType)"
        }
    }

    /**
     * lateinit: reading msg or data before Gson or a caller sets them throws
     * UninitializedPropertyAccessException.
     */
    @Expose
    @SerializedName("msg")
    lateinit var msg: String

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("data")
    lateinit var data: Data

    /**
     * 保存当前选中的服务器节点
     * @param item NodeItem
     */
    fun saveSelectItem(item: Data.NodeItem) {
        val editor = App.app.getSharedPreferences(
            "GoLinkLocal",
            Context.MODE_PRIVATE
        ).edit()
        // Only the node is stored, under "ServerNodeItem", a key separate from the whole entity's
        // "GoLinkCurrentServerNode".
        editor.putString("ServerNodeItem", toJSONString(item))
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        editor.commit()
    }

    /**
     * The date format has no effect on the result, since no field of NodeItem or ServerEntity is a
     * date type.
     */
    private fun toJSONString(item: Data.NodeItem?): String  = GsonBuilder().apply {
        setDateFormat("yyyy-MM-dd HH:mm:ss")
    }.create().toJson(item)

    fun getSelectItem(): Data.NodeItem? {
        val share: SharedPreferences =
            App.app.getSharedPreferences("GoLinkLocal", Context.MODE_PRIVATE)
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        val data = share.getString("ServerNodeItem", "")
        // getString falls back to "" when the key is absent, so an empty value means no node was
        // saved. Unlike getCurrent, there is no catch here, so a malformed stored string
        // propagates Gson's exception.
        if (data == "") {
            return null
        }
        return gson.fromJson<Data.NodeItem>(
            data,
            Data.NodeItem::class.java
        )
    }

    /**
     * 持久化本地
     */
    fun persisted() {
        val editor = App.app.getSharedPreferences(
            "GoLinkLocal",
            Context.MODE_PRIVATE
        ).edit()
        editor.putString("GoLinkCurrentServerNode", toJSONString())
        editor.commit()
    }


    /**
     * Serializes this whole entity, including the nested data lists, for persisted.
     */
    private fun toJSONString(): String  = GsonBuilder().apply {
        setDateFormat("yyyy-MM-dd HH:mm:ss")
    }.create().toJson(this)

    companion object{

        // This lives in the companion, so the saved entity can be loaded without an instance.
        fun getCurrent(): ServerEntity? {
            return try {
                val share: SharedPreferences =
                    App.app.getSharedPreferences("GoLinkLocal", Context.MODE_PRIVATE)
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                val data = share.getString("GoLinkCurrentServerNode", "")
                // Any exception from reading or parsing is caught below and turned into a null
                // result.
                gson.fromJson(data, ServerEntity::class.java)
            }catch (e: Exception){
                null
            }
        }


        /**
         * 退出登录
         */
        fun logout(){
            val editor = App.app.getSharedPreferences(
                "GoLinkLocal",
                Context.MODE_PRIVATE
            ).edit()

            // Only the entity key is removed, and "ServerNodeItem" is left in place.
            editor.remove("GoLinkCurrentServerNode")
            editor.commit()

        }
    }
}
