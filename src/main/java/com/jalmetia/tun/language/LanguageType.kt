/*
 * Enumerates the supported languages with short codes. getLanguage returns "" if a code is null.
 */
package com.jalmetia.tun.language

enum class LanguageType(private val language: String?) {
    CHINESE("ch"),    // 中文
    ENGLISH("en"),    // 英语
    THAILAND("th") ,


    ;

    fun getLanguage(): String {

        return language ?: ""
    }
}
