/*
 * Shows a scrolling list of followed articles with pull-to-refresh, load-more paging, inline video
 * playback, image preview with download, and a share/favorite bottom sheet. FlowPresenter, built
 * by the factory set in onCreate, does the loading and calls back through the FlowListView
 * methods. Those callbacks fill HotArticleAdapter, finish the refresh layout and set the load-more
 * footer status. onLazyInit wires the RecyclerView and its listeners. The lazy properties for the
 * players, the full-screen layer and the image viewer are created on first use, so they need the
 * view or activity to exist by then.
 */
package com.tencent.ait.flow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenHeight
import com.calradex.arch.social.Social
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.ScreenUtils
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.IconWithLabel
import com.calradex.arch.view.recyclerview.ILoadMoreFooterView
import com.calradex.arch.view.recyclerview.Status
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.core.app.BottomSheets
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.login.showConfirmDialog
import com.tencent.ait.core.login.showRequestDialog
import com.tencent.ait.core.callback.NavigationVisibility
import com.tencent.ait.core.player.FullScreenListener
import com.tencent.ait.core.player.MediaPlayer
import com.tencent.ait.core.player.PlayerContainerHost
import com.tencent.ait.core.player.PlayerLayerUtils
import com.tencent.ait.core.player.RecyclePlayerUtils
import com.tencent.ait.core.startContainerFragment
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.flow.adapter.HotArticleAdapter
import com.tencent.ait.flow.viewholder.ArticleImagesHolder
import com.tencent.ait.flow.viewholder.ArticleViewHolder2
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.presenter.FlowPresenter
import com.tencent.ait.flow.view2.FlowListView
import com.tencent.ait.navigation.openArticleDetail
import kotlinx.android.synthetic.main.flow_fragment_cared.*
import nucleus5.factory.PresenterFactory
import org.jetbrains.anko.bundleOf
import permissions.dispatcher.PermissionRequest

/**
 * Hosts the list as the presenter's view, provides the full-screen container for inline players,
 * and receives share, favorite and copy-link actions from the player menu.
 */
