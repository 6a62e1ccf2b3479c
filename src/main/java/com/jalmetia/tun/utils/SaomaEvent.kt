/*
 * Holds a message string that callers may replace after construction.
 */
package com.jalmetia.tun.utils

class SaomaEvent(msg: String) {
    var message = msg
}
