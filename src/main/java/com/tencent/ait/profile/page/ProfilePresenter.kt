/*
 * Drives a profile screen bound to an AdsView. It refreshes the logged-in user, measures and
 * clears the app cache, fills a container with ads, shares an app link to social targets and
 * builds feedback parameters. Each job is a numbered request whose factory and consumer are
 * registered with produce in onCreate. Public methods and onTakeView then call start with an id,
 * and the matching consumer writes the result to the view or to UserSession. Clearing the cache
 * chains into a new size request, and share results pass through one lazily built callback that
 * toasts and records analytics.
 */
package com.tencent.ait.profile.page

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.calradex.arch.config.getAppName
import com.calradex.arch.config.getApplicationContext as applicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.ShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.social.data.User
import com.calradex.arch.social.shareTextToQq
import com.calradex.arch.social.shareLinkToWeChat
import com.calradex.arch.social.shareLinkToQq
import com.calradex.arch.social.shareWebPageToWeChat
import com.calradex.arch.social.shareToWeibo
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.FileUtils
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.UriUtils
import com.calradex.arch.utils.show
import com.tencent.ait.core.glide.placeholderCircle
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.profile.ProfileAnalytics
import com.tencent.ait.profile.R
import com.tencent.ait.profile.api.ProfileApi
import com.tencent.ait.profile.view.AdsView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.BiConsumer
import java.util.Locale
import nucleus5.presenter.Factory
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent

/**
 * 个人信息Fragment的Presenter
 */
class ProfilePresenter : BundledPresenter<AdsView>() {

    /**
     * Set only by the ads consumer and never reset, so onTakeView fetches ads once per presenter,
     * not on every view re-bind.
     */
    private var adsLoaded = false

    /**
     * Does nothing when logged out, so UserSaver only receives users fetched while a session
     * exists.
     */
    fun refreshUser() {
        if (UserSession.isLoggedIn()) {
            start(userRequest)
        }
    }

    /**
     * The formatted size arrives at CacheSizeConsumer, which passes it to the view's onCacheSize.
     */
    fun refreshCacheSize() {
        start(cacheSizeRequest)
    }

    /**
     * When clearing completes, the consumer registered in onCreate shows a toast and restarts
     * cacheSizeRequest, so the displayed size is refreshed afterwards.
     */
    fun clearCache() {
        start(clearCacheRequest)
    }

    /**
     * Title, summary, icon and link all come from app resources, and every branch reports its
     * result to shareCallback. The click is tracked for any social value, including values caught
     * by the else branch, which share nothing.
     */
    fun share(fragment: Fragment, social: Social) {
        val title = getStringById(R.string.profile_share_title)
        val summary = getStringById(R.string.profile_share_message)
        // The launcher drawable is turned into a uri string so it can be passed where the share
        // helpers take an image url.
        val imgUrl = UriUtils.toUri(R.drawable.profile_ic_launcher, applicationContext()).toString()
        val targetUrl = getStringById(R.string.profile_share_link)

        when (social) {
            Social.WECHAT -> {
                fragment.shareWebPageToWeChat(title, summary, imgUrl, targetUrl, shareCallback)
            }
            Social.WEIBO -> {
                // Weibo gets one dedicated text instead of the title plus summary pair.
                val shareText = getStringById(R.string.profile_share_to_weibo)
                fragment.shareToWeibo(shareText, imgUrl, targetUrl, shareCallback)
            }
            Social.QQ -> {
                fragment.shareLinkToQq(title, summary, imgUrl, targetUrl, getAppName(), shareCallback)
            }
            Social.QZONE -> {
                fragment.shareTextToQq(title, summary, imgUrl, targetUrl, getAppName(), shareCallback)
            }
            Social.TIMELINE -> {
                fragment.shareLinkToWeChat(title, summary, imgUrl, targetUrl, shareCallback)
            }
            else -> {}
        }
        ProfileAnalytics.trackReportClick(this, social)
    }

