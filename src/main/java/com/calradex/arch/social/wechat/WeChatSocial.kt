/*
 * Wraps the WeChat open SDK for sharing web pages, videos and mini programs and for logging in.
 * Each share method checks that WeChat is installed, stores the caller's callback, loads a square
 * thumbnail through Glide as bytes, and only then builds and sends a SendMessageToWX request.
 * Login sends a SendAuth request tagged with a fresh random state. WeChat's replies reach
 * onResponse, which routes them to the auth or share handler. That handler reads the shared
 * soft-referenced callbacks, and a matching auth code is exchanged with the backend through
 * LoginApi and LoginObserver.
 */
package com.calradex.arch.social.wechat

import android.graphics.drawable.Drawable
import android.widget.Toast
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calradex.arch.config.getValue
import com.calradex.arch.config.isDevelop
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.R
import com.calradex.arch.social.ShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.social.SocialLoginCallback
import com.calradex.arch.social.data.User
import com.calradex.arch.social.api.LoginApi
import com.calradex.arch.utils.Logger
import com.calradex.arch.utils.UriUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.lang.ref.SoftReference
import java.util.UUID

object WeChatSocial {

    /**
     * The casts run when the object is first touched, so a missing or non-String config value
     * fails on the first access to any member.
     */
    private val wechatAppId = getValue("wechat_app_id") as String
    private val wechatAppSecret = getValue("wechat_app_secret") as String
    // Transaction tags used to tell share responses apart
    private val miniProgramTransition = "transition_mini_program"
    private val webPageTransition = "transition_web_page"

    val appId: String
        get() = wechatAppId

    val appSecret: String
        get() = wechatAppSecret

    /**
     * The third argument asks the SDK to check the app signature. The object's init block
     * registers the app id right after, so every share or login runs against a registered API.
     */
    val wxApi: IWXAPI = WXAPIFactory.createWXAPI(getApplicationContext(), wechatAppId, true)

    init {
        wxApi.registerApp(appId)
    }

    /**
     * Both references are soft, so the garbage collector may clear a callback under memory
     * pressure. The reply is then dropped without notice. One callbackRef is shared by all three
     * share methods, so the latest share that passed a callback receives every later share reply.
     */
    private var listenerRef: SoftReference<SocialLoginCallback>? = null
    private var callbackRef: SoftReference<ShareCallback>? = null

    // State sent with the pending auth request, echoed back by WeChat
    private var authState: String? = null

    /**
     * The Retrofit service is created on first use, which is the first auth reply that passes the
     * state check.
     */
    private val mRequest: LoginApi by lazy {
        RetrofitClient.retrofit.create(LoginApi::class.java)
    }

    /**
     * Set by LoginObserver.onSubscribe to the most recent login request's subscription.
     */
    private var disposable: Disposable? = null

