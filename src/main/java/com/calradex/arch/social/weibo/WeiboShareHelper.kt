/*
 * Shares text and an image to Weibo and passes the SDK's outcome to a caller's ShareCallback.
 * Creating the helper installs the SDK with the app key, redirect URL and scope read from config.
 * share() creates and registers a WbShareHandler if none exists yet, keeps the callback, builds a
 * WeiboMultiMessage, and has Glide load the image as bytes. The message is sent only once those
 * bytes arrive. The SDK's result intent must then go to handleResult, which dispatches to the
 * onWbShare methods that forward to the kept callback.
 */
package com.calradex.arch.social.weibo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getValue
import com.calradex.arch.image.GlideApp
import com.calradex.arch.social.R
import com.calradex.arch.social.ShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.utils.Logger
import com.calradex.arch.utils.UriUtils
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler

import java.lang.ref.SoftReference

/**
 * Weibo share helper.
 */
class WeiboShareHelper : WbShareCallback {

    private var registered = false

    @SuppressLint("StaticFieldLeak")
    private var shareHandler: WbShareHandler? = null

    /**
     * The reference is soft, so the helper does not hold the callback strongly. If the callback is
     * collected, share results are dropped with no notice.
     */
    private var callbackRef: SoftReference<ShareCallback>? = null

    init {
        Logger.debug("微博注册开始")
        WbSdk.install(getApplicationContext(), AuthInfo(getApplicationContext(),
                getValue("weibo_app_key") as String?,
                getValue("weibo_redirect_url") as String?,
                getValue("weibo_scope") as String?))
        Logger.debug("微博注册完成")
    }

    override fun onWbShareSuccess() {
        callbackRef?.get()?.onSuccess(Social.WEIBO)
    }

    override fun onWbShareFail() {
        callbackRef?.get()?.onFailure(Social.WEIBO)
    }

    override fun onWbShareCancel() {
        callbackRef?.get()?.onCancel(Social.WEIBO)
    }

    /**
     * With no prior share, shareHandler is null and the intent is ignored.
     */
    fun handleResult(intent: Intent?) {
        shareHandler?.doResultIntent(intent, this@WeiboShareHelper)
    }

    /**
     * Both conditions become satisfied together, so only the first call creates a handler. Later
     * calls reuse the handler built with that first activity.
     */
    private fun ensureRegistered(activity: Activity) {
        if (!registered || shareHandler == null) {
            shareHandler = WbShareHandler(activity)
            shareHandler?.registerApp()
            registered = true
        }
    }

    fun share(activity: Activity,
              text: String?,
              image: Any?,
              actionUrl: String?,
              callback: ShareCallback?) {
        ensureRegistered(activity)
        // A null callback leaves any earlier stored callback in place, so this share's results
        // still reach it.
        if (callback != null) {
            callbackRef = SoftReference(callback)
        }
        val message = WeiboMultiMessage()
        // Null or empty text adds no text object, so only the image is shared.
        if (!text.isNullOrEmpty()) {
            message.textObject = buildTextObject(text, actionUrl)
        }

        // Only a non-empty string image is loaded; otherwise the launcher icon is shared
        val imageUri: Uri = when {
            image is String && image.isNotEmpty() -> UriUtils.toUri(image, getApplicationContext())
            else -> UriUtils.toUri(R.drawable.social_ic_launcher, getApplicationContext())
        }
        // The image is requested as raw bytes at 200 by 200. Sending happens only in
        // onResourceReady, so a failed load reports onFailure and shares nothing.
        GlideApp.with(getApplicationContext())
                .`as`(ByteArray::class.java)
                .override(200, 200)
                .load(imageUri)
                .into(object : SimpleTarget<ByteArray>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        callbackRef?.get()?.onFailure(Social.WEIBO,
                                getApplicationContext().getString(R.string.arch_social_get_image_failure))
                    }

                    override fun onResourceReady(resource: ByteArray,
                                                 transition: Transition<in ByteArray>?) {
                        message.imageObject = buildImageObject(resource)
                        shareHandler?.shareMessage(message, false)
                    }
                })

    }

    private fun buildTextObject(text: String?, actionUrl: String?): TextObject {
        val textObject = TextObject()
        textObject.text = text
        // An empty or null actionUrl leaves the text object without a link.
        if (!actionUrl.isNullOrEmpty()) {
            textObject.actionUrl = actionUrl
        }
        return textObject
    }

    private fun buildImageObject(imageData: ByteArray?): ImageObject {
        val imageObj = ImageObject()
        imageObj.imageData = imageData
        return imageObj
    }

}
