/*
 * Gson mapping for one entry of the profile's subs list: a proxy address with its ports and
 * whitelisted domains.
 */
package com.jalmetia.tun.model

import com.google.gson.annotations.SerializedName

class SubEntity {
    @SerializedName("proxyAddr")
    var proxyAddr: String? = null

    @SerializedName("ports")
    var ports: MutableList<Int>? = null

    @SerializedName("whitedomain")
    var whitedomain: MutableList<String>? = null
}
