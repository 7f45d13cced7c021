/*
 * Shows one flow's articles as a paged list, with inline video, an image viewer and share, like
 * and favorite actions. Its presenter is built from the fragment arguments and calls back through
 * the list-view methods below with first pages, further pages, failures and like or favorite
 * results. onViewCreated attaches the list and tries to restore a saved page. onLazyInit then
 * wires clicks, load-more, retry and the viewer, and refreshes unless the saved state was marked
 * as loaded. Inline players are resumed and paused with visibility, and the login subscriber is
 * registered only while the fragment is visible.
 */
package com.tencent.ait.flow

import permissions.dispatcher.PermissionRequest
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import com.calradex.arch.app.ArchActivity
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.social.Social
import com.calradex.arch.social.data.User
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.utils.ClipboardUtils
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.ScreenUtils as StatusBarUtils
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.IconWithLabel
import com.calradex.arch.view.recyclerview.ILoadMoreFooterView
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.calradex.arch.view.recyclerview.Status
import com.calradex.arch.view.recyclerview.setStatus
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.core.app.BottomSheets
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.login.showConfirmDialog
import com.tencent.ait.core.login.showRequestDialog
import com.tencent.ait.core.player.FullScreenListener
import com.tencent.ait.core.player.MediaPlayer
import com.tencent.ait.core.player.PlayerContainerHost
import com.tencent.ait.core.player.PlayerLayerUtils
import com.tencent.ait.core.player.RecyclePlayerUtils
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.core.user.UserStateBus
import com.tencent.ait.core.user.UserStateSubscriber
import com.tencent.ait.flow.adapter.ArticleAdapter
import com.tencent.ait.flow.viewholder.ArticleImagesHolder
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.presenter.FlowArticlePresenter
import com.tencent.ait.flow.view.FlowArticleLoadMoreView
import com.tencent.ait.flow.view2.FlowArticleListView
import com.tencent.ait.navigation.openArticleDetail
import nucleus5.factory.PresenterFactory

class FlowArticlesFragment : TrackFragment<FlowArticlePresenter>(), FullScreenListener, PlayerContainerHost, PlayerLayerUtils.ShareCallback, FlowArticleListView {
    /**
     * Bundle keys shared by onSaveInstanceState and onRestore; KEY_CACHE is also read in
     * onLazyInit to decide whether to skip the first refresh.
     */
    private val KEY_DATA = "data"
    private val KEY_STATUS = "status"
    private val KEY_CACHE = "cache"
    private val KEY_PAGE = "page"

    /**
     * Looks in the activity's content view, or this fragment's view when there is no activity, for
     * an existing viewer with id_image_viewer and reuses it; only when none is found does it
     * inflate one, hidden and added to that container.
     */
    private val mViewer by lazy {
        ((activity?.findViewById<ViewGroup>(android.R.id.content) ?: view) as ViewGroup).let { container ->
            container.findViewById<ImageViewer>(R.id.id_image_viewer) ?: LayoutInflater.from(activity)
                    .inflate(R.layout.core_layout_image_viewer, container, false)
                    .let { it as ImageViewer }
                    .apply {
                        gone()
                        container.addView(this)
                        // The id is set so that a later lookup with the same id finds this viewer
                        // instead of inflating a second one.
                        id = R.id.id_image_viewer
                    }
        }
    }
    /**
     * Made anew in each onViewCreated, so it drives the current view's list; it must not be
     * touched before then.
     */
    private lateinit var mRecyclerPlayerUtils: RecyclePlayerUtils
    /**
     * Reads activity!!, so the first access has to happen while the fragment is attached.
     */
    private val mPlayerLayerUtil by lazy { PlayerLayerUtils(activity!!) }

