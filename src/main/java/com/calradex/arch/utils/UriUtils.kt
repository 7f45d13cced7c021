package com.calradex.arch.utils

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

import java.io.File

private const val HTTP_SCHEME: String = "http"
private const val HTTPS_SCHEME: String = "https"
private const val FILE_SCHEME: String = "file"
private const val CONTENT_SCHEME: String = "content"
private const val RES_SCHEME: String = "res"
private const val DATA_SCHEME: String = "data"
private const val ASSET_SCHEME: String = "asset"
private val CONTACT_PHOTO_URI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "display_photo")
private const val ANDROID_RESOURCE_SCHEME: String = "android.resource"

fun Any.toUri(context: Context): Uri {
    return when(this) {
        is String -> {
            if (this.startsWith("${ANDROID_RESOURCE_SCHEME}://")) {
                Uri.parse(this)
            } else if (this.startsWith("$HTTP_SCHEME") || this.startsWith("$HTTPS_SCHEME")) {
                Uri.parse(this)
            } else {
                Uri.fromFile(File(this))
            }
        }
        is Int -> Uri.parse("${ANDROID_RESOURCE_SCHEME}://${context.packageName}/$this")
        is File -> Uri.fromFile(this)
        else -> throw IllegalArgumentException("暂不支持的类型${this.javaClass}")
    
    }
}
