/*
 * Plain unit tests of OSDecodeAndEncrypt's hex XOR cipher: a worked one-character case, a round
 * trip with a longer key, and what text that is not hex decrypts to.
 */
package com.jalmetia.tun

import com.jalmetia.tun.network.OSDecodeAndEncrypt
import org.junit.Assert.assertEquals
import org.junit.Test

class EncryptTest {
    @Test
    fun eachCharacterIsXoredWithEveryKeyCharacterAndReadBack() {
        // 'A' xor 'a' xor 'b' = 0x42
        assertEquals("42", OSDecodeAndEncrypt.enCryptKey("ab", "A"))
        // Decryption reverses it, so hex 42 gives back A.
        assertEquals("A", OSDecodeAndEncrypt.deCryptKey("ab", "42"))
        assertEquals("127.0.0.11", OSDecodeAndEncrypt.deCryptKey("flQd*Y@YcW", OSDecodeAndEncrypt.enCryptKey("flQd*Y@YcW", "127.0.0.11")))
    }

    @Test
    fun textThatIsNotHexDecryptsToNothing() {
        // An odd length or a non-hex digit gives an empty string instead of an exception.
        assertEquals("", OSDecodeAndEncrypt.deCryptKey("ab", "4"))
        assertEquals("", OSDecodeAndEncrypt.deCryptKey("ab", "4G"))
    }
}
