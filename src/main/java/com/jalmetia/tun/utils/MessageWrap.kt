/*
 * Holds one message string; only getInstance can create instances.
 */
package com.jalmetia.tun.utils

class MessageWrap private constructor(val message: String) {
    companion object {
        fun getInstance(message: String): MessageWrap {
            return MessageWrap(message)
        }
    }
}
