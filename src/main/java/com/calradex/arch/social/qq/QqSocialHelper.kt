/*
 * Wraps the Tencent QQ SDK for QQ login and for sharing to QQ chats and QZone, and reports results
 * through softly held callbacks. A share call builds a parameter Bundle. Web image URLs go
 * straight to the SDK. Other images are loaded as bytes with Glide, written to a QQShare folder
 * under the app's external Pictures directory on an IO thread, and passed to the SDK by path on
 * the main thread. Login gives the authorised token to the SDK instance, then trades openid and
 * access token with the backend for a User. The host activity must forward its results to
 * onActivityResult so the SDK reaches the stored listeners.
 */
package com.calradex.arch.social.qq

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calradex.arch.config.getValue
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.R
import com.calradex.arch.social.ShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.social.Social.QQ
import com.calradex.arch.social.Social.QZONE
import com.calradex.arch.social.SocialLoginCallback
import com.calradex.arch.social.data.User
import com.calradex.arch.social.api.LoginApi
import com.calradex.arch.utils.Logger
import com.calradex.arch.utils.UriUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.SoftReference
import org.json.JSONObject

/**
 * QQ登录&分享工具类.
 */
object QqSocialHelper {
  /**
   * Built once, on first use of the object, from the configured "qq_app_id" and the application
   * context; every share and login call goes through it.
   */
  private val tencent: Tencent = Tencent.createInstance(getValue<String>("qq_app_id"), getApplicationContext())
  /**
   * Read by both share listeners and by downloadImage. Because it is held softly, a cleared
   * reference means the result is dropped without notice. It is only replaced when a non-null
   * callback is passed, so a null callback keeps the previous one.
   */
  private var callbackRef: SoftReference<ShareCallback>? = null
  /**
   * Created on the first backend login and reused afterwards.
   */
  private val mRequest by lazy {
    RetrofitClient.retrofit.create(LoginApi::class.java)
  }
  private var authCallbackRef: SoftReference<SocialLoginCallback>? = null
  /**
   * Created on the first login and reused for every later one; onActivityResult skips login
   * results while it is still null.
   */
  private var loginListener: LoginCallback? = null

  /**
   * Subscription of the current image write. shareToQq disposes it before starting, and it is set
   * back to null once the write completes.
   */
  private var shareDisposable: Disposable? = null
  private var loginDisposable: Disposable? = null

  /**
   * Maps SDK results of QQ shares onto the share callback with the QQ tag. Errors are also logged
   * with their detail, even when no callback is held.
   */
  private val qqListener: IUiListener = object : IUiListener {
    override fun onComplete(response: Any) {
      callbackRef?.get()?.also { callback ->
        callback.onSuccess(QQ)
      }
    }

    override fun onCancel() {
      callbackRef?.get()?.also { callback ->
        callback.onCancel(QQ)
      }
    }

    override fun onError(error: UiError) {
      callbackRef?.get()?.also { callback ->
        callback.onFailure(QQ, "code = ${error.errorCode} , message = ${error.errorMessage}")
      }
      Logger.errorLazy {
        "error code: ${error.errorCode} , error message: ${error.errorMessage} , error detail: ${error.errorDetail}"
      }
    }
  }

  /**
   * Same mapping as qqListener, but tagged QZONE.
   */
  private val qzoneListener: IUiListener = object : IUiListener {
    override fun onComplete(response: Any) {
      callbackRef?.get()?.also { callback ->
        callback.onSuccess(QZONE)
      }
    }

    override fun onCancel() {
      callbackRef?.get()?.also { callback ->
        callback.onCancel(QZONE)
      }
    }

    override fun onError(error: UiError) {
      callbackRef?.get()?.also { callback ->
        callback.onFailure(QZONE, "code = ${error.errorCode} , message = ${error.errorMessage}")
      }
      Logger.errorLazy { "error code: ${error.errorCode} , error message: ${error.errorMessage} , error detail: ${error.errorDetail}" }
    }
  }

