package com.calradex.arch.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import com.calradex.arch.config.getAppName

fun Context.saveImageToGallery(bitmap: Bitmap): String? {
    // The app name is used as both title and description.
    val path = MediaStore.Images.Media.insertImage(contentResolver, bitmap, getAppName(), getAppName()) ?: return null

    // 通知媒体库扫描该文件
    sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(path)))

    // Returns the string from insertImage (null if the insert failed), not a file system path.
    return path
}
