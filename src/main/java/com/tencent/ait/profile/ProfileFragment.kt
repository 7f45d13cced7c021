/*
 * The profile screen shows the user's name, avatar, cache size, notification state and ads, and
 * routes taps to login, logout, follow and favorite lists, sharing, feedback and settings. View
 * lookups and listeners are wired once in onLazyInit. Each time the page becomes visible,
 * onSupportVisible installs the toolbar, refreshes title, avatar, cache size and notification row,
 * and subscribes mProfileSubscriber to UserStateBus; onSupportInvisible unsubscribes it. The
 * presenter does the data work and answers through onCacheSize, onFeedBack and the AdsView
 * methods. Delayed runnables, the title animation and open dialogs are cancelled in onDestroyView.
 */
package com.tencent.ait.profile

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.jaeger.library.StatusBarUtil
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calradex.arch.app.ArchActivity
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.isDevelop
import com.calradex.arch.image.GlideApp
import com.calradex.arch.social.data.User
import com.calradex.arch.utils.Logger
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.utils.UriUtils.toUri
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.core.app.BottomSheets
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.app.openWebPage
import com.tencent.ait.core.dev.DevConfigActivity
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.openAppSettings
import com.tencent.ait.core.startContainerFragment
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.core.user.UserStateBus
import com.tencent.ait.core.user.UserStateSubscriber
import com.tencent.ait.navigation.openFeedback
import com.tencent.ait.profile.page.ProfilePresenter
import com.tencent.ait.profile.view.AdsView

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.support.v4.alert
import org.jetbrains.anko.support.v4.intentFor

class ProfileFragment : TrackFragment<ProfilePresenter>(), AdsView {

    /**
     * Created on the first showLogin call and reused afterwards; onDestroyView cancels it.
     */
    private var mLoginDialog: LoginDialog? = null

    /**
     * Holds the last logout confirmation so onDestroyView can cancel it if it is still open.
     */
    private var mLogoutDialog: DialogInterface? = null

    /**
     * Built on the first share tap and shown again on later taps.
     */
    private var mBottomSheetDialogFragment: BottomSheetFragment? = null
    /**
     * True while a title fade is running; it stops the offset listener from starting another fade
     * until mResetRunnable clears it.
     */
    private var mRunning: Boolean = false

    /**
     * Receives login state while the page is visible. It assumes user is non-null whenever
     * loggedIn is true, and falls back to string resources when logged out.
     */
    private val mProfileSubscriber = object : UserStateSubscriber(true) {
        override fun onStateChanged(loggedIn: Boolean, user: User?) {
            val name = if (loggedIn) user!!.nickName else getString(R.string.profile_click_to_login)
            loadAvatar()
            requireView().findViewById<TextView>(R.id.profile_text_user_name).text = name
            requireView().findViewById<TextView>(R.id.profile_title).text =
                    if (loggedIn) user!!.nickName else getString(R.string.profile_title)

            // 显示/隐藏退出登录按钮
            val logoutBtn = requireView().findViewById<CardView>(R.id.profile_card_logout)
            // The logout card is offered only to a logged-in user.
            if (loggedIn) logoutBtn.show() else logoutBtn.gone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built by ProfilePresenterFactory, assigned here before any view
        // callback reads presenter.
        presenterFactory = ProfilePresenterFactory
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int? {
        // Only supplies the layout resource id; no views exist yet at this point.
        return R.layout.profile_fragment_profile
    }

    /**
     * Every lookup here goes through requireView(), so this must run after the layout has been
     * inflated.
     */
    override fun onLazyInit(savedInstanceState: Bundle?) {
        addClicks()

        handleDevConfigs()

        // The relayout is deferred to a later pass of the message loop, so the scroll view is
        // measured again against its final layout.
        requireView().findViewById<NestedScrollView>(R.id.profile_nsv).post(mRequestLayoutRunnable)

        // Offsets run from 0 when expanded down to -totalScrollRange when fully collapsed, and the
        // switch point is 60 px before full collapse. With totalScrollRange 400: at -340 or below,
        // a title at alpha 0 fades in; above -340, a title at alpha 1 fades out. Because alpha
        // must be exactly 0 or 1, a title caught mid-fade starts nothing.
        requireView().findViewById<AppBarLayout>(R.id.profile_abl).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
                if (!mRunning && i <= -layout.totalScrollRange + 60 && requireView().findViewById<TextView>(R.id.profile_title).alpha == 0f) {
                    Logger.infoLazy { "显示" }
                    mRunning = true

                    // The 300 ms reset outlasts the 250 ms fade, so no new fade can start before
                    // this one ends.
                    requireView().findViewById<TextView>(R.id.profile_title).postDelayed(mResetRunnable, 300)
                    requireView().findViewById<TextView>(R.id.profile_title).apply {
                        animate().alpha(1F).setDuration(250).start()
                    }
                } else if (!mRunning && i > -layout.totalScrollRange + 60 && requireView().findViewById<TextView>(R.id.profile_title).alpha == 1f) {
                    Logger.infoLazy { "隐藏" }
                    mRunning = true

                    requireView().findViewById<TextView>(R.id.profile_title).postDelayed(mResetRunnable, 300)
                    requireView().findViewById<TextView>(R.id.profile_title).apply {
                        animate().alpha(0F).setDuration(250).start()
                    }
                }
            }
        })

