/*
 * Stream helpers. copy moves bytes in 8 KB chunks, and readBytes buffers a whole stream in memory
 * through it. readBytesAndClose also closes the stream, even when reading throws, and ignores any
 * close error.
 */
package com.calradex.arch.utils

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

private val BUFFER_SIZE = 8 * 1024

@Throws(IOException::class)
fun InputStream.readBytes(): ByteArray {
    val output = ByteArrayOutputStream()
    copy(this, output)
    return output.toByteArray()
}

@Throws(IOException::class)
fun InputStream.readBytesAndClose(): ByteArray {
    try {
        return readBytes()
    } finally {
        closeQuietly(this)
    }
}

@Throws(IOException::class)
fun copy(input: InputStream, output: OutputStream): Int {
    val buffer = ByteArray(BUFFER_SIZE)
    var count = 0
    var n = 0
    while (true) {
        val readCount = input.read(buffer)
        n = readCount
        // -1 marks end of stream; count sums every chunk written, so it returns the total bytes
        // copied.
        if (n == -1) {
            return count
        }
        output.write(buffer, 0, n)
        count += n
    }
}

fun closeQuietly(closeable: Closeable?) {
    closeable?.apply {
        try {
            // An IOException from close is ignored, but other exceptions still propagate.
            closeable.close()
        } catch (e: java.io.IOException) {
        }
    }
}
