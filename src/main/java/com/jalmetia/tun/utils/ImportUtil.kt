/*
 * Stream helpers that move data in 32 KiB chunks. copyStream pipes one stream into another,
 * readLocalRule collects a stream into a UTF-8 string, and writeLocalRule writes a string to a
 * file path.
 */
package com.jalmetia.tun.utils

import java.io.ByteArrayOutputStream
import java.io.FileWriter
import java.io.InputStream
import java.io.OutputStream

object ImportUtil {
    private const val BUFFER_SIZE = 32 * 1024

    fun copyStream(input: InputStream, output: OutputStream) {
        val data = ByteArray(BUFFER_SIZE)

        while (true) {
            val read = input.read(data)
            // read returns -1 at end of stream. A zero-byte read writes nothing and the loop goes
            // on.
            if (read >= 0) {
                output.write(data, 0, read)
            } else {
                break
            }
        }
    }

    //线路本地化
    fun readLocalRule(input: InputStream): String {
        val data = ByteArray(BUFFER_SIZE)
        val bytes = ByteArrayOutputStream()
        while (true) {
            val read = input.read(data)
            if (read >= 0) {
                bytes.write(data, 0, read)
            } else {
                break
            }
        }
        return bytes.toString(Charsets.UTF_8.name())
    }

    //本地文件写入
    fun writeLocalRule(file: String, content: String) {
        // FileWriter replaces any existing content of the file rather than appending.
        val fileWriter = FileWriter(file)
        fileWriter.use { it.write(content) }
    }


}
