/*
 * Declares the backend calls for Retrofit. Each method is a form-encoded POST to a path under
 * RetrofitHelper's base URL, and every argument is sent as the form field named by its @Field.
 * Calls return RxJava 1 Observables that send nothing until subscribed, and each new subscription
 * sends the request again. Every parameter is a String, so arguments passed in the wrong order
 * still compile.
 */
package com.jalmetia.tun.network

import com.jalmetia.tun.entity.NullDataEntity
import com.jalmetia.tun.entity.ProxyItem
import com.jalmetia.tun.entity.ServerEntity
import com.jalmetia.tun.entity.UserLoginEntity
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

/**
 * 后端接口，每个字段都用 OSDecodeAndEncrypt 加密
 */
interface BasicAPI {
    /**
     * SettingActivity sends the login code, "5", the version name and the device model here, with
     * one subscription per tick.
     */
    @FormUrlEncoded
    @POST("api/login/state")
    fun loginState(
        @Field("code") code: String,
        @Field("client_type") clientType: String,
        @Field("app_version") appVersion: String,
        @Field("device_type") deviceType: String
    ): Observable<UserLoginEntity>

    /**
     * The only call carrying user_id, business_id and device_id; the reply is decoded into
     * ServerEntity.
     */
    @FormUrlEncoded
    @POST("api/node/list")
    fun pakageList(
        @Field("token") token: String,
        @Field("user_agent") userAgent: String,
        @Field("user_id") userId: String,
        @Field("type") type: String,
        @Field("app_version") appVersion: String,
        @Field("app_channel") appChannel: String,
        @Field("client_ip") clientIp: String,
        @Field("business_id") businessId: String,
        @Field("device_id") deviceId: String,
        @Field("device_type") deviceType: String
    ): Observable<ServerEntity>

    /**
     * The reply is decoded into NullDataEntity, as for the log, heartbeat and offline calls below.
     */
    @FormUrlEncoded
    @POST("api/connect/condition")
    fun connectCondition(
        @Field("token") token: String,
        @Field("server_id") serverId: String,
        @Field("client_type") clientType: String,
        @Field("app_version") appVersion: String,
        @Field("app_channel") appChannel: String,
        @Field("client_ip") clientIp: String,
        @Field("device_type") deviceType: String
    ): Observable<NullDataEntity>

    /**
     * Like loginState, this sends no client_ip; the reply is a ProxyItem.
     */
    @FormUrlEncoded
    @POST("api/node/info")
    fun serverInfo1(
        @Field("token") token: String,
        @Field("server_id") serverId: String,
        @Field("client_type") clientType: String,
        @Field("app_version") appVersion: String,
        @Field("app_channel") appChannel: String,
        @Field("device_type") deviceType: String
    ): Observable<ProxyItem>

    /**
     * Twelve fields; besides the common ones it reports server_id, proxy_ip, game_id, game_name,
     * region and remark.
     */
    @FormUrlEncoded
    @POST("api/log/success")
    fun uploadSuccessLog1(
        @Field("token") token: String,
        @Field("server_id") serverId: String,
        @Field("proxy_ip") proxyIp: String,
        @Field("game_id") gameId: String,
        @Field("game_name") gameName: String,
        @Field("region") region: String,
        @Field("remark") remark: String,
        @Field("client_type") clientType: String,
        @Field("app_version") appVersion: String,
        @Field("app_channel") appChannel: String,
        @Field("client_ip") clientIp: String,
        @Field("device_type") deviceType: String
    ): Observable<NullDataEntity>

    /**
     * Takes the same six fields in the same order as connectHeartbeat; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/log/stop")
    fun uploadStopLog1(
        @Field("token") token: String,
        @Field("client_type") clientType: String,
        @Field("app_version") appVersion: String,
        @Field("app_channel") appChannel: String,
        @Field("client_ip") clientIp: String,
        @Field("device_type") deviceType: String
    ): Observable<NullDataEntity>

    /**
     * Eighteen fields, all Strings, so the caller must turn ping_list, lose_list and the min, max
     * and average times into text; unlike most calls it sends no app_channel.
     */
    @FormUrlEncoded
    @POST("api/log/ping")
    fun postPing1(
        @Field("token") token: String,
        @Field("server_id") serverId: String,
        @Field("proxy_ip") proxyIp: String,
        @Field("node_id") nodeId: String,
        @Field("protocol") protocol: String,
        @Field("network") network: String,
        @Field("ping_list") pingList: String,
        @Field("ping_min") pingMin: String,
        @Field("ping_max") pingMax: String,
        @Field("ping_avg") pingAvg: String,
        @Field("lose_list") loseList: String,
        @Field("client_ip") clientIp: String,
        @Field("client_type") clientType: String,
        @Field("app_version") appVersion: String,
        @Field("package") pk: String,
        @Field("imei") imei: String,
        @Field("is_process") isProcess: String,
        @Field("device_type") deviceType: String
    ): Observable<NullDataEntity>

    @FormUrlEncoded
    @POST("api/connect/heartbeat")
    fun connectHeartbeat(
        @Field("token") token: String,
        @Field("client_type") clientType: String,
        @Field("app_version") appVersion: String,
        @Field("app_channel") appChannel: String,
        @Field("client_ip") clientIp: String,
        @Field("device_type") deviceType: String
    ): Observable<NullDataEntity>

    /**
     * The only call without device_type. Like loginState it sends no token, and it names the
     * account by unique_id, password, phone, email and code instead.
     */
    @FormUrlEncoded
    @POST("api/user/offline")
    fun forceOtherOffline(
        @Field("unique_id") uniqueId: String,
        @Field("password") password: String,
        @Field("phone") phone: String,
        @Field("email") email: String,
        @Field("code") code: String,
        @Field("client_type") clientType: String,
        @Field("app_version") appVersion: String,
        @Field("app_channel") appChannel: String,
        @Field("client_ip") clientIp: String
    ): Observable<NullDataEntity>
}
