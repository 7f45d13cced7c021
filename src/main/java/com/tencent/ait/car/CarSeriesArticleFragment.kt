/*
 * Shows a car series' article list in a load-more recycler view, with inline video, a full-screen
 * image viewer, praise, favorite, share and copy-link actions. An ArticleDetailPresenter built
 * from the fragment arguments owns the adapter and the data; the fragment wires list callbacks
 * into it and is passed back to it, as the contract, for results. Clicks go from the adapter's
 * item and child listeners through onItemClick and onClick to navigation, presenter calls or the
 * bottom sheet. Video state goes through two helpers: one for the list player and one for the
 * full-screen layer and its share menu. The list player helper is tied to the current view, so it
 * is dropped in onDestroyView and rebuilt on next use.
 */
package com.tencent.ait.car

import permissions.dispatcher.PermissionRequest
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
import com.calradex.arch.thirdparty.layout.viewer.callback.ViewerCallback
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.ScreenUtils as StatusBarUtils
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.IconWithLabel
import com.calradex.arch.view.recyclerview.ILoadMoreFooterView
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.calradex.arch.view.recyclerview.OnLoadMoreListener
import com.tencent.ait.car.viewholder.ArticlePictureViewHolder
import com.tencent.ait.car.contract.ArticlesContract
import com.tencent.ait.car.contract.DropDownListener
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.car.data.CarArticleChannel
import com.tencent.ait.car.data.CarSeriesSelectedArticle
import com.tencent.ait.car.presenter.ArticleDetailPresenter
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
import com.tencent.ait.navigation.openArticleDetail
import com.tencent.ait.navigation.openDetail
import nucleus5.factory.PresenterFactory