    fun shareToTimeline(
        title: String,
        desc: String,
        image: String? = null,
        link: String,
        callback: ShareCallback? = null,
        isVideo: Boolean = false
    ) {
        if (!wxApi.isWXAppInstalled) {
            Toast.makeText(getApplicationContext(), R.string.arch_social_please_install_wechat, Toast.LENGTH_SHORT).show()
            return
        }

        // A null callback leaves the previous one in place, so an earlier caller may still be told
        // about this share's result.
        if (callback != null) {
            callbackRef = SoftReference(callback)
        }

        // An empty or null image falls back to the launcher icon, so there is always a thumbnail
        // to load.
        val imageUri = if (image.isNullOrEmpty()) {
            UriUtils.toUri(R.drawable.social_ic_launcher, getApplicationContext())
        } else {
            UriUtils.toUri(image, getApplicationContext())
        }

        // The request is sent only after the thumbnail finishes loading. If loading fails, nothing
        // is sent to WeChat and the callback gets onFailure with TIMELINE.
        GlideApp.with(getApplicationContext())
            .`as`(ByteArray::class.java)
            .load(imageUri)
            .override(150, 150)
            .centerCrop()
            .into(object : SimpleTarget<ByteArray>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callbackRef?.get()?.onFailure(Social.TIMELINE, getApplicationContext().getString(R.string.arch_social_get_image_failure))
                }

                override fun onResourceReady(resource: ByteArray, transition: Transition<in ByteArray>?) {
                    val mediaObject: WXMediaMessage.IMediaObject = if (isVideo) {
                        WXVideoObject().apply { videoUrl = link }
                    } else {
                        WXWebpageObject().apply { webpageUrl = link }
                    }
                    val message = WXMediaMessage(mediaObject)
                    message.title = title
                    message.description = desc
                    message.thumbData = resource

                    val req = SendMessageToWX.Req()
                    // This tag is what lets handleShareResponse report the reply as TIMELINE
                    // rather than WECHAT.
                    req.transaction = webPageTransition
                    req.message = message
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    wxApi.sendReq(req)
                }

            })
    }

    fun shareToSession(
        title: String,
        desc: String,
        image: String,
        link: String,
        callback: ShareCallback? = null,
        isVideo: Boolean = false
    ) {
        if (!wxApi.isWXAppInstalled) {
            Toast.makeText(getApplicationContext(), R.string.arch_social_please_install_wechat, Toast.LENGTH_SHORT).show()
            return
        }

        if (callback != null) {
            callbackRef = SoftReference(callback)
        }

        // The parameter is non-null, but an empty string still falls back to the launcher icon.
        val imageUri = if (image.isNullOrEmpty()) {
            UriUtils.toUri(R.drawable.social_ic_launcher, getApplicationContext())
        } else {
            UriUtils.toUri(image, getApplicationContext())
        }

        GlideApp.with(getApplicationContext())
            .`as`(ByteArray::class.java)
            .load(imageUri)
            .centerCrop()
            .override(100, 100)
            .into(object : SimpleTarget<ByteArray>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callbackRef?.get()?.onFailure(Social.WECHAT, getApplicationContext().getString(R.string.arch_social_get_image_failure))
                }

                override fun onResourceReady(resource: ByteArray, transition: Transition<in ByteArray>?) {
                    val mediaObject: WXMediaMessage.IMediaObject = if (isVideo) {
                        WXVideoObject().apply { videoUrl = link }
                    } else {
                        WXWebpageObject().apply { webpageUrl = link }
                    }
                    val message = WXMediaMessage(mediaObject)
                    message.title = title
                    message.description = desc
                    message.thumbData = resource

                    val req = SendMessageToWX.Req().apply {
                        // The tag "web" differs from webPageTransition, so a session share's reply
                        // is reported as Social.WECHAT.
                        transaction = "web"
                        this.message = message
                        scene = SendMessageToWX.Req.WXSceneSession
                    }
                    wxApi.sendReq(req)
                }

            })
    }

    fun shareMiniProgram(
        title: String,
        desc: String,
        image: String,
        link: String,
        miniLink: String,
        callback: ShareCallback?
    ) {
        if (!wxApi.isWXAppInstalled) {
            Toast.makeText(getApplicationContext(), R.string.arch_social_please_install_wechat, Toast.LENGTH_SHORT).show()
            return
        }

        if (callback != null) {
            this.callbackRef = SoftReference(callback)
        }

        val imageUri = if (image.isNullOrEmpty()) {
            UriUtils.toUri(R.drawable.social_ic_launcher, getApplicationContext())
        } else {
            UriUtils.toUri(image, getApplicationContext())
        }

        // The mini-program card uses a 300×300 thumbnail, the largest of the three share paths.
        GlideApp.with(getApplicationContext())
            .`as`(ByteArray::class.java)
            .load(imageUri)
            .centerCrop()
            .override(300, 300)
            .into(object : SimpleTarget<ByteArray>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callbackRef?.get()?.onFailure(
                        Social.WECHAT,
                        getApplicationContext().getString(R.string.arch_social_get_image_failure)
                    )
                }

                override fun onResourceReady(resource: ByteArray, transition: Transition<in ByteArray>?) {
                    val program = WXMiniProgramObject().apply {
                        // The web page link is the fallback shown when WeChat cannot open the mini
                        // program. miniLink is the page path inside the mini program.
                        this.webpageUrl = link
                        // 2: preview build, 0: release build
                        if (isDevelop()) {
                            miniprogramType = 2
                        } else {
                            miniprogramType = 0
                        }

                        this.userName = "YOUR_MINI_PROGRAM_USER_NAME"
                        this.path = miniLink
                    }
                    val message = WXMediaMessage(program)
                    message.title = title
                    message.description = desc
                    message.thumbData = resource
                    val req = SendMessageToWX.Req()
                    // The mini-program tag is not webPageTransition, so its reply maps to
                    // Social.WECHAT, the same as a session share.
                    req.transaction = miniProgramTransition
                    req.message = message
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    wxApi.sendReq(req)
                }
            })
    }

    /**
     * Unlike the share methods, the listener is required and always replaces the stored one.
     */
    fun login(listener: SocialLoginCallback) {
        if (!wxApi.isWXAppInstalled) {
            Toast.makeText(getApplicationContext(), R.string.arch_social_please_install_wechat, Toast.LENGTH_SHORT).show()
            return
        }

        listenerRef = SoftReference(listener)

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Each login overwrites authState, so only the reply to the most recent request passes the
        // check in handleAuthResponse. An earlier pending reply is then ignored.
        val state = UUID.randomUUID().toString()
        authState = state
        req.state = state
        wxApi.sendReq(req)
    }

    /**
     * The listener is told onCancel before its reference is cleared. After that, any later login
     * result finds no listener and is dropped.
     */
    fun clearListener() {
        listenerRef?.let {
            it.get()?.onCancel()
            it.clear()
        }
    }

    /**
     * Expected to be called with each reply WeChat delivers to the app. Reply types other than
     * auth and share are ignored.
     */
    fun onResponse(response: BaseResp) {
        if (response is SendAuth.Resp) {
            handleAuthResponse(response)
        } else if (response is SendMessageToWX.Resp) {
            Logger.infoLazy { "微信分享结果：code = ${response.errCode} , message = ${response.errStr} , transaction = ${response.transaction} " }
            handleShareResponse(response)
        }
    }

    private fun handleAuthResponse(resp: SendAuth.Resp) {
        val code = resp.code
        Logger.infoLazy { "WeChat Response Code: $code" }

        // A null code is treated as a cancel. This check comes before the state check, so a cancel
        // reaches the listener even if the state does not match.
        if (code == null) {
            listenerRef?.get()?.onCancel()
            return
        }

        val expectedState = authState
        // A reply with no pending request or a different state is logged and dropped without any
        // listener call. For example, after login sets state "abc", a reply carrying "xyz" is
        // ignored.
        if (expectedState == null || resp.state != expectedState) {
            Logger.warnLazy { "WeChat auth response state mismatch" }
            return
        }
        // Clearing the state before the network call means a repeated delivery of the same reply
        // fails the check above. Only one backend exchange starts per login.
        authState = null

        listenerRef?.get()?.onStart()

        // The one-time auth code is exchanged with the backend for a User. Schedulers and
        // interceptors are applied before subscribing, and the result arrives through
        // LoginObserver.
        mRequest.wechatLogin(code = code)
            .applySchedulers()
            .applyInterceptors()
            .subscribe(LoginObserver())
    }

    private fun handleShareResponse(resp: SendMessageToWX.Resp) {
        val errCode = resp.errCode

        // WeChat echoes the request's transaction back in the reply, and that is the only field
        // used to choose the platform reported to the callback.
        val social = if (resp.transaction == webPageTransition) {
            Social.TIMELINE
        } else {
            Social.WECHAT
        }

        // A user cancel reports onCancel, ERR_OK reports onSuccess, and every other error code is
        // reported through onFailure.
        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callbackRef?.get()?.onCancel(social)
        } else if (errCode == BaseResp.ErrCode.ERR_OK) {
            callbackRef?.get()?.onSuccess(social)
        } else {
            callbackRef?.get()?.onFailure(social)
        }
    }

    /**
     * Reports through listenerRef at the time each event arrives, not the listener present when
     * the request started. onComplete does nothing because onNext already delivered success.
     */
    private class LoginObserver : Observer<User> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        override fun onNext(value: User) {
            Logger.infoLazy { "登录成功：${value}" }
            listenerRef?.get()?.onSuccess(Social.WECHAT, value)
        }

        override fun onError(e: Throwable) {
            Logger.warnLazy { "登录失败：${e}" }
            // The error is only logged. The listener receives onFailure with no arguments, so it
            // cannot tell a network error from a rejected code.
            listenerRef?.get()?.onFailure()
        }
    }

}
