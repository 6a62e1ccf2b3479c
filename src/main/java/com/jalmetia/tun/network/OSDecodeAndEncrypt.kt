/*
 * Folding XOR over every key character equals one XOR with their combined value, so decoding
 * reuses the same step. For key "ab" (0x61 xor 0x62 = 0x03), "5" (0x35) becomes "36". Text that is
 * not whole hex pairs decodes to "".
 */
package com.jalmetia.tun.network

/**
 * 接口加密：每个字符依次与密钥的每个字符异或，写成两位大写十六进制
 */
object OSDecodeAndEncrypt {

    fun enCryptKey(key: String, text: String): String =
        text.map { "%02X".format(xor(key, it.code)) }.joinToString("")

    fun deCryptKey(key: String, text: String): String {
        if (!text.matches(Regex("([0-9A-Fa-f]{2})*"))) return ""
        return text.chunked(2).map { xor(key, it.toInt(16)).toChar() }.joinToString("")
    }

    private fun xor(key: String, value: Int) = key.fold(value) { v, k -> v xor k.code }
}