    /**
     * Created once per fragment instance, so it keeps its articles across view recreation and
     * onViewCreated reattaches it to each new list.
     */
    private val mAdapter = ArticleAdapter()
    /**
     * Taken from the list's footer in onLazyInit; presenter callbacks that touch it must not run
     * before then.
     */
    private lateinit var mLoadMoreView: FlowArticleLoadMoreView
    /**
     * Created on the first showLogin and reused afterwards; it is cancelled in onDestroyView.
     */
    private var mLoginDialog: LoginDialog? = null
    /**
     * Built on the first "more" click and reused for every row; its handlers read the current
     * article from getData when they run, not when they are built.
     */
    private var mBottomSheetFragment: BottomSheetFragment? = null
    /**
     * Holds the last permission rationale or confirm dialog so that onDestroyView can cancel it.
     */
    private var mDialogInterface: DialogInterface? = null
    private val mProfileSubscriber = object : UserStateSubscriber() {
        override fun onStateChanged(loggedIn: Boolean, user: User?) {
            // Logouts are ignored; only a login resends the shown articles to the presenter.
            if (loggedIn) {
                // 登录后重新刷新“已收藏”标识
                presenter.addArticles(mAdapter.getArticles())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // flow_id, flow_title and channel_id are required (the !! throws when one is missing),
        // while image falls back to an empty string.
        setPresenterFactory(object : PresenterFactory<FlowArticlePresenter> {
            override fun createPresenter(): FlowArticlePresenter {
                return FlowArticlePresenter(arguments!!.getString("flow_id")!!,
                    arguments!!.getString("flow_title")!!,
                    arguments!!.getString("channel_id")!!,
                    arguments!!.getString("image", ""))
            }
        })
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int? {
        return R.layout.flow_fragment_articles
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resizePlaceHolderView()
        requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).apply {
            layoutManager = LinearLayoutManager(context)
            iAdapter = mAdapter
        }
        // Uses the same view id as the IRecyclerView, read here as a plain RecyclerView; a new
        // helper is made for every new view.
        mRecyclerPlayerUtils = RecyclePlayerUtils(view.findViewById<RecyclerView>(R.id.flow_articles_rv))

        // When nothing could be restored, only the loading state is shown here; the request itself
        // is started in onLazyInit.
        if (!onRestore(savedInstanceState)) requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).setLoading()
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)

        mAdapter.setItemClickListener { _, data: FlowArticle, _ ->
            openArticleDetail(data.id, presenter.mFlowId)
        }
        // Child clicks go to the three-argument click overload, and the adapter is given this
        // fragment as its player host for onPlay and the full-screen container.
        mAdapter.setChildClickListener(this@FlowArticlesFragment::click)
        mAdapter.setPlayer(this@FlowArticlesFragment)
        requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).apply {
            // The cast requires the list's footer to be a FlowArticleLoadMoreView; the "time"
            // argument is required and is shown as the footer date.
            mLoadMoreView = loadMoreFooterView as FlowArticleLoadMoreView
            val date = arguments!!.getString("time")!!
            mLoadMoreView.setDate(date)
            // A failed first page shows the error view, and retrying from it returns the list to
            // loading and asks for the first page again.
            errorView.setRetryListener {
                requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).setLoading()
                presenter.refresh()
            }
            // The footer is set to LOADING before loadMore, and the presenter's success or failure
            // callback later replaces that status; nothing happens while canRetry is false.
            setOnLoadMoreListener {
                if (mLoadMoreView.canRetry()) {
                    mLoadMoreView.setStatus(Status.LOADING)
                    presenter.loadMore()
                    reportTopLoad(presenter.mChannelId)
                }
            }
        }
        // Tapping the footer's retry follows the same path as scroll-triggered loading.
        mLoadMoreView.setOnRetryListener {
            if (mLoadMoreView.canRetry()) {
                mLoadMoreView.setStatus(Status.LOADING)
                presenter.loadMore()
                reportTopLoad(presenter.mChannelId)
            }
        }

        // Both viewer buttons are debounced and handled by the single-argument click overload.
        mViewer.findViewById<View>(R.id.core_iv_back).apply {
            bindDebounced(this, this@FlowArticlesFragment::click)
        }
        mViewer.findViewById<View>(R.id.core_iv_download).apply {
            bindDebounced(this, this@FlowArticlesFragment::click)
        }
        // When the window lays out under the status bar, the back button's top margin is set to
        // the status bar height so that it sits below the bar.
        activity?.let { act ->
            if (act.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                mViewer.findViewById<View>(R.id.core_iv_back).apply {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = StatusBarUtils.getStatusBarHeight(getApplicationContext())
                    layoutParams = params
                }
            }
        }
        // 让图片查看器显示在标题栏之上
        ViewCompat.setElevation(mViewer, ViewCompat.getElevation((activity as? ArchActivity<*>)?.toolBar ?: mViewer) + 1)

        // A refresh is skipped only when the bundle saved KEY_CACHE as true. Example: rotating
        // after a successful load restores the rows in onRestore with no request, while state
        // saved mid-load holds no keys, so getBoolean returns false and the list refreshes.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(KEY_CACHE)) {
            requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).setLoading()
            presenter.refresh()
        }
    }

    override fun onDestroyView() {
        // Visible players are released before super.onDestroyView, while the list views still
        // exist; open dialogs are cancelled afterwards.
        mRecyclerPlayerUtils.releaseVisible()
        super.onDestroyView()
        mLoginDialog?.cancel()
        mDialogInterface?.cancel()
    }

    /**
     * Full-screen video is placed in the player layer's container.
     */
    override fun getFullScreenContainer(): ViewGroup {
        return mPlayerLayerUtil.getVideoContainer()
    }

    override fun getFullScreenListener(): FullScreenListener {
        return this
    }

    override fun onPlay(player: MediaPlayer) {
        // The new player is handed to the list helper so that it becomes the one playing.
        mRecyclerPlayerUtils.switchPlayer(player)
    }

    override fun onMediaMenuClick(v: View, data: Any) {
        // Marks the article as the share target read later by onShare, onFavorite, onCopyLink and
        // onFavoriteSuccess; data that is not a FlowArticle shows as not favorited.
        mPlayerLayerUtil.setShareCallback(this, data)
        mPlayerLayerUtil.setFavorite((data as? FlowArticle)?.isFavorite == true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the request code and the grant results are forwarded; the permission names are
        // dropped.
        handlePermissionResult(requestCode, grantResults)
    }

    override fun onBackPressedSupport(): Boolean {
        // The first handler that consumes the press wins, tried in this order: image viewer,
        // player layer, inline players.
        return when {
            mViewer.onBackPressed() -> true
            mPlayerLayerUtil.onBackPressedSupport() -> true
            mRecyclerPlayerUtils.onBackPressedSupport() -> true
            else -> false
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Subscribing here and unsubscribing in onSupportInvisible keeps login updates to the time
        // the fragment is visible.
        UserStateBus.subscribe(mProfileSubscriber)
        mRecyclerPlayerUtils.playVisible()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        UserStateBus.unsubscribe(mProfileSubscriber)
        mRecyclerPlayerUtils.pauseVisible()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // State is saved only when the list is in its normal state, so KEY_DATA also tells
        // onRestore that the other keys exist; the footer status is stored by its ordinal.
        if (view?.findViewById<IRecyclerView>(R.id.flow_articles_rv)?.isNormal() == true) {
            outState.putParcelableArrayList(KEY_DATA, mAdapter.getArticles())
            outState.putInt(KEY_PAGE, presenter.mPage)
            outState.putInt(KEY_STATUS, (requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).loadMoreFooterView as ILoadMoreFooterView).status.ordinal)
            outState.putBoolean(KEY_CACHE, presenter.isLoaded)
        }
    }

    override fun onLoadSuccess(data: List<FlowArticle>, isFinal: Boolean) {
        // A first page replaces all rows and enables load-more. Example: 8 articles with isFinal
        // set the footer to THE_END showing the adapter's itemCount of 8.
        mAdapter.setArticles(data)
        requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).setLoadMoreEnabled(true)
        requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).setNormal()
        if (isFinal) mLoadMoreView.setArticlesNum(mAdapter.itemCount)
        mLoadMoreView.setStatus(if (isFinal) Status.THE_END else Status.IDLE)
    }

    override fun onLoadFailure(message: String) {
        // Shows the error view whose retry was wired in onLazyInit, plus the message.
        requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).setError()
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onLoadMoreSuccess(data: List<FlowArticle>, isFinal: Boolean) {
        // Appends to the existing rows; the footer count is set only once the final page arrives.
        mAdapter.appendArticles(data)
        if (isFinal) mLoadMoreView.setArticlesNum(mAdapter.itemCount)
        mLoadMoreView.setStatus(if (isFinal) Status.THE_END else Status.IDLE)
    }

    override fun onLoadMoreFailure(message: String) {
        // ERROR lets the footer's retry listener start loadMore again.
        mLoadMoreView.setStatus(Status.ERROR)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onLikeSuccess(data: FlowArticle) {
        // Hands the liked article and the list to the adapter.
        mAdapter.releaseArticleView(data, requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv))
    }

    override fun onFavoriteSuccess(message: String, data: FlowArticle) {
        // Reuses the error path to update the sheet's favorite icon and show the toast, then
        // updates the player layer's icon only when its share target is this same article.
        onFavoriteError(message, data)
        if (mPlayerLayerUtil.shareTag == data) mPlayerLayerUtil.setFavorite(data.isFavorite)
    }

    override fun onFavoriteError(message: String, data: FlowArticle) {
        // Resets the sheet's icon from data.isFavorite and hides the spinner shown by the favorite
        // tap; without a sheet only the toast appears.
        mBottomSheetFragment?.contentView?.apply {
            val favorite = findViewById<IconWithLabel>(R.id.core_iwl_favorite)
            val progressBar = findViewById<ProgressBar>(R.id.core_pb_favorite)
            favorite.setSelected(data.isFavorite)
            favorite.setLabel(if (data.isFavorite) R.string.core_favorited else R.string.core_favorite)
            favorite.show()
            progressBar.hide()
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onFavoriteRefreshed(ids: List<String>) {
        // The presenter's list of favorited ids is applied to the adapter's rows.
        mAdapter.markFavorite(ids)
    }

    override fun onPreviewStart(viewer: ImageViewer) {
        viewer.show()
    }

    fun downloadPicture() {
        // The presenter loads the image currently previewed in mViewer.
        presenter.loadPreviewImage(mViewer)
    }

    fun showRationalForDownload(request: PermissionRequest) {
        // Kept so that onDestroyView can cancel it.
        mDialogInterface = showRequestDialog(R.string.core_write_external_storage_rationale_message, request)
    }

    fun onDownloadPermissionNeverAskAgain() {
        mDialogInterface = showConfirmDialog()
    }

    override fun onShare(social: Social) {
        (mPlayerLayerUtil.shareTag as? FlowArticle)?.let {
            presenter.share(this, social, it)
        }
    }

    override fun onFavorite() {
        (mPlayerLayerUtil.shareTag as? FlowArticle)?.let {
            presenter.favorite(it)
        }
    }

    override fun onCopyLink() {
        (mPlayerLayerUtil.shareTag as? FlowArticle)?.let {
            presenter.copyLink(it)
        }
    }

    private fun resizePlaceHolderView() {
        // The placeholder is as wide as its parent and 230 dp tall.
        requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).setPlaceHolderSize(org.jetbrains.anko.matchParent, DensityUtils.dpToPx(230))
    }

    private fun showLogin(context: Context, onSuccess: (Any) -> Unit) {
        // The same dialog is reused and its callbacks are replaced on each call, so only the
        // latest onSuccess runs after a login.
        if (mLoginDialog == null) mLoginDialog = LoginDialog(context)
        mLoginDialog!!.apply {
            setSuccessCallback(onSuccess)
            setFailureCallback {
                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
            }
            show()
        }
    }

    private fun click(view: View, article: FlowArticle, position: Int) {
        // Dispatches row child clicks by view id.
        when (view.id) {
            // Nothing happens when the row at position is not an ArticleImagesHolder or its
            // imageViews are null.
            R.id.flow_id_article_image -> (requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).findViewHolderForAdapterPosition(position) as? ArticleImagesHolder)?.apply {
                imageViews ?: return
                presenter.previewImages(this@FlowArticlesFragment, mViewer, article, view, imageViews!!)
            }
            R.id.flow_tv_more_images -> (requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).findViewHolderForAdapterPosition(position) as? ArticleImagesHolder)?.apply {
                imageViews ?: return
                // Same checks as the image tap, but the preview opens from the last image.
                presenter.previewImagesAtLast(this@FlowArticlesFragment, mViewer, article, imageViews!!)
            }
            R.id.flow_iv_praise,
            R.id.flow_tv_praise_num -> if (UserSession.isLoggedIn()) {
                presenter.like(article, this@FlowArticlesFragment)
            } else {
                showLogin(view.context) {
                    trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 5))
                    presenter.like(article, this@FlowArticlesFragment)
                }
            }
            R.id.flow_iv_more -> {
                // The first callback shares through the chosen Social. The second receives the
                // sheet's view as this and binds its favorite and copy-link buttons to whatever
                // article getData returns.
                if (mBottomSheetFragment == null) {
                    mBottomSheetFragment = BottomSheets.createOperationSheet({
                        val data = mBottomSheetFragment!!.getData() as FlowArticle
                        presenter.share(this@FlowArticlesFragment, it, data)
                    }, { val sheet = this
                        val data = mBottomSheetFragment!!.getData() as FlowArticle
                        val progressBar = sheet.findViewById<ProgressBar>(R.id.core_pb_favorite)
                        sheet.findViewById<View>(R.id.core_iwl_favorite).apply {
                            (this as IconWithLabel).setSelected(data.isFavorite)
                            setLabel(if (data.isFavorite) R.string.core_favorited else R.string.core_favorite)
                            bindDebounced(this) {
                                // Shows the spinner, hides the icon and dismisses the sheet;
                                // onFavoriteSuccess or onFavoriteError later restores the icon.
                                val onSuccess = {
                                    progressBar.show()
                                    it.hide()
                                    presenter.favorite(data)
                                    mBottomSheetFragment!!.dismiss()
                                }
                                if (UserSession.isLoggedIn()) {
                                    onSuccess()
                                } else {
                                    showLogin(it.context) {
                                        onSuccess()
                                    }
                                }
                            }
                        }
                        bindDebounced(sheet.findViewById<View>(R.id.core_iwl_copy_link)) {
                            // The share link is used as both the clipboard label and its text.
                            ClipboardUtils.copyText(getApplicationContext(), data.share.link, data.share.link)
                            Toast.makeText(activity, R.string.core_copy_link_success, Toast.LENGTH_SHORT).show()
                            mBottomSheetFragment!!.dismiss()
                        }
                    })
                }
                // The article is set just after show; the sheet's handlers read it only when a
                // button is pressed.
                mBottomSheetFragment!!.show(childFragmentManager, "share")
                mBottomSheetFragment!!.setData(article)
            }
        }
    }

    private fun click(v: View) {
        // Handles the viewer's back and download buttons.
        when (v.id) {
            R.id.core_iv_back -> {
                mViewer.dismiss()
            }
            R.id.core_iv_download -> {
                checkAndDownloadPicture()
            }
        }
    }

    /**
     * 判断当前 Fragment 状态是 [onSaveInstanceState] 方法保存的结果能够使用
     *
     * @param savedInstanceState Bundle
     * @return 是否从 savedInstanceState 中成功恢复
     */
    private fun onRestore(savedInstanceState: Bundle?): Boolean {
        // Restores only when KEY_DATA exists; the page falls back to 1 when KEY_PAGE is absent.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_DATA)) {
            mAdapter.setArticles(savedInstanceState.getParcelableArrayList(KEY_DATA))
            presenter.mPage = savedInstanceState.getInt(KEY_PAGE, 1)
            // The status comes back by ordinal and is always saved together with KEY_DATA.
            val loadMoreStatus = Status.values()[savedInstanceState.getInt(KEY_STATUS)]
            // Every status except GONE turns load-more back on.
            if (loadMoreStatus != Status.GONE) requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).setLoadMoreEnabled(true)
            requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).loadMoreFooterView.let {
                val loadMoreView = it as FlowArticleLoadMoreView
                // For THE_END the new footer view gets the date and row count again, since those
                // are set only once the final page arrives.
                if (loadMoreStatus == Status.THE_END) {
                    val date = arguments!!.getString("time")!!
                    loadMoreView.setDate(date)
                    loadMoreView.setArticlesNum(mAdapter.itemCount)
                }
                loadMoreView.setStatus(loadMoreStatus)
            }
            requireView().findViewById<IRecyclerView>(R.id.flow_articles_rv).setNormal()
            return true
        } else {
            return false
        }
    }

    /**
     * Full-screen changes need no handling in this fragment.
     */
    override fun onFullScreen(isFullScreen: Boolean) {}
}
