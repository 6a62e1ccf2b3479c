package com.jalmetia.tun.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RequestLoginStateEntity {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("msg")
    lateinit var msg: String

    @Expose
    @SerializedName("data")
    lateinit var data: Data


    override fun toString(): String {
        return "RequestLoginStateEntity(code=$code, msg=$msg, data=$data)"
    }

    inner class Data {
        @Expose
        @SerializedName("user")
        var user: User? = null

        override fun toString(): String {
            return "Data(user=$user)"
        }

        inner class User {

            @Expose
            @SerializedName("id")
            var id: String? = null

            @Expose
            @SerializedName("unique_id")
            var unique_id: String? = null

            @Expose
            @SerializedName("password")
            var password: String? = null

            @Expose
            @SerializedName("email")
            var email: String? = null

            @Expose
            @SerializedName("code")
            var code: Int? = null

            @Expose
            @SerializedName("phone")
            var phone: String? = null

            @Expose
            @SerializedName("expire_time")
            var expire_time: String? = null

            @Expose
            @SerializedName("create_time")
            var create_time: String? = null

            @Expose
            @SerializedName("max_online")
            var max_online: Int? = null

            @Expose
            @SerializedName("is_expired")
            var is_expired: Int? = null

            @Expose
            @SerializedName("client_ip")
            var client_ip: String? = null

            override fun toString(): String {
                return "User(id=$id, unique_id=$unique_id, password=$password, email=$email, code=$code, phone=$phone, expire_time=$expire_time, create_time=$create_time, max_online=$max_online, is_expired=$is_expired, client_ip=$client_ip)"
            }

        }
    }
}