    /**
     * When logged out, info stays null; otherwise nickname, avatar and id are joined as key=value
     * pairs separated by '&'.
     */
    fun openFeedback(v: AdsView) {
        val url: String = "https://support.qq.com/product/PRODUCT_ID?d-wx-push=1"
        var info: String? = null
        if (UserSession.isLoggedIn()) {
            // The !! depends on getUser returning a user whenever isLoggedIn was true just before.
            val user = UserSession.getUser()!!
            info = "nickname=${user.nickName}&avatar=${user.avatar}&openid=${user.id}"
        }
        v.onFeedBack(url, info)
    }

    /**
     * Queried on every call rather than cached, so it reflects changes the user has made in system
     * settings since the last check.
     */
    fun areNotificationsEnabled(): Boolean {
        return NotificationManagerCompat.from(applicationContext()).areNotificationsEnabled()
    }

    /**
     * Created once per presenter; the user and ads factories in onCreate both call through this
     * instance.
     */
    private val profileService: ProfileApi = RetrofitClient.retrofit.create(ProfileApi::class.java)

    /**
     * 请求标记
     */
    private val userRequest = 1
    /**
     * These ids key both produce and start, so each must stay distinct or one registration
     * replaces another.
     */
    private val cacheSizeRequest = 2
    private val clearCacheRequest = 3
    private val adsRequest = 4