  /**
   * Sends a returned activity result to the SDK with the listener for its request code. For
   * example, 10103 goes to qqListener and returns true, while any unlisted code returns false so
   * the caller can handle it. A login result that arrives before any listener exists is ignored
   * but still returns true.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    when (requestCode) {
      // 登录
      11101 -> {
        if (null != loginListener) {
          Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
      }
      // QQ分享
      10103 -> {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
      }
      // QQ空间分享
      10104 -> {
        Tencent.onActivityResultData(requestCode, resultCode, data, qzoneListener)
      }
      else -> {
        return false
      }
    }
    return true
  }

  /**
   * QQ分享,分为两种
   *
   * 1. 单图分享
   * 2. 文本+单图
   * */
  fun shareToQq(
    activity: Activity?,
    title: String?,
    summary: String?,
    image: Any?, // 图片的url地址或者android资源id
    targetUrl: String?,
    appName: String?,
    callback: ShareCallback?
  ) {
    // Cancels an unfinished image write from an earlier share, so its file result cannot launch
    // that older share.
    shareDisposable?.also {
      if (!it.isDisposed) {
        it.dispose()
      }
    }
    callback?.also {
      this.callbackRef = SoftReference(it)
    }

    val params = Bundle()
    appName?.also { params.putString("appName", it) }
    // A non-empty title selects a text-plus-image share; otherwise the image alone is shared and
    // must be non-null.
    if (!title.isNullOrEmpty()) {
      // 图文分享
      params.putInt("req_type", 1)
      params.putString("title", title)
      // Throws instead of reporting through the callback, so callers must pass a link whenever
      // they pass a title.
      if (targetUrl.isNullOrEmpty()) {
        throw NullPointerException("图文分享时目标链接不能为空")
      } else {
        params.putString("targetUrl", targetUrl)
      }
      summary?.also {
        params.putString("summary", it)
      }
      // A null or empty image falls back to the launcher icon resource. For example, title "Hi"
      // with image "" gives the resource id, which is not a String, so it takes the Glide branch
      // below.
      val targetImage = if (image == null || (image as? String)?.isEmpty() == true)
        R.drawable.social_ic_launcher else image
      // Web URLs go to the SDK unchanged; any other value, such as a resource id or a local path,
      // is first turned into a saved file.
      if (targetImage is String && (targetImage.startsWith("http") || targetImage.startsWith("https"))) {
        params.putString("imageUrl", UriUtils.toUri(targetImage, getApplicationContext()).toString())
        launchQqShare(activity, params)
      } else {
        // Runs the same load-and-save steps as downloadImage, but here the saved path is stored as
        // imageLocalUrl before the QQ share starts.
        val uri = UriUtils.toUri(targetImage, getApplicationContext())
        GlideApp.with(getApplicationContext()).`as`(ByteArray::class.java)
          .load(uri).into(object : SimpleTarget<ByteArray>() {
            override fun onResourceReady(resource: ByteArray, transition: Transition<in ByteArray>?) {
              Observable.create(ObservableOnSubscribe<File> { emitter ->
                val dir = File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "QQShare")
                if (!dir.exists()) {
                  dir.mkdirs()
                }
                // The file name is the URI's last path segment, so two images with the same last
                // segment overwrite each other.
                val file = File(dir, uri.lastPathSegment)
                file.writeBytes(resource)
                emitter.onNext(file)
                emitter.onComplete()
              }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<File> {
                override fun onSubscribe(d: Disposable) {
                  shareDisposable = d
                }

                override fun onNext(t: File) {
                  params.putString("imageLocalUrl", t.path)
                  launchQqShare(activity, params)
                }

                // Write failures go through qqListener, so they are logged and reach the callback
                // as failures with code -99.
                override fun onError(e: Throwable) {
                  qqListener.onError(UiError(-99, "加载本地图片错误:${e.message}", null))
                }

                override fun onComplete() {
                  shareDisposable = null
                }
              })
            }

            // Glide could not load the image, so the share is never launched and only the failure
            // string is reported.
            override fun onLoadFailed(drawable: Drawable?) {
              callbackRef?.get()?.also {
                it.onFailure(
                  QQ,
                  getApplicationContext().getString(R.string.arch_social_get_image_failure)
                )
              }
            }
          })
      }
    } else if (image != null) {
      // 纯图片分享
      params.putInt("req_type", 5)
      // Pure image shares always go through downloadImage, even for web URLs, because the SDK
      // receives the image as imageLocalUrl.
      val uri = UriUtils.toUri(image, getApplicationContext())
      downloadImage(QQ, {
        params.putString("imageLocalUrl", it)
        launchQqShare(activity, params)
      }, uri)
    } else {
      // With neither title nor image, this throws rather than calling the callback.
      throw NullPointerException("纯图片分享时,图片链接或地址不能为空")
    }
  }

  /**
   * 分享到qq空间
   * */
  fun shareToQzone(
    activity: Activity?,
    title: String?,
    summary: String?,
    image: String?, // 图片地址
    targetUrl: String?,
    appName: String?,
    callback: ShareCallback?
  ) {
    callback?.also {
      this.callbackRef = SoftReference(it)
    }

    val params = Bundle()
    appName?.also { params.putString("appName", it) }
    params.putInt("req_type", 1)
    // Title, summary and link are stored even when null; none of them is checked here.
    params.putString("title", title)
    params.putString("summary", summary)
    params.putString("targetUrl", targetUrl)

    val targetImage = if (image.isNullOrEmpty()) R.drawable.social_ic_launcher else image

    if (targetImage is String && (targetImage.startsWith("http") || targetImage.startsWith("https"))) {
      // QZone takes its images as a string list under imageUrl, both for web URLs and for saved
      // local paths.
      params.putStringArrayList("imageUrl", arrayListOf(targetImage))
      tencent.shareToQzone(activity, params, qzoneListener)
    } else {
      val uri = UriUtils.toUri(targetImage, getApplicationContext())
      downloadImage(QZONE, {
        params.putStringArrayList("imageUrl", arrayListOf(it))
        tencent.shareToQzone(activity, params, qzoneListener)
      }, uri)
    }
  }

  /**
   * Stores the callback and starts SDK authorisation; the token in its result is then traded with
   * the backend for a User.
   */
  fun login(activity: Activity, callback: SocialLoginCallback) {
    authCallbackRef = SoftReference(callback)
    val errorCallback: (String) -> Unit = {
      authCallbackRef?.get()?.also { callback ->
        callback.onFailure(it)
      }
    }
    val cancelCallback: (String) -> Unit = {
      authCallbackRef?.get()?.also { callback ->
        callback.onCancel(it)
      }
    }
    // Runs after a valid authorisation. It signals onStart, then requests the backend login; the
    // User or the failure goes to whichever callback authCallbackRef holds at that moment.
    val qqAuthXAccessToken: (String, String) -> Unit = { openId, accessToken ->
      authCallbackRef?.get()?.also { callback ->
        callback.onStart()
      }

      mRequest.qqLogin(openId = openId, accessToken = accessToken)
        .applySchedulers()
        .applyInterceptors()
        .subscribe(object : Observer<User> {
          override fun onSubscribe(d: Disposable) {
            loginDisposable = d
          }

          override fun onNext(t: User) {
            Logger.infoLazy { "QQ登录成功：$t" }
            authCallbackRef?.get()?.also {
              it.onSuccess(QQ, t)
            }
          }

          override fun onError(e: Throwable) {
            Logger.warnLazy { "QQ登录失败：$e" }
            authCallbackRef?.get()?.also {
              it.onFailure()
            }
          }

          override fun onComplete() {
          }
        })
    }
    // The listener is built only on the first call, so it keeps that call's lambdas. Each lambda
    // reads authCallbackRef when it runs, so later callers still get the results.
    if (null == loginListener) {
      loginListener = LoginCallback({
        Logger.infoLazy { "授权信息:openid=${it.optString("openid")}" }
        val accessToken = it.getString("access_token")
        val expires = it.getString("expires_in")
        val openId = it.getString("openid")
        // The SDK session is set and the backend called only when all three values are non-empty;
        // otherwise the generic login failure string is reported.
        if (!accessToken.isNullOrEmpty() && !expires.isNullOrEmpty() && !openId.isNullOrEmpty()) {
          tencent.setAccessToken(accessToken, expires)
          tencent.setOpenId(openId)
          Logger.infoLazy { "授权成功，开始执行登录" }
          qqAuthXAccessToken(openId, accessToken)
        } else {
          errorCallback(getApplicationContext().getString(R.string.arch_social_login_failure))
        }
      }, errorCallback, cancelCallback)
    }
    // Requests the "all" scope. The result comes back through onActivityResult, which hands it to
    // loginListener.
    tencent.login(activity, "all", loginListener)
  }

  /**
   * Tells the current login callback about the cancellation and clears the soft reference, so
   * later login results reach no one until login stores a new callback.
   */
  fun release() {
    authCallbackRef?.also {
      it.get()?.also { callback ->
        callback.onCancel()
      }
      it.clear()
    }
  }

  /**
   * 启动QQ分享
   * */
  private fun launchQqShare(activity: Activity?, params: Bundle) {
    tencent.shareToQQ(activity, params, qqListener)
  }

  /**
   * Loads the URI's bytes with Glide and writes them to the QQShare folder on an IO thread, then
   * calls function with the file path on the main thread. social chooses which listener reports
   * write errors and which tag load failures carry.
   */
  private fun downloadImage(social: Social, function: (String) -> Unit, uri: Uri) {
    GlideApp.with(getApplicationContext()).`as`(ByteArray::class.java)
      .load(uri).into(object : SimpleTarget<ByteArray>() {
        override fun onResourceReady(resource: ByteArray, transition: Transition<in ByteArray>?) {
          Observable.create(ObservableOnSubscribe<File> { emitter ->
            val dir = File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "QQShare")
            if (!dir.exists()) {
              dir.mkdirs()
            }
            // Same naming rule as in shareToQq: files that share a last path segment replace each
            // other.
            val file = File(dir, uri.lastPathSegment)
            file.writeBytes(resource)
            emitter.onNext(file)
            emitter.onComplete()
          }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<File> {
            override fun onSubscribe(d: Disposable) {
              shareDisposable = d
            }

            override fun onNext(t: File) {
              val path = t.path
              function(path)
            }

            override fun onError(e: Throwable) {
              if (social == QQ) {
                qqListener.onError(UiError(-99, "加载本地图片错误:${e.message}", null))
              } else {
                qzoneListener.onError(UiError(-99, "加载本地图片错误:${e.message}", null))
              }
            }

            override fun onComplete() {
              shareDisposable = null
            }
          })
        }

        override fun onLoadFailed(drawable: Drawable?) {
          callbackRef?.get()?.also {
            it.onFailure(
              social,
              getApplicationContext().getString(R.string.arch_social_get_image_failure)
            )
          }
        }
      })
  }

  /**
   * Adapts SDK login events to three lambdas, turning a non-JSON result, a cancel or an error into
   * the matching message string.
   */
  private class LoginCallback(
    private val successCallback: (JSONObject) -> Unit,
    private val failureCallback: (String) -> Unit,
    private val cancelCallback: (String) -> Unit
  ) : IUiListener {
    override fun onComplete(response: Any) {
      // Only a JSONObject counts as success; any other response type is reported as the generic
      // login failure.
      val json = response as? JSONObject
      if (null != json) {
        successCallback(json)
      } else {
        failureCallback(getApplicationContext().getString(R.string.arch_social_login_failure))
      }
    }

    override fun onCancel() {
      cancelCallback(getApplicationContext().getString(R.string.arch_social_login_cancel))
    }

    /**
     * Uses the error's message when present, otherwise the generic login failure string.
     */
    override fun onError(error: UiError?) {
      error?.errorMessage?.also {
        failureCallback(it)
      } ?: failureCallback(getApplicationContext().getString(R.string.arch_social_login_failure))
    }
  }
}