        // Asks the presenter to reload the user's data once, on first init.
        presenter.refreshUser()

        // A second avatar load is scheduled 200 ms after init through mAvatarRunnable.
        requireView().findViewById<CircleImageView>(R.id.profile_image_user_avatar).postDelayed(mAvatarRunnable, 200)

        // 通知设置
        requireView().findViewById<RelativeLayout>(R.id.profile_layout_notification).setOnClickListener(this::click)
    }

    /**
     * Pending posts and the title animation are stopped here so that none of them runs after the
     * view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        requireView().findViewById<NestedScrollView>(R.id.profile_nsv).removeCallbacks(mRequestLayoutRunnable)
        requireView().findViewById<TextView>(R.id.profile_title).removeCallbacks(mResetRunnable)
        requireView().findViewById<TextView>(R.id.profile_title).animate().cancel()
        requireView().findViewById<CircleImageView>(R.id.profile_image_user_avatar).removeCallbacks(mAvatarRunnable)

        mLoginDialog?.cancel()
        mLogoutDialog?.cancel()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Subscribed on every visibility and paired with the unsubscribe in onSupportInvisible, so
        // hidden pages get no state updates.
        UserStateBus.subscribe(mProfileSubscriber)
        val activity = this.activity as ArchActivity<*>
        // The fragment's own toolbar becomes the activity's action bar, with up navigation turned
        // off.
        activity.replaceActionBar(activity.findViewById(R.id.profile_tool_bar))
        activity.findViewById<Toolbar>(R.id.profile_tool_bar).show()
        activity.navigateUpEnable = false

        StatusBarUtil.setTransparentForImageView(activity, activity.findViewById(R.id.profile_tool_bar))

        // Shows the nickname when logged in, otherwise the default profile title.
        requireView().findViewById<CollapsingToolbarLayout>(R.id.profile_ctl).title = if (UserSession.isLoggedIn()) UserSession.getUser()!!.nickName else getString(R.string.profile_title)

        loadAvatar()

        presenter.refreshCacheSize()

        // Rechecked on every visibility, so the row reflects changes made in system settings.
        adjustNotification()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        UserStateBus.unsubscribe(mProfileSubscriber)
    }

    /**
     * The presenter passes an already formatted size string.
     */
    override fun onCacheSize(size: String) {
        requireView().findViewById<TextView>(R.id.profile_text_cache_size).text = size
    }

    override fun onFeedBack(link: String, data: String?) {
        openFeedback(link, data)
    }

    override fun getAdsContainer(): ViewGroup {
        return requireView().findViewById(R.id.profile_container_ads)
    }

    override fun onAdsClick(title: String, link: String) {
        openWebPage(link, title)
    }

    /**
     * Kept as fields so that the same instances can be posted in onLazyInit and removed in
     * onDestroyView.
     */
    private val mRequestLayoutRunnable = Runnable {
        requireView().findViewById<NestedScrollView>(R.id.profile_nsv).invalidate()
        requireView().findViewById<NestedScrollView>(R.id.profile_nsv).requestLayout()
    }
    private val mResetRunnable = Runnable {
        mRunning = false
    }
    private val mAvatarRunnable = Runnable {
        loadAvatar()
    }

    /**
     * Every button routes to click; the notification row is wired separately in onLazyInit.
     */
    private fun addClicks() {
        requireView().findViewById<TextView>(R.id.profile_btn_flows).setOnClickListener(this::click)
        requireView().findViewById<TextView>(R.id.profile_btn_favorite).setOnClickListener(this::click)
        requireView().findViewById<CircleImageView>(R.id.profile_image_user_avatar).setOnClickListener(this::click)
        requireView().findViewById<TextView>(R.id.profile_text_user_name).setOnClickListener(this::click)
        requireView().findViewById<RelativeLayout>(R.id.profile_layout_clear_cache).setOnClickListener(this::click)
        requireView().findViewById<TextView>(R.id.profile_text_logout).setOnClickListener(this::click)
        requireView().findViewById<TextView>(R.id.profile_btn_share_to_friends).setOnClickListener(this::click)
        requireView().findViewById<TextView>(R.id.profile_btn_feedback).setOnClickListener(this::click)
        requireView().findViewById<TextView>(R.id.profile_btn_about_us).setOnClickListener(this::click)
    }

    private fun click(view: View) {
        when (view.id) {
            // Opens login only when logged out and records it with opmod 10; a logged-in tap does
            // nothing.
            R.id.profile_image_user_avatar, R.id.profile_text_user_name -> {
                if (UserSession.isLoggedIn()) return
                showLogin(view.context)
                trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 10))
            }
            R.id.profile_text_logout -> {
                // Confirm logs the session out; cancel only closes the alert.
                mLogoutDialog = alert {
                    message = getString(R.string.profile_sure_to_logout)
                    positiveButton(R.string.core_confirm) {
                        UserSession.logout()
                    }
                    negativeButton(R.string.core_cancel) {
                    }
                }.show()
            }
            R.id.profile_layout_clear_cache -> presenter.clearCache()
            // When logged out, the follow list opens only after a successful login, and opmod 11
            // is recorded in that success callback. The click is tracked on both paths, whatever
            // the login outcome.
            R.id.profile_btn_flows -> {
                if (UserSession.isLoggedIn()) {
                    startContainerFragment(ProfileFollowFragment::class.java.name)
                } else {
                    showLogin(view.context) {
                        trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 11))
                        startContainerFragment(ProfileFollowFragment::class.java.name)
                    }
                }
                // 关注点击
                ProfileAnalytics.trackTopFollowClick(this)
            }
            // Here opmod 12 is recorded on the logged-in path, while the login path records
            // nothing before opening favorites.
            R.id.profile_btn_favorite -> {
                if (UserSession.isLoggedIn()) {
                    trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 12))
                    startContainerFragment(ProfileFavoriteFragment::class.java.name)
                } else {
                    showLogin(view.context) {
                        startContainerFragment(ProfileFavoriteFragment::class.java.name)
                    }
                }
                // 收藏点击
                ProfileAnalytics.trackArticleCollectClick(this)
            }
            R.id.profile_btn_share_to_friends -> {
                // The item chosen in the sheet is handed to presenter.share along with this
                // fragment.
                if (mBottomSheetDialogFragment == null) {
                    mBottomSheetDialogFragment = BottomSheets.createShareSheet {
                        presenter.share(this@ProfileFragment, it)
                    }
                }
                mBottomSheetDialogFragment!!.show(fragmentManager, "profile_share")
            }
            R.id.profile_btn_feedback -> {
                presenter.openFeedback(this)
                // 意见反馈点击
                ProfileAnalytics.trackAppShareItemClick(this)
            }
            R.id.profile_btn_about_us -> startContainerFragment(ProfileAboutUsFragment::class.java.name)
            // Settings open only when notifications are off. The tracked value is read again after
            // that call, and the row itself is refreshed by adjustNotification on the next
            // onSupportVisible.
            R.id.profile_layout_notification -> {
                if (!presenter.areNotificationsEnabled()) {
                    openAppSettings()
                }
                ProfileAnalytics.trackNotificationSwitch(this, !presenter.areNotificationsEnabled())
            }
        }
    }

    /**
     * One dialog is reused, built with the first context passed. The success callback is set anew
     * on every call, an empty one when none is given.
     */
    private fun showLogin(context: Context, callback: ((Any) -> Unit)? = null) {
        if (mLoginDialog == null) {
            mLoginDialog = LoginDialog(context)
        }
        mLoginDialog!!.setSuccessCallback(callback ?: {})
        // Login failures are shown as a short toast with the returned message.
        mLoginDialog!!.setFailureCallback { msg ->
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
        mLoginDialog!!.show()
    }

    /**
     * A logged-in user's avatar string is converted to a Uri; when logged out, the placeholder
     * drawable itself is loaded. The same drawable also covers loading and errors.
     */
    private fun loadAvatar() {
        val avatar: Uri = if (UserSession.isLoggedIn()) {
            toUri(UserSession.getUser()!!.avatar, getApplicationContext())
        } else {
            toUri(R.drawable.profile_ic_place_holder_user, getApplicationContext())
        }
        GlideApp.with(this).load(avatar).dontAnimate().centerCrop().placeholder(R.drawable.profile_ic_place_holder_user)
                .error(R.drawable.profile_ic_place_holder_user)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // The avatar view is looked up when the image arrives, so it is the view
                        // current at delivery time.
                        requireView().findViewById<CircleImageView>(R.id.profile_image_user_avatar).setImageDrawable(resource)
                    }
                })
    }

    private fun handleDevConfigs() {
        // The developer card is shown only in develop builds, but its click listener is set in
        // every build.
        requireView().findViewById<CardView>(R.id.profile_card_dev).visibility =
                if (isDevelop()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.profile_text_dev).setOnClickListener {
            startActivity(intentFor<DevConfigActivity>())
        }
    }

    /**
     * When notifications are on, the row shows the enabled text, hides the indicator and is not
     * clickable. When they are off, it shows the indicator and can be tapped to reach the app
     * settings.
     */
    private fun adjustNotification() {
        if (presenter.areNotificationsEnabled()) {
            requireView().findViewById<TextView>(R.id.profile_text_notification).text = getString(R.string.profile_notification_enabled)
            requireView().findViewById<ImageView>(R.id.profile_iv_notification).hide()
            requireView().findViewById<RelativeLayout>(R.id.profile_layout_notification).isClickable = false
        } else {
            requireView().findViewById<TextView>(R.id.profile_text_notification).text = getString(R.string.profile_notification_disabled)
            requireView().findViewById<ImageView>(R.id.profile_iv_notification).show()
            requireView().findViewById<RelativeLayout>(R.id.profile_layout_notification).isClickable = true
        }
    }

}
