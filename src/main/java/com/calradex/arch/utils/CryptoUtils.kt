/*
 * SHA-1 hex hashing and AES encryption or decryption over byte arrays, with optional Base64
 * wrapping. Public helpers funnel into the private digest and cipher functions. These return null
 * instead of throwing when input is empty or the crypto call fails. The Base64 variants encode
 * after encrypting, or decode before decrypting, with NO_WRAP.
 */
package com.calradex.arch.utils

import android.util.Base64

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

private val HEX_DIGITS =  charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C','D', 'E', 'F')

fun sha1Hex(data: ByteArray): String {
    // Empty input gives a null hash, which toHex turns into an empty string.
    return toHex(sha1(data))
}

fun sha1(data: ByteArray): ByteArray? {
    return digest(data, "SHA1")
}

private fun digest(data: ByteArray?, algorithmName: String): ByteArray? {
    if (data == null || data.isEmpty()) return null
    try {
        val digest = MessageDigest.getInstance(algorithmName)
        digest.update(data)
        return digest.digest()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return null
}

/**
 * AES加密
 */
fun encryptAesBase64(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray {
    // A null cipher result, from empty data or key or a failed call, becomes an empty array
    // instead of being encoded.
    return base64Encode(aesEncrypt(data, key, transformation, iv) ?: return ByteArray(0))
}

/**
 * AES加密
 */
fun aesEncrypt(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray? {
    return cipher(data, key, "AES", transformation, iv, true)
}

/**
 * AES解密
 */
fun decryptAesBase64(data: ByteArray, key: ByteArray, transformation: String, iv: ByteArray): ByteArray? {
    // Malformed Base64 makes Base64.decode throw IllegalArgumentException here, outside the catch
    // in cipher.
    return aesDecrypt(base64Decode(data), key, transformation, iv)
}

/**
 * AES解密
 */
fun aesDecrypt(data: ByteArray?, key: ByteArray, transformation: String, iv: ByteArray): ByteArray? {
    return cipher(data, key, "AES", transformation, iv, false)
}

/**
 * 加密解密的通用方法
 *
 * @param data 数据
 * @param key 密码key
 * @param algorithm 算法名称
 * @param isEncrypt true为加密，否则为解密
 */
private fun cipher(data: ByteArray?, key: ByteArray?,
                   algorithm: String, transformation: String, iv: ByteArray?,
                  isEncrypt: Boolean): ByteArray? {
    if (data == null || data.isEmpty() || key == null || key.isEmpty()) {
        return null
    }
    try {
        val keySpec = SecretKeySpec(key, algorithm)
        val cipher = Cipher.getInstance(transformation)
        // A null or empty IV falls back to init without parameters, leaving the IV choice to the
        // cipher.
        if (iv != null && iv.isNotEmpty()) {
            val ivSpec = IvParameterSpec(iv)
            cipher.init(if (isEncrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, keySpec, ivSpec)
        } else {
            cipher.init(if (isEncrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, keySpec)
        }
        // Any Throwable, such as a bad key length or a padding error, is printed and turned into a
        // null result.
        return cipher.doFinal(data)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return null
}


/**
 * 字节数组十六进制表示
 */
private fun toHex(bytes: ByteArray?): String {
    if (bytes == null) {
        return ""
    }
    val length = bytes.size
    if (length <= 0) {
        return ""
    }
    val digits = CharArray(length shl 1)
    var i = 0
    var j = 0
    while (i < length) {
        // Masking after the shift removes sign extension: byte 0xAB is -85, shr 4 gives -6, and
        // 0xF leaves 10, so 'A'; the low nibble then gives 'B'.
        digits[j++] =
                HEX_DIGITS[(bytes[i].toInt() shr 4) and 0xF] // 取高四位。
        digits[j++] =
                HEX_DIGITS[bytes[i].toInt() and 0xF] // 去除高四位后的低四位。
        i++
    }
    return String(digits)
}


/**
 * Base64编码
 */
private fun base64Encode(data: ByteArray?): ByteArray {
    return Base64.encode(data, Base64.NO_WRAP)
}


/**
 * Base64解码
 */
private fun base64Decode(data: ByteArray?): ByteArray {
    return Base64.decode(data, Base64.NO_WRAP)
}
