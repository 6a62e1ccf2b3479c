/*
 * Gson target for a code, msg and data reply; if the msg or data key is absent, those lateinit
 * fields stay unset.
 */
package com.jalmetia.tun.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NullDataEntity {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("data")
    lateinit var data: Any

    @Expose
    @SerializedName("msg")
    lateinit var msg: String

}
