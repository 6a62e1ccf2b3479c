/*
 * Gson model of the login-state reply: a top-level code and msg, and data carrying the user and
 * token. persisted writes the whole object as JSON under "UserLoginEntity" in the "GoLinkLocal"
 * preferences, getCurrent parses it back, and logout removes that key.
 */
package com.jalmetia.tun.entity

import android.content.Context
import com.jalmetia.tun.App
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserLoginEntity {

    /**
     * Nullable, so a reply without a code gives null, which SettingActivity's code != 200 check
     * treats as not confirmed.
     */
    @Expose
    @SerializedName("code")
    var code: Int? = null

    /**
     * Like data below, this is lateinit: if the JSON lacks the key, Gson leaves the field unset
     * and reading it throws UninitializedPropertyAccessException.
     */
    @Expose
    @SerializedName("msg")
    lateinit var msg: String

    @Expose
    @SerializedName("data")
    lateinit var data: Data


    override fun toString(): String {
        return "UserLoginEntity(code=$code, msg=$msg, data=$data)"
    }

    inner class Data {
        @Expose
        @SerializedName("user")
        var user: User? = null

        @Expose
        @SerializedName("token")
        var token: String? = null

        /**
         * Prints only user, so the token stays out of toString output.
         */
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

            /**
             * The user record's own code, separate from the reply's top-level code.
             */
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

            /**
             * SettingActivity saves this as an Int and uses 1 when it is missing.
             */
            @Expose
            @SerializedName("is_expired")
            var isExpired: Int? = null

            @Expose
            @SerializedName("client_ip")
            var client_ip: String? = null

            override fun toString(): String {
                return "User(id=$id, unique_id=$unique_id, password=$password, email=$email, code=$code, phone=$phone, expire_time=$expire_time, create_time=$create_time, max_online=$max_online, is_expired=$isExpired, client_ip=$client_ip)"
            }

        }
    }

    /**
     * 保存当前登录的用户
     */
    fun persisted() {
        // commit writes synchronously on the calling thread, which is the main thread when
        // SettingActivity's onNext calls it; its Boolean result is ignored.
        App.app.getSharedPreferences("GoLinkLocal", Context.MODE_PRIVATE).edit()
            .putString("UserLoginEntity", Gson().toJson(this)).commit()
    }

    companion object {
        fun getCurrent(): UserLoginEntity? {
            val data = App.app.getSharedPreferences("GoLinkLocal", Context.MODE_PRIVATE)
                .getString("UserLoginEntity", "")
            // A missing or empty entry gives null; otherwise the stored JSON is parsed back.
            return if (data.isNullOrEmpty()) null else Gson().fromJson(data, UserLoginEntity::class.java)
        }

        /**
         * 退出登录
         */
        fun logout() {
            App.app.getSharedPreferences("GoLinkLocal", Context.MODE_PRIVATE).edit()
                .remove("UserLoginEntity").commit()
        }
    }
}
