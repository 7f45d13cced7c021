/*
 * Loads an image URL as a bitmap through Glide, then saves that bitmap to the gallery on an Rx
 * stream built from BitmapSaveOnSubscribe. The outcome is reported through the optional callbacks,
 * or as a toast when no callback is set. The Glide target starts the save when the bitmap is
 * ready. The subscription is kept so that release can dispose it and clear both callbacks.
 */
package com.tencent.ait.core.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.rx.applySchedulers
import com.tencent.ait.core.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class ImageDownloader {
    private var successCallback: ((String) -> Unit)? = null
    private var errorCallback: ((String) -> Unit)? = null
    private var disposable: Disposable? = null

    fun download(url: String) {
        GlideApp.with(getApplicationContext())
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val observable = Observable.create(BitmapSaveOnSubscribe(resource))
                    // The subscription is stored so that release can dispose it while the save is
                    // still pending.
                    disposable = observable.applySchedulers().subscribe({
                        onDownloaded(it)
                    }, {
                        onFailed(it)
                    })
                }

                // A Glide load failure reports a fixed message to errorCallback only. Unlike
                // onFailed, it shows no toast when no callback is set.
                override fun onLoadFailed(drawable: Drawable?) {
                    errorCallback?.invoke("图片下载失败")
                }

                private fun onDownloaded(uri: String) {
                    // invoke returns Unit when a callback exists, so the safe call yields null
                    // only when successCallback is unset. Only in that case is the toast with the
                    // URI shown.
                    if (successCallback?.invoke(uri) == null) {
                        Toast.makeText(
                            getApplicationContext(),
                            getApplicationContext().getString(R.string.core_download_success, uri),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                private fun onFailed(e: Throwable) {
                    // Falls back to the fixed failure text when the throwable carries no message.
                    val message = e.message ?: "图片下载失败"

                    if (errorCallback?.invoke(message) == null) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    fun release() {
        disposable?.dispose()
        successCallback = null
        errorCallback = null
    }
}
