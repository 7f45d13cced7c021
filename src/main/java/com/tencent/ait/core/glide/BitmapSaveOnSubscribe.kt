/*
 * Saves one bitmap to the gallery when an Observable built from it is subscribed, then emits the
 * saved image's URI string and completes.
 */
package com.tencent.ait.core.glide

import android.graphics.Bitmap
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.saveImageToGallery
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class BitmapSaveOnSubscribe(private val bitmap: Bitmap) : ObservableOnSubscribe<String> {
    override fun subscribe(it: ObservableEmitter<String>) {
        val uriString = getApplicationContext().saveImageToGallery(bitmap)
        if (uriString != null) {
            it.onNext(uriString)
            it.onComplete()
        } else {
            // A null result from saveImageToGallery becomes an ImageDownloadException, so
            // subscribers see the failure in their error handler.
            it.onError(ImageDownloadException("图片下载失败"))
        }
    }

}