class CarSeriesArticleFragment : TrackFragment<ArticleDetailPresenter>(),
    ArticlesContract, FullScreenListener, PlayerContainerHost, PlayerLayerUtils.ShareCallback {
    /**
     * Created once by showBottomSheet and reused for every article; onFavoriteError reads its
     * content view to restore the favorite button.
     */
    private var mBottomSheetFragment: BottomSheetFragment? = null
    /**
     * Holds the last permission dialog shown for saving a picture.
     */
    private var mDialogInterface: DialogInterface? = null
    /**
     * One login dialog is reused; showLogin swaps its callbacks on each call.
     */
    private var mLoginDialog: LoginDialog? = null

    private var mRecyclerPlayerUtilsInstance: RecyclePlayerUtils? = null
    /**
     * Built on first access from the current recycler view and cached until onDestroyView clears
     * it. Reading it before the view exists throws, because recyclerView uses view!!.
     */
    private val mRecyclerPlayerUtils: RecyclePlayerUtils
        get() = mRecyclerPlayerUtilsInstance ?: RecyclePlayerUtils(recyclerView).also {
            mRecyclerPlayerUtilsInstance = it
        }
    /**
     * Needs the activity at first access and keeps that instance for the fragment's life.
     */
    private val mPlayerLayerUtil: PlayerLayerUtils by lazy {
        PlayerLayerUtils(activity!!)
    }

    /**
     * Attaches to the activity's content view, so the viewer covers the whole screen; the fragment
     * root is used only when there is no activity or content view. An existing viewer with
     * id_image_viewer is reused rather than inflating a second one, and a new one starts hidden.
     */
    private val mViewer: ImageViewer by lazy {
        val act = activity
        val contentView = act?.findViewById<ViewGroup>(android.R.id.content)
        val parent = if (act == null || contentView == null) {
            view as ViewGroup
        } else {
            contentView
        }
        var viewer = parent.findViewById<ImageViewer>(R.id.id_image_viewer)
        if (viewer == null) {
            viewer = LayoutInflater.from(act).inflate(R.layout.core_layout_image_viewer,
                    parent, false) as ImageViewer

            viewer.gone()
            parent.addView(viewer)
            viewer.id = R.id.id_image_viewer
        }
        viewer
    }

    /**
     * Looked up on every read and throws when the fragment has no view.
     */
    override val recyclerView: IRecyclerView
        get() = view!!.findViewById(R.id.car_rv)

    override val imageViewer: ImageViewer
        get() = mViewer

    /**
     * Null when the parent fragment does not implement DropDownListener.
     */
    override val dropDownListener: DropDownListener?
        get() = parentFragment as? DropDownListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter needs the fragment arguments, so a missing arguments bundle throws when
        // the presenter is created.
        setPresenterFactory(object : PresenterFactory<ArticleDetailPresenter> {
            override fun createPresenter(): ArticleDetailPresenter {
                return ArticleDetailPresenter(arguments!!)
            }
        })
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.car_fragment_car_series_articles,
            container, false)
        val canLoadMoreRecyclerView = view.findViewById<IRecyclerView>(R.id.car_rv)
        // Load-more starts off and the list starts in the loading state; nothing here turns
        // load-more on.
        canLoadMoreRecyclerView.setLoadMoreEnabled(false)

        val loadMoreFooterView = canLoadMoreRecyclerView.loadMoreFooterView as ILoadMoreFooterView

        // The footer retry always loads the next page, while the scroll trigger below loads only
        // when the footer reports it can.
        loadMoreFooterView.setOnRetryListener {
            presenter.loadMore(this)
        }
        canLoadMoreRecyclerView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (canLoadMoreRecyclerView.loadMoreFooterView.canLoadMore()) {
                    presenter.loadMore(this@CarSeriesArticleFragment)
                }
            }
        })
        // A failed first load is retried as a full refresh, not a load-more.
        canLoadMoreRecyclerView.errorView.setRetryListener {
            presenter.refresh(this)
        }
        canLoadMoreRecyclerView.emptyView.setDescription(R.string.core_data_is_empty)
        // Whole-row clicks open the article; clicks on views inside a row go to onClick with the
        // adapter position.
        presenter.adapter.setItemClickListener { view, any, i -> this.onItemClick(view, any, i) }

        presenter.adapter.setChildClickListener { view, any, i ->
            onClick(view, any, i)
        }
        canLoadMoreRecyclerView.setLayoutManager(LinearLayoutManager(canLoadMoreRecyclerView.context))
        canLoadMoreRecyclerView.setIAdapter(presenter.adapter)

        adjustHolderView(canLoadMoreRecyclerView)

        canLoadMoreRecyclerView.setLoading()
        return view
    }

    override fun onLazyInit(savedInstanceState: Bundle?) {
        super.onLazyInit(savedInstanceState)

        // The back and download buttons live in the shared image viewer, so they are bound here
        // with a debounce and both go to click.
        val ivBack = mViewer.findViewById<View>(R.id.core_iv_back)
        bindDebounced(ivBack
            ) {
                click(it)
            }

        bindDebounced(mViewer.findViewById<View>(R.id.core_iv_download)
            ) {
                click(it)
            }

        // 布局延伸到状态栏下时，返回按钮下移一个状态栏的高度
        val activity = activity
        if (null != activity) {
            val decorView = activity.window.decorView
            // The mask keeps only the layout-fullscreen bit, and 1024 is that flag's value, so the
            // test is true only when the flag is set.
            if (decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN == 1024) {
                val params = ivBack.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = StatusBarUtils.getStatusBarHeight(
                    getApplicationContext()
                )
                ivBack.layoutParams = params
            }
        }
        (parentFragment as? ViewerCallback)?.let { mViewer.setViewerCallback(it) }

        presenter.adapter.setPlayerHost(this)

        // A first load is started only on a fresh creation, not after a state restore.
        if (null == savedInstanceState) {
            presenter.refresh(this)
        }
    }

    override fun onDestroyView() {
        // The viewer can outlive this view because it sits in the activity's content view, so its
        // callback is cleared here.
        mViewer.setViewerCallback(null)
        mLoginDialog?.cancel()
        // The player helper is bound to this view's list, so a new one is made for the next view.
        mRecyclerPlayerUtilsInstance = null
        super.onDestroyView()
    }

    override fun onBackPressedSupport(): Boolean {
        // The full-screen layer closes first, then the image viewer, then the list player; the
        // first one that handles back stops the rest.
        if (mPlayerLayerUtil.onBackPressedSupport()) {
            return true
        }
        return mViewer.onBackPressed() || mRecyclerPlayerUtils.onBackPressedSupport()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Starts the visible video and the reading timer; onSupportInvisible pauses the video and
        // stops the timer for the same series id.
        mRecyclerPlayerUtils.playVisible()
        trackArticleListTimeStart(presenter.seriesId)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mRecyclerPlayerUtils.pauseVisible()
        trackArticleListTimeEnd(presenter.seriesId)
    }

    override fun onSelectedArticlesLoaded(data: List<CarSeriesSelectedArticle>) {
        presenter.setSelectedArticles(data)
    }

    override fun onChannelChecked(channel: CarArticleChannel) {
        presenter.setChannel(this, channel)
    }

    /**
     * The placeholder fills the width and the height left after the status bar, the action bar and
     * 380dp. Example: a 1920px screen with a 60px status bar, a 144px action bar and density 3
     * gives 1920 - 60 - 144 - 1140 = 576px.
     */
    private fun adjustHolderView(r: IRecyclerView) {
        val width = org.jetbrains.anko.matchParent
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext())
        val actionBarHeight = getApplicationContext().resources.getDimensionPixelSize(R.dimen.actionBarSize)
        val height = getScreenHeight() - statusBarHeight - actionBarHeight - DensityUtils.dpToPx(380)
        r.setPlaceHolderSize(width, height)
    }

    private fun onItemClick(v: View, data: Any, position: Int) {
        if (data is CarArticle) {
            // Opens the article by its own id together with its parent's id, then records the card
            // click.
            openArticleDetail(data.id,
                data.parent.id)
            data.trackArticleCardClick()
        }
    }

    private fun click(v: View) {
        when (v.id) {
            R.id.core_iv_back -> mViewer.dismiss()
            R.id.core_iv_download -> downloadPictureWithCheck()
        }
    }

    /**
     * Views inside a CarArticle row are told apart by id; a CarSeriesSelectedArticle opens its
     * detail page and records its id and position.
     */
    private fun onClick(v: View, b: Any, position: Int) {
        if (b is CarArticle) {
            when (v.id) {
                R.id.car_tv_source_topic -> {
                    openDetail(b.parent.id)
                    b.trackArticleCardTopClick()
                }
                R.id.car_id_article_image -> {
                    // The picture views come from the row's view holder. If the row is not bound
                    // or is another holder type, the tap does nothing and is not tracked.
                    val holder = view!!.findViewById<IRecyclerView>(R.id.car_rv)
                            .findViewHolderForAdapterPosition(position) as? ArticlePictureViewHolder
                    val pictureViews = holder?.getPictureViews()
                    if (null != pictureViews) {
                        presenter.showImageViewer(this, mViewer,
                            b, v, pictureViews)
                        b.trackArticleCardPicClick()
                    }
                }
                R.id.car_tv_more_images -> {
                    val holder = view!!.findViewById<IRecyclerView>(R.id.car_rv)
                            .findViewHolderForAdapterPosition(position) as? ArticlePictureViewHolder
                    val pictureViews = holder?.getPictureViews()
                    if (null != pictureViews) {
                        // Unlike the single-image tap, this passes no clicked view and opens the
                        // viewer from the whole picture list.
                        presenter.showImageViewerFromList(this, mViewer,
                            b, pictureViews)
                        b.trackArticleCardPicClick()
                    }
                }
                R.id.car_iv_praise -> {
                    // A guest is sent to login first, and the praise toggles only on login
                    // success.
                    if (UserSession.isLoggedIn()) {
                        presenter.togglePraise(b, this)
                    } else {
                        showLogin(v.context
                        ) {
                            presenter.togglePraise(b, this)
                        }
                    }
                }
                R.id.car_iv_more -> {
                    showBottomSheet(b)
                }
            }
        } else if (b is CarSeriesSelectedArticle) {
            openDetail(b.id)
            trackArticleTopClick(presenter.seriesId,
                b.id, position)
        }
    }

    override fun getFullScreenContainer(): ViewGroup {
        return mPlayerLayerUtil.getVideoContainer()
    }

    override fun getFullScreenListener(): FullScreenListener {
        return this
    }

    /**
     * Full-screen changes need no action here.
     */
    override fun onFullScreen(isFullScreen: Boolean) {

    }

    override fun onPlay(player: MediaPlayer) {
        // Hands the newly playing player to the list helper.
        mRecyclerPlayerUtils.switchPlayer(player)
    }

    override fun onMediaMenuClick(v: View, data: Any) {
        // Tags the full-screen menu with the item; onShare, onFavorite and onCopyLink read that
        // tag back and do nothing unless it is a CarArticle.
        mPlayerLayerUtil.setShareCallback(this, data)
        mPlayerLayerUtil.setFavorite(data is CarArticle && data.isFavorite)
    }

    override fun onShare(social: Social) {
        val data = mPlayerLayerUtil.shareTag as? CarArticle
        if (data != null) {
            presenter.share(this, social, data)
        }
    }

    override fun onFavorite() {
        val data = mPlayerLayerUtil.shareTag as? CarArticle
        if (data != null) {
            presenter.toggleFavorite(data)
        }
    }

    override fun onCopyLink() {
        val data = mPlayerLayerUtil.shareTag as? CarArticle
        if (data != null) {
            presenter.copyLink(data)
        }
    }

    override fun onFavoriteSuccess(message: String, data: CarArticle) {
        // Reuses the error path to reset the sheet's favorite button and show the message, then
        // updates the full-screen menu's mark if it is tagged with this article.
        onFavoriteError(message, data)
        if (mPlayerLayerUtil.shareTag == data) {
            mPlayerLayerUtil.setFavorite(data.isFavorite)
        }
    }

    override fun onFavoriteError(message: String, data: CarArticle) {
        // If the sheet's content view exists, the favorite icon, its label and its selected state
        // are set from the article, and the spinner gives way to the icon again.
        mBottomSheetFragment?.let {
            val contentView = it.contentView
            if (null != contentView) {
                val iconWithLabel = contentView.findViewById<IconWithLabel>(R.id.core_iwl_favorite)
                val progressBar = contentView.findViewById<ProgressBar>(R.id.core_pb_favorite)
                iconWithLabel.isSelected = data.isFavorite
                iconWithLabel.setLabel(if (data.isFavorite) R.string.core_favorited else R.string.core_favorite)
                iconWithLabel.show()
                progressBar.hide()
            }
        }

        val toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Passes the permission result to onPermissionsResult with the request code and grant
        // results.
        onPermissionsResult(requestCode, grantResults)
    }

    fun downloadPicture() {
        // Saves the image currently shown in the viewer.
        presenter.saveCurrentImage(mViewer)
    }

    fun showRationalForDownload(request: PermissionRequest) {
        // The rationale dialog is given the pending request so it can go on or cancel.
        mDialogInterface = showRequestDialog(R.string.core_write_external_storage_rationale_message, request)
    }

    fun onDownloadPermissionNeverAskAgain() {
        mDialogInterface = showConfirmDialog()
    }

    private fun showLogin(context: Context, onSuccess: ((Any) -> Unit)? = null) {
        if (mLoginDialog == null) {
            mLoginDialog = LoginDialog(context)
        }
        val loginDialog = mLoginDialog!!
        // Each call replaces both callbacks, so only the action from the latest call runs after
        // login.
        loginDialog.setSuccessCallback(onSuccess ?: {})
        loginDialog.setFailureCallback { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }
        loginDialog.show()

        // Logs that the login dialog was opened every time it is shown.
        trackKeyValueEvent(getApplicationContext(), "qqauto_login_open", mapOf("opmod" to 9))
    }

    private fun showBottomSheet(data: CarArticle) {
        if (mBottomSheetFragment == null) {
            // The sheet is built once; its share and favorite handlers read the article from the
            // sheet's data, which is set after each show.
            mBottomSheetFragment = BottomSheets.createOperationSheet(clickBlock = { social ->
                val fragment = mBottomSheetFragment!!
                val article = fragment.getData() as CarArticle
                presenter.share(this, social, article)
            }, block = { val contentView = this
                val fragment = mBottomSheetFragment!!
                val article = fragment.getData() as CarArticle
                val progressBar = contentView.findViewById<ProgressBar>(R.id.core_pb_favorite)

                val iconWithLabel = contentView.findViewById<IconWithLabel>(R.id.core_iwl_favorite)
                iconWithLabel.isSelected = article.isFavorite
                iconWithLabel.setLabel(if (article.isFavorite) R.string.core_favorited else R.string.core_favorite)
                bindDebounced(iconWithLabel) {
                    // Shows the spinner, hides the button, toggles the favorite and closes the
                    // sheet; onFavoriteSuccess or onFavoriteError later resets the button.
                    val function: () -> Unit = {
                        progressBar.show()
                        it.hide()
                        presenter.toggleFavorite(article)
                        mBottomSheetFragment!!.dismiss()
                    }
                    // A guest must log in first, and the same steps run only on login success.
                    if (UserSession.isLoggedIn()) {
                        function()
                    } else {
                        showLogin(it.context
                        ) {
                            function()
                        }
                    }
                }

                bindDebounced(contentView.findViewById<View>(R.id.core_iwl_copy_link)) {
                    // Copies the link of the article taken when the content view was set up, then
                    // closes the sheet.
                    presenter.copyLink(article)
                    mBottomSheetFragment!!.dismiss()
                }
            })
        }
        // The sheet is shown first and then given this article, so its handlers act on the last
        // article passed in.
        mBottomSheetFragment!!.show(childFragmentManager, "article_share")
        mBottomSheetFragment!!.setData(data)
    }
}
