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

object UriUtils {
    fun toUri(source: Any, context: Context): Uri {
        return when(source) {
            is String -> {
                if (source.startsWith("${ANDROID_RESOURCE_SCHEME}://")) {
                    Uri.parse(source)
                } else if (source.startsWith("$HTTP_SCHEME") || source.startsWith("$HTTPS_SCHEME")) {
                    Uri.parse(source)
                } else {
                    Uri.fromFile(File(source))
                }
            }
            is Int -> Uri.parse("${ANDROID_RESOURCE_SCHEME}://${context.packageName}/$source")
            is File -> Uri.fromFile(source)
            else -> throw IllegalArgumentException("暂不支持的类型${source.javaClass}")
    
        }
    }
}