    /**
     * Built on first use and then reused for every share; the super calls keep the toast
     * behaviour, and the overrides add analytics.
     */
    private val shareCallback: ShareCallback by lazy {
        object : ToastShareCallback() {
            override fun onSuccess(social: Social, msg: String) {
                super.onSuccess(social, msg)
                ProfileAnalytics.trackShareSuccess(this@ProfilePresenter, social)
            }

            override fun onFailure(social: Social, msg: String) {
                super.onFailure(social, msg)

                ProfileAnalytics.trackShareFail(this@ProfilePresenter, social, msg)
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Each request id gets its factory and consumer here; the refresh methods and onTakeView
        // only restart these ids.
        produce(userRequest,
                { profileService.getUserInfo().applySchedulers().applyInterceptors() },
                UserSaver)

        produce(cacheSizeRequest,
                {
                    // The folder walk runs inside subscribe, so it happens only when the request
                    // starts, with threading set by applySchedulers. A null cacheDir leaves size
                    // at 0, which formats as "0.00 B".
                    Observable.create<String> {
                        var size = 0L
                        applicationContext().cacheDir?.let {
                            size += FileUtils.getFolderSize(it)
                        }
                        it.onNext(formatSize(size))
                        it.onComplete()
                    }.applySchedulers()
                },
                CacheSizeConsumer)

        produce(clearCacheRequest,
                CacheClearSource,
                {
                    // The emitted Boolean is ignored; the arrival of a value alone triggers the
                    // toast and the size refresh.
                    view: AdsView, complete: Boolean ->
                    val shortToast = Toast.makeText(applicationContext(), R.string.profile_clear_cache_complete, Toast.LENGTH_SHORT);
                    shortToast.show()
                    start(cacheSizeRequest)
                })

        produce(adsRequest,
                { profileService.getAds().applySchedulers().applyInterceptors() },
                { view, ads ->
                    adsLoaded = true
                    // Each ad becomes one inflated row followed by a thin divider. removeAllViews
                    // runs first so rows do not pile up if this consumer runs again.
                    val list = ads.ads
                    val size = list.size
                    val adsContainer = view.getAdsContainer()
                    adsContainer.removeAllViews()
                    adsContainer.show()
                    val inflater = LayoutInflater.from(adsContainer.context)
                    for (i in 0 until size) {
                        val rootView = inflater.inflate(R.layout.profile_layout_item_of_ads, adsContainer, false)
                        val icon = rootView.findViewById<ImageView>(R.id.profile_iv_ad)
                        val title = rootView.findViewById<TextView>(R.id.profile_tv_ad)
                        val adsData = list[i]

                        val endUrl = adsData.link

                        // Clicks are debounced, and each row's lambda captures its own ad's desc
                        // and link.
                        bindDebounced(rootView, {
                            view.onAdsClick(adsData.desc, endUrl)
                        })
                        GlideApp.with(icon).load(adsData.icon).placeholderCircle().circleCrop().into(icon)
                        title.text = adsData.desc

                        adsContainer.addView(rootView)
                        val divider = View(adsContainer.context)

                        // The divider spans the container's width and takes its height from
                        // app_divider_width. The start and end margins of 51dp and 15dp are
                        // converted to pixels.
                        val length = matchParent
                        val width = applicationContext().resources.getDimensionPixelSize(R.dimen.app_divider_width)

                        val marginLayoutParams = ViewGroup.MarginLayoutParams(length, width)
                        marginLayoutParams.marginStart = DensityUtils.dpToPx(51)
                        marginLayoutParams.marginEnd = DensityUtils.dpToPx(15)
                        divider.backgroundColor = ContextCompat.getColor(applicationContext(), R.color.app_color_divider_thin)
                        adsContainer.addView(divider, marginLayoutParams)
                    }
                }
        )
    }

    /**
     * Only updates the session and never touches the view.
     */
    private object UserSaver : BiConsumer<AdsView, User> {
        /**
         * Receives the view too but ignores it, so the user is saved even if no view is attached
         * at delivery.
         */
        override fun accept(view: AdsView?, t: User?) {
            UserSession.setUser(t!!)
        }
    }

    private object CacheSizeConsumer : BiConsumer<AdsView, String> {
        override fun accept(view: AdsView, size: String) {
            view.onCacheSize(size)
        }
    }

    private object CacheClearSource : Factory<Observable<Boolean>> {
        /**
         * Glide's disk cache and the cache dir are cleared off the caller's thread, and true is always
         * emitted afterwards.
         */
        override fun create(): Observable<Boolean> {
            // The emitter runs once per subscription, so each start of clearCacheRequest clears
            // the caches again.
            return Observable.create(CacheClearEmitter).applySchedulers()
        }

        private object CacheClearEmitter : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                // Glide's disk cache is cleared before the cache dir is deleted, and only then is
                // true emitted to the consumer.
                GlideApp.get(applicationContext()).clearDiskCache()
                applicationContext().cacheDir?.let {
                    FileUtils.deleteFolder(it)
                }
                emitter.onNext(true)
                emitter.onComplete()
            }
        }
    }

    /**
     * adsLoaded is set only inside the ads consumer, so until that consumer has run, every bind
     * starts the request again.
     */
    override fun onTakeView(view: AdsView) {
        super.onTakeView(view)
        if (!adsLoaded) {
            start(adsRequest)
        }
    }

    /**
     * Picks the largest unit the size reaches and divides by the matching power of 1024, with two
     * decimals in the default locale. For example, 1536 gives "1.50 KB" and 3145728 gives "3.00
     * MB".
     */
    private fun formatSize(size: Long): String {
        return when {
            size < 0 -> "shouldn't be less than zero!";
            size < 1024 -> String.format(Locale.getDefault(), "%.2f B", size.toDouble())
            size < 1024 * 1024 -> String.format(Locale.getDefault(), "%.2f KB", size.toDouble() / 1024)
            size < 1024 * 1024 * 1024 -> String.format(Locale.getDefault(), "%.2f MB", size.toDouble() / (1024 * 1024))
            else -> String.format(Locale.getDefault(), "%.2f GB", size.toDouble() / (1024 * 1024 * 1024))
        }
    }

    /**
     * Resolves against the application context, not the bound view, so it works even when no view
     * is attached.
     */
    private fun getStringById(r: Int): String {
        return applicationContext().getString(r)
    }
}