class FlowCaredFragment : TrackFragment<FlowPresenter>(), FullScreenListener, PlayerContainerHost,
    PlayerLayerUtils.ShareCallback, FlowListView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the factory used to build this fragment's FlowPresenter.
        presenterFactory = FlowPresenterFactory
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int? {
        return R.layout.flow_fragment_cared
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The login button starts visible and is hidden for a logged-in user; onLogin and onLogout
        // toggle it afterwards.
        if (UserSession.isLoggedIn()) {
            flow_btn_login.gone()
        }
    }

    private object FlowPresenterFactory : PresenterFactory<FlowPresenter> {
        override fun createPresenter(): FlowPresenter {
            return FlowPresenter()
        }
    }

    private val mAdapter = HotArticleAdapter()
    /**
     * Assigned in onLazyInit; any load callback that runs before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLoadMoreView: ILoadMoreFooterView//加载更多控件

    /**
     * Wires the list, its refresh, retry and load-more listeners, and the image viewer buttons,
     * then leaves the list in its loading state until the presenter reports back.
     */
    override fun onLazyInit(savedInstanceState: Bundle?) {
        mAdapter.setPlayer(this)
        //监听下拉刷新
        flow_srl.setOnRefreshListener { presenter.resetToDefaultFlow() }
        //设置RecylcerView
        flow_rv.run {
            // The footer is only used through ILoadMoreFooterView, so its status drives the IDLE,
            // LOADING, THE_END and ERROR display.
            mLoadMoreView = loadMoreFooterView as ILoadMoreFooterView
            layoutManager = LinearLayoutManager(context)
            mAdapter.setItemClickListener { v, t, position -> itemClick(v, t, position) }
            mAdapter.setChildClickListener { v, t, position -> click(v, t, position) }
            adjustHolderView()
            iAdapter = mAdapter
            // Paging runs only when the footer allows it; the status is set to LOADING before the
            // request, and onLoadMoreSuccess or onLoadMoreFailure later sets IDLE, THE_END or
            // ERROR.
            setOnLoadMoreListener { //监听上拉加载更多
                if (mLoadMoreView.canLoadMore()) {
                    mLoadMoreView.status = Status.LOADING
                    presenter.loadMore()
                    reportFollowLoad(presenter.isHotMode)
                }
            }
            // Retrying from the error view keeps any existing articles (clear = false); with none,
            // onAutoRefresh shows loading and reloads from scratch.
            errorView.setRetryListener { onAutoRefresh(false) }
            mLoadMoreView.setOnRetryListener {
                if (mLoadMoreView.canLoadMore()) {
                    mLoadMoreView.status = Status.LOADING
                    presenter.loadMore()
                    reportFollowLoad(presenter.isHotMode)
                }
            }
        }
        // The first read of mViewer here finds the shared viewer or inflates and attaches it.
        val ivBack = mViewer.findViewById<View>(R.id.core_iv_back)
        bindDebounced(ivBack) { click(it) }
        bindDebounced(mViewer.findViewById<View>(R.id.core_iv_download)) { click(it) }
        activity?.let { act ->
            if (act.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                ivBack.run {
                    (layoutParams as ViewGroup.MarginLayoutParams).run {
                        topMargin = ScreenUtils.getStatusBarHeight(getApplicationContext())
                        // Reassigning the params makes the new top margin take effect.
                        layoutParams = this
                    }
                }//调整位置
            }
        }
        bindDebounced(flow_btn_login) { click(it) }
        flow_rv.setLoading()
    }

    /**
     * Stops the badge animation and the pending fade first, so neither touches the badge after the
     * view is torn down; players are released, and any open permission dialog is cancelled.
     */
    override fun onDestroyView() {
        mRecyclerPlayerUtils.releaseVisible()
        flow_tv_new_count.animate().cancel()
        flow_tv_new_count.removeCallbacks(mFadeRunnable)
        super.onDestroyView()
        mDialogInterface?.cancel()
    }

    /**
     * Fades the new-count badge from fully opaque to invisible over 600 ms, then hides it;
     * onNewCountLoaded posts this after its own fade-in.
     */
    private val mFadeRunnable by lazy {
        Runnable {
            flow_tv_new_count.alpha = 1.0f
            flow_tv_new_count.animate().alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        flow_tv_new_count.hide()
                    }
                })
                .setDuration(600)
                .start()
        }
    }

    /**
     * Bound to flow_rv, so the first access must happen after the view exists.
     */
    private val mRecyclerPlayerUtils by lazy { RecyclePlayerUtils(flow_rv) }

    override fun getFullScreenContainer(): ViewGroup {
        return mPlayerLayerUtil.getVideoContainer()
    }

    override fun getFullScreenListener(): FullScreenListener {
        return this
    }

    override fun onPlay(player: MediaPlayer) {
        mRecyclerPlayerUtils.switchPlayer(player)
    }

    /**
     * Remembers the tapped item as the share tag for onShare, onFavorite and onCopyLink; any data
     * that isn't a FlowArticle shows as not favorited.
     */
    override fun onMediaMenuClick(v: View, data: Any) {
        mPlayerLayerUtil.setShareCallback(this, data)
        mPlayerLayerUtil.setFavorite((data as? FlowArticle)?.isFavorite ?: false)
    }

    /**
     * Both the parent fragment and the activity are told if each implements NavigationVisibility,
     * so either or both may hide or show navigation.
     */
    override fun onFullScreen(isFullScreen: Boolean) {
        (parentFragment as? NavigationVisibility)?.run { //父Fragment是Tab容器时直接回调
            if (isFullScreen) hideNavigation() else showNavigation()
        }
        //宿主Activity实现NavigationVisibility时，委托宿主处理
        (activity as? NavigationVisibility)?.run {
            if (isFullScreen) hideNavigation() else showNavigation()
        }
    }

    /**
     * Needs an attached activity on first access; activity!! throws otherwise.
     */
    private val mPlayerLayerUtil by lazy { PlayerLayerUtils(activity!!) }

    /**
     * The full-screen player layer gets the back press first, then the image viewer, then the
     * inline players; the first one to consume it wins.
     */
    override fun onBackPressedSupport(): Boolean {
        if (mPlayerLayerUtil.onBackPressedSupport()) {
            return true
        }
        return mViewer.onBackPressed() || mRecyclerPlayerUtils.onBackPressedSupport()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        mRecyclerPlayerUtils.playVisible()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mRecyclerPlayerUtils.pauseVisible()
    }

    override fun onLogin() {
        flow_btn_login.gone()
    }

    override fun onLogout() {
        flow_btn_login.show()
    }

    /**
     * Ignored while a refresh is running. An empty list shows the loading state and reloads
     * directly; otherwise the list scrolls to the top and the refresh animation fires the listener
     * that calls resetToDefaultFlow.
     */
    @Suppress("DEPRECATION")
    override fun onRefresh() {
        if (flow_rv.isRefreshing()) {
            return
        }
        if (mAdapter.getArticleCount() == 0) {
            flow_rv.setLoading()
            presenter.resetToDefaultFlow()
        } else {
            flow_rv.moveToPosition(0)
            flow_srl.autoRefresh()
        }
    }

    /**
     * clear = true empties the adapter and turns off paging, which forces the full-load branch
     * below. Pull-to-refresh stays off until onCacheLoaded, onLoadSuccess or onLoadEmpty turns it
     * back on. If autoRefresh returns false, the reload is requested directly.
     */
    override fun onAutoRefresh(clear: Boolean) {
        if (clear) {
            mAdapter.setArticles(null)
            flow_rv.setLoadMoreEnabled(false)
        }
        if (mAdapter.getArticleCount() == 0) {
            flow_srl.isEnableRefresh = false//加载时暂时关闭下拉刷新
            flow_rv.setLoading() //开始loading
            presenter.resetToDefaultFlow()
        } else if (!flow_srl.autoRefresh()) {//执行自动刷新动画，如果没有刷新，则重新加载
            presenter.resetToDefaultFlow()
        }
    }

    /**
     * Shows cached articles at once; if any exist, a refresh animation starts after 400 ms so that
     * fresh data replaces the cache through onLoadSuccess.
     */
    override fun onCacheLoaded(data: MutableList<FlowArticle>, isHot: Boolean, isFinal: Boolean) {
        mAdapter.setArticles(data, isHot)
        flow_srl.isEnableRefresh = true
        if (mAdapter.getArticleCount() != 0) {
            flow_srl.autoRefresh(400)
        }
        flow_rv.run {
            setLoadMoreEnabled(true)
            setNormal()
        }
        mLoadMoreView.status = if (isFinal) Status.THE_END else Status.IDLE
    }


    @Suppress("DEPRECATION")
    override fun onLoadSuccess(data: MutableList<FlowArticle>, isHot: Boolean, isFinal: Boolean) {
        mAdapter.setArticles(data, isHot)
        flow_srl.isEnableRefresh = true
        flow_srl.finishRefresh() //刷新完成
        flow_rv.run {
            setLoadMoreEnabled(true)
            setNormal()
        }
        mLoadMoreView.status = if (isFinal) Status.THE_END else Status.IDLE
        reportFollowRefresh(isHot)
    }

    /**
     * The error view is used only when the adapter has no items; otherwise the current list stays
     * and only the toast reports the failure.
     */
    override fun onLoadFailure(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        if (mAdapter.itemCount == 0) {
            flow_rv.setError()
        }
        flow_srl.finishRefresh()
    }

    override fun onLoadEmpty() {
        // Refresh is turned back on so the user can pull again from the empty state.
        flow_rv.setEmpty()
        flow_srl.isEnableRefresh = true
        flow_srl.finishRefresh()
    }

    /**
     * Fades the badge in over 600 ms, keeps it for 1000 ms, then mFadeRunnable fades it out over
     * 600 ms. For example, a count of 5 shows the formatted text for about 2.2 seconds in all.
     */
    override fun onNewCountLoaded(count: Int) {
        flow_tv_new_count.text = getString(R.string.flow_new_count_mask, count)
        flow_tv_new_count.alpha = 0.0f
        flow_tv_new_count.show()
        flow_tv_new_count.animate().alpha(1f)
            .setDuration(600)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    flow_tv_new_count.postDelayed(mFadeRunnable, 1000)
                }
            }).start()
    }

    override fun onLoadMoreSuccess(data: MutableList<FlowArticle>, isFinal: Boolean) {
        // Appends to the existing list instead of replacing it, unlike setArticles in the refresh
        // callbacks.
        mAdapter.appendArticles(data)
        //设置loadmore的状态
        mLoadMoreView.status = if (isFinal) Status.THE_END else Status.IDLE
    }

    override fun onLoadMoreFailure(message: String) {
        //显示失败状态
        mLoadMoreView.status = Status.ERROR
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onLikeSuccess(data: FlowArticle) {
        // The adapter updates the liked article's item in flow_rv.
        mAdapter.releaseArticleView(data, flow_rv)
    }

    /**
     * Reuses onFavoriteError to restore the sheet's favorite control and show the message. The
     * player menu's favorite state is synced only when its share tag equals this article.
     */
    override fun onFavoriteSuccess(message: String, data: FlowArticle) {
        onFavoriteError(message, data)
        if (mPlayerLayerUtil.shareTag == data) {
            mPlayerLayerUtil.setFavorite(data.isFavorite)
        }
    }


    /**
     * Undoes what the sheet's favorite click did: the progress bar is hidden and the icon comes
     * back with a selected state and label that match data.isFavorite. This runs only while the
     * sheet has a content view.
     */
    override fun onFavoriteError(message: String, data: FlowArticle) {
        mBottomSheetFragment?.contentView?.run {
            val iwl = findViewById<IconWithLabel>(R.id.core_iwl_favorite)
            val pb_favorite = findViewById<ProgressBar>(R.id.core_pb_favorite)
            iwl.isSelected = data.isFavorite
            iwl.setLabel(if (data.isFavorite) R.string.core_favorited else R.string.core_favorite)
            iwl.show()
            pb_favorite.hide()
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    //<-- 预览功能 -->
    private val mViewer by lazy {
        val container = activity?.findViewById<ViewGroup>(android.R.id.content) ?: view
        container as ViewGroup
        container.findViewById<ImageViewer>(R.id.id_image_viewer)
            ?: (LayoutInflater.from(activity).inflate(R.layout.core_layout_image_viewer, container, false) as ImageViewer).apply {
                gone()
                container.addView(this)
                // Setting the id lets later lookups, from this or another fragment, find the same
                // viewer instead of adding a second one.
                id = R.id.id_image_viewer
            }
    }

    override fun onPreviewStart(viewer: ImageViewer) {
        viewer.show()
    }


    private var mBottomSheetFragment: BottomSheetFragment? = null//分享和favorite操作的bottom sheet

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The permission result is handed to handlePermissionResult with only the request code and
        // the grant results.
        handlePermissionResult(requestCode, grantResults)
    }

    fun downloadPicture() {
        // The presenter takes the image currently shown in mViewer.
        presenter.loadPreviewImage(mViewer)
    }

    /**
     * Holds the latest permission dialog so that onDestroyView can cancel it.
     */
    private var mDialogInterface: DialogInterface? = null

    fun showRationalForDownload(request: PermissionRequest) {
        mDialogInterface = showRequestDialog(R.string.core_write_external_storage_rationale_message, request)
    }

    fun onDownloadPermissionNeverAskAgain() {
        mDialogInterface = showConfirmDialog()
    }

    /**
     * The share tag is set by mPlayerLayerUtil.setShareCallback in onMediaMenuClick. A tag that is not a
     * FlowArticle is ignored.
     */
    override fun onShare(social: Social) {
        (mPlayerLayerUtil.shareTag as? FlowArticle)?.run {
            presenter.share(this@FlowCaredFragment, social, this)
        }
    }

    override fun onFavorite() {
        (mPlayerLayerUtil.shareTag as? FlowArticle)?.run {
            presenter.favorite(this)
        }
    }

    override fun onCopyLink() {
        (mPlayerLayerUtil.shareTag as? FlowArticle)?.run {
            presenter.copyLink(this)
        }
    }

    /**
     * 点击文章卡片：不是热点时
     * 打开详情页
     */
    private fun itemClick(v: View, data: FlowArticle, position: Int) {
        // Tapping a hot article does nothing; any other article opens its detail page and is
        // reported.
        if (mAdapter.isNotHot(data)) {//如果不是热点文章则进入详情
            openArticleDetail(data.id, data.parent.id)
            reportArticleCardClick(data.id, data.parent.id, data.type)
        }
    }


    /**
     * Handles taps on views inside an article card, chosen by view id; ids with no case are
     * ignored.
     */
    private fun click(v: View, b: FlowArticle, position: Int) {
        when (v.id) {
            R.id.flow_tv_source_topic -> {//切换至话题流
                startContainerFragment("/flow/detail", bundleOf("id" to b.parent.id))
                reportArticleCardTopClick(b.id, b.parent.id, b.type)
            }
            R.id.flow_id_article_image -> { //预览图片
                (flow_rv.findViewHolderForAdapterPosition(position) as? ArticleImagesHolder)?.run {
                    imageViews?.run {
                        presenter.previewImages(this@FlowCaredFragment, mViewer, b, v, this)
                        reportArticleImageClick(b.id, b.parent.id)
                    }
                }
            }
            R.id.flow_tv_more_images -> { //预览图片
                (flow_rv.findViewHolderForAdapterPosition(position) as? ArticleViewHolder2)?.run {
                    imageViews?.run { //预览图片
                        // previewImagesAtLast takes no tapped view, unlike previewImages above.
                        presenter.previewImagesAtLast(this@FlowCaredFragment, mViewer, b, this)
                        reportArticleImageClick(b.id, b.parent.id)
                    }
                }
            }
            R.id.flow_iv_praise -> {
                // A logged-out user sees the login dialog first, and its success callback retries
                // the like.
                if (UserSession.isLoggedIn()) {
                    presenter.like(b, this)
                } else {
                    showLogin(v.context) { presenter.like(b, this) }
                }
            }
            R.id.flow_iv_more -> {
                showBottomSheet(b)
                reportArticleCardMore(b.id)
            }
        }
    }

    /**
     * Handles the viewer's back and download buttons and the login button.
     */
    private fun click(v: View) {
        when (v.id) {
            R.id.core_iv_back -> {
                mViewer.dismiss()//隐藏预览界面
            }
            R.id.core_iv_download -> {
                checkAndDownloadPicture()
            }
            R.id.flow_btn_login -> {
                showLogin(v.context)
            }
        }
    }

    private var mLoginDialog: LoginDialog? = null

    /**
     * A single LoginDialog is reused; each call replaces both callbacks, and a null callback
     * becomes a no-op so that an earlier pending action doesn't fire. Every opening is tracked
     * with opmod 9.
     */
    private fun showLogin(context: Context, b: ((Any) -> Unit)? = null) {
        (mLoginDialog ?: LoginDialog(context).also { mLoginDialog = it }).apply {
            setSuccessCallback(b ?: {})
            setFailureCallback { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }
        }.show()
        trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 9))
    }

    /**
     * The sheet is built once and cached. Its share and favorite handlers read the article from
     * getData() at the moment they run, so the reused sheet acts on the latest article passed to
     * setData.
     */
    private fun showBottomSheet(data: FlowArticle) {
        (mBottomSheetFragment ?: BottomSheets.createOperationSheet(
            { social -> mBottomSheetFragment!!.getData().let { it as FlowArticle }.let { presenter.share(this@FlowCaredFragment, social, it) } },
            {
                // The favorite click shows the progress bar, hides the icon, requests the change
                // and dismisses the sheet; onFavoriteSuccess or onFavoriteError later restores the
                // control.
                mBottomSheetFragment!!.getData().let { it as FlowArticle }.let { c ->
                    findViewById<ProgressBar>(R.id.core_pb_favorite).let { pb ->
                        findViewById<IconWithLabel>(R.id.core_iwl_favorite).run f@{
                            this@f.isSelected = c.isFavorite
                            this@f.setLabel(if (c.isFavorite) R.string.core_favorited else R.string.core_favorite)
                            bindDebounced(this@f) { v ->
                                val favorite = {
                                    pb.show()
                                    v.hide()
                                    presenter.favorite(c)
                                    mBottomSheetFragment!!.dismiss()
                                }
                                if (UserSession.isLoggedIn()) { //如果已经登录
                                    favorite()
                                } else { //如果未登录
                                    showLogin(v.context) { favorite() }
                                }
                            }
                        }
                    }
                    // Copy link asks the presenter to copy the article's link and then dismisses
                    // the sheet.
                    bindDebounced(findViewById<View>(R.id.core_iwl_copy_link)) {
                        presenter.copyLink(c)
                        mBottomSheetFragment!!.dismiss()
                    }
                }

            }
        ).also { mBottomSheetFragment = it }).also {
            // Data is set right after show, and it is read only when a handler runs.
            it.show(childFragmentManager, "article_share")
            it.setData(data)
        }

    }

    /**
     * Sizes the list placeholder from the parent's bounds, or from the screen when there is no
     * parent ViewGroup. For example, with an action bar of 144, parent bottom 1920 and top 0, the
     * height is (1920 − 144) − (0 + 144) = 1632. Without a parent, a screen height of 1920 and a
     * status bar of 72 give (1920 − 288) − (72 + 144) = 1416.
     */
    private fun adjustHolderView() {
        val actionBarSize = resources.getDimensionPixelSize(R.dimen.actionBarSize)
        val placeHolderHeight = (if (view?.parent is ViewGroup) (view?.parent as ViewGroup).run {
            bottom - actionBarSize
        } else getScreenHeight() - actionBarSize * 2) -
                if (view?.parent is ViewGroup) (view?.parent as ViewGroup).top + actionBarSize
                else ScreenUtils.getStatusBarHeight(getApplicationContext()) + actionBarSize
        flow_rv.setPlaceHolderSize(-1, placeHolderHeight)
    }
}
