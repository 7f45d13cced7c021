/*
 * Base fragment for a search result list: it shows results from the presenter in an IRecyclerView,
 * turns item taps into navigation and child-view taps into image previews or keyword suggestions,
 * and plays inline video with a full-screen layer that offers share, favourite and copy-link
 * actions. The presenter answers through the SearchResultCallback methods, which replace or append
 * adapter items and switch the list and footer between loading, error, empty and normal states.
 * The keyword comes from a parent KeywordInteraction held between onAttach and onDetach.
 * onBindView must run before anything touches mRecyclerPlayerUtils. List contents, scroll position
 * and status are saved to the Bundle and restored in onBindView.
 */
package com.tencent.ait.search

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import android.support.v7.widget.LinearLayoutManager
import com.calradex.arch.social.Social
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.view.RecyclerViewUtils
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.calradex.arch.view.recyclerview.Status
import com.calradex.arch.view.recyclerview.setStatus
import com.tencent.ait.navigation.openArticleDetail
import com.tencent.ait.navigation.openCarSeries
import com.tencent.ait.navigation.openDetail
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.login.showConfirmDialog
import com.tencent.ait.core.login.showRequestDialog
import com.tencent.ait.core.callback.NavigationVisibility as NavigationHost
import com.tencent.ait.core.util.ImageUtil
import com.tencent.ait.core.util.ImageUtilCallback
import com.jaeger.library.StatusBarUtil
import com.tencent.ait.core.player.FullScreenListener
import com.tencent.ait.core.player.PlaybackListener
import com.tencent.ait.core.player.PlayerLayerUtils
import com.tencent.ait.core.player.RecyclePlayerUtils
import com.tencent.ait.search.adapter.SearchResultAdapter
import com.tencent.ait.search.adapter.holder.ImagesHolder
import com.tencent.ait.search.contract.KeywordInteraction
import com.tencent.ait.search.contract.SearchResultCallback
import com.tencent.ait.search.presenter.SearchPresenter
import com.tencent.ait.search.data.SearchActionTypes
import com.tencent.ait.search.data.SearchResultAction
import com.tencent.ait.search.data.SearchResultArticle
import com.tencent.ait.search.data.SearchResultCar
import com.tencent.ait.search.data.SearchResultCarSeries
import com.tencent.ait.search.data.SearchResultTopic
import permissions.dispatcher.PermissionRequest

/**
 * P is a presenter that reports to a C callback; the fragment also implements the player,
 * full-screen and player-layer callbacks itself, so every event comes back to this one object.
 */
abstract class AbsSearchResultFragment<P : SearchPresenter<C>, C : SearchResultCallback> : TrackFragment<P>(), FullScreenListener, PlaybackListener, PlayerLayerUtils.Callback, SearchResultCallback {
    /**
     * Runs when a whole item is tapped, as wired in init, and picks the action from the item's
     * type. If a car series id does not parse as a Long (for example "abc"), the bare return
     * leaves the method, so tracking is skipped too.
     */
    private fun onItemClick(v: View, data: Any, position: Int) {
        when (data) {
            is SearchResultCarSeries -> openCarSeries(data.id.toLongOrNull() ?: return, data.name)
            is SearchResultCar -> {
                // 车系务必先于车辆判定
            }
            is SearchResultTopic -> openDetail(data.id)
            is SearchResultArticle -> openArticleDetail(data.id, data.parent.id)
            is SearchResultAction -> {
                // Action values are compared with the results of the SearchActionTypes functions,
                // and an unmatched action does nothing but is still tracked. Tab switches become
                // no-ops when no KeywordInteraction parent is attached.
                when (data.action) {
                    SearchActionTypes.tabOne() -> mKeywordInteraction?.navigateTo(1)
                    SearchActionTypes.detail() -> openCarSeries(data.id, data.name)
                    SearchActionTypes.tabTwo() -> mKeywordInteraction?.navigateTo(2)
                }
            }
        }

        /* 进行埋点跟踪 */
        ItemTracker.track(this, presenter.pageName, data)
    }

    /**
     * Handles taps on child views inside an item, as opposed to onItemClick, which handles the
     * item as a whole.
     */
    private fun onClick(v: View, data: Any, position: Int) {
        when (data) {
            is SearchResultArticle -> {
                when (v.id) {
                    R.id.search_id_article_image,
                    R.id.search_tv_more_images -> (requireView().findViewById<IRecyclerView>(R.id.search_rv).findViewHolderForAdapterPosition(position) as? ImagesHolder)?.getImageViews()?.let {
                        presenter.showImages(
                            this,
                            mImageUtil.createViewer(this),
                            data,
                            it,
                            if (v is ImageView) {
                                v
                            } else {
                                it[it.size - 1]
                            }
                        )
                    }
                    R.id.search_tv_source_topic -> {
                        openDetail(data.parent.id)
                    }
                }
            }
            is SearchResultAction -> {
                when (v.id) {
                    R.id.search_tv_suggest -> {
                        mKeywordInteraction?.onKeywordApply(data.suggestKeyword, true)
                    }
                }
            }
        }
    }

    /**
     * Only shows a toast, and onFavoriteSuccess reuses it to show its message.
     */
    override fun onFavoriteFailure(message: String, data: SearchResultArticle) {
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Putting the whole list into the error state brings up the retry path set in onBindView,
     * which calls presenter.refresh.
     */
    override fun onFailure(message: String) {
        requireView().findViewById<IRecyclerView>(R.id.search_rv).setError()
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Non-null only while attached to a parent fragment that implements KeywordInteraction.
     */
    private var mKeywordInteraction: KeywordInteraction? = null

    /**
     * Belongs to the fragment instance rather than the view, so its items stay when the view is
     * rebuilt.
     */
    private val mAdapter = SearchResultAdapter()

    private val mImageUtil = ImageUtil()

    /**
     * Attached to mImageUtil only while the fragment is visible. It sets the status bar to black
     * or white to match the image viewer.
     */
    private val mImageUtilListener = object : ImageUtilCallback {
        override fun onImageUtilDismiss() {
            SearchUtils.dismissImage(this@AbsSearchResultFragment)
        }

        override fun applyStatusBarStyle(act: Activity, black: Boolean) {
            if (black) {
                StatusBarUtil.setColor(act, Color.BLACK, 0)
            } else {
                StatusBarUtil.setColor(act, Color.WHITE, 0)
            }
        }
    }

    /**
     * Created in onBindView. onSupportVisible, onBackPressedSupport and onDestroyView throw if
     * they run before the view exists.
     */
    private lateinit var mRecyclerPlayerUtils: RecyclePlayerUtils

    /**
     * Lazy, because requireActivity needs the fragment to be attached. The layer is created on
     * first use.
     */
    private val mPlayerLayerUtil by lazy { PlayerLayerUtils(requireActivity()) }

    /**
     * Holds the last permission dialog so onDestroyView can cancel it.
     */
    private var mDialogInterface: DialogInterface? = null

    /**
     * Wires the adapter callbacks once per fragment instance, before any view is created.
     */
    init {
        mAdapter.setOnItemClick(::onItemClick)
        mAdapter.setOnClick(::onClick)
        mAdapter.setPlaybackListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mKeywordInteraction = parentFragment as? KeywordInteraction?
    }

    override fun onDetach() {
        super.onDetach()
        mKeywordInteraction = null
    }

    /**
     * Cancels the dialog and releases the image viewers and visible players before the view goes
     * away.
     */
    override fun onDestroyView() {
        mDialogInterface?.cancel()
        mImageUtil.release()
        mRecyclerPlayerUtils.releaseVisible()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves nothing when there is no view. The footer status is stored as an enum ordinal,
        // which onBindView maps back through Status.values().
        val recyclerView = view?.findViewById<IRecyclerView>(R.id.search_rv) ?: return
        val data = mAdapter.items
        val positionAndOffset = RecyclerViewUtils.getPositionAndOffset(recyclerView)
        val status = recyclerView.getStatus()
        val footerStatus = recyclerView.getLoadMoreFooterView().status
        outState.putParcelableArrayList("data", data)
        outState.putInt("position", positionAndOffset[0])
        outState.putInt("offset", positionAndOffset[1])
        outState.putInt("status", status)
        outState.putInt("footer_status", footerStatus.ordinal)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Hands the request code and grant results to SearchUtils.
        SearchUtils.handlePermissionResult(this, requestCode, grantResults)
    }

    override fun onBackPressedSupport(): Boolean {
        // The short-circuit || gives the first consumer the back press: the image viewer first,
        // then the full-screen layer, then the inline player.
        return mImageUtil.onBackPressed() || mPlayerLayerUtil.onBackPressedSupport() || mRecyclerPlayerUtils.onBackPressedSupport()
    }

    /* 下载图片 */
    fun downloadPicture() {
        // Asks the presenter to save the image from the viewer that mImageUtil creates for this
        // fragment.
        presenter.saveImage(mImageUtil.createViewer(this))
    }

    /* 需要下载权限 */
    fun showRationalForDownload(request: PermissionRequest) {
        // Stored so the dialog is cancelled with the view.
        mDialogInterface = showRequestDialog(R.string.core_write_external_storage_rationale_message, request)
    }

    /* 不再提醒授权下载 */
    fun onDownloadPermissionNeverAskAgain() {
        mDialogInterface = showConfirmDialog()
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.search_fragment_search_result, container, false)
        val recyclerView = root.findViewById<IRecyclerView>(R.id.search_rv)
        mRecyclerPlayerUtils = RecyclePlayerUtils(root.findViewById(R.id.search_rv))
        // Load-more stays off until onSuccess turns it on, so an initial or empty result cannot
        // page.
        recyclerView.setLoadMoreEnabled(false)
        recyclerView.setRetryListener { _ ->
            recyclerView.setLoading()
            presenter.refresh()
        }
        val loadMoreFooterView = recyclerView.getLoadMoreFooterView()
        // Footer retry and scroll-triggered loading share the same guard and both set LOADING
        // before asking the presenter for more.
        recyclerView.setLoadMoreRetryListener { _ ->
            if (loadMoreFooterView.canLoadMore()) {
                loadMoreFooterView.setStatus(Status.LOADING)
                presenter.loadMore()
            }
        }
        recyclerView.setOnLoadMoreListener {
            if (loadMoreFooterView.canLoadMore()) {
                loadMoreFooterView.setStatus(Status.LOADING)
                presenter.loadMore()
            }
        }
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setIAdapter(mAdapter)
        if (savedInstanceState == null) {
            // A fresh start only shows loading; the search itself starts from
            // tryApplyKeywordChange in onSupportVisible.
            recyclerView.setLoading()
        } else {
            // 还原数据
            val data = savedInstanceState.getParcelableArrayList<Parcelable>("data")
            val position = savedInstanceState.getInt("position")
            val offset = savedInstanceState.getInt("offset")
            val status = savedInstanceState.getInt("status")
            // A missing key falls back to the LOADING ordinal.
            val footerStatus = Status.values()[savedInstanceState.getInt("footer_status", Status.LOADING.ordinal)]

            mAdapter.setItems(data)
            layoutManager.scrollToPositionWithOffset(position, offset)
            recyclerView.setStatus(status)
            // A saved ERROR footer comes back as LOADING instead of an error.
            loadMoreFooterView.setStatus(if (footerStatus == Status.ERROR) Status.LOADING else footerStatus)
        }
        return root
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Rechecks the keyword each time the page becomes visible, then resumes visible video and
        // attaches the image-viewer callback.
        mKeywordInteraction?.currentKeyword?.let {
            tryApplyKeywordChange(it)
        }
        mRecyclerPlayerUtils.playVisible()

        mImageUtil.callback = mImageUtilListener
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Pauses playback and detaches the viewer callback while hidden.
        mRecyclerPlayerUtils.pauseVisible()

        mImageUtil.callback = null
    }

    override fun tryApplyKeywordChange(keyword: String) {
        // Reads the parent's keyword and falls back to the presenter's, which makes the two equal.
        // For example, parent "suv" and presenter "sedan" show loading and, if visible, search
        // "suv".
        val currentKeyword = mKeywordInteraction?.currentKeyword ?: presenter.currentKeyword

        if (currentKeyword != presenter.currentKeyword) {
            requireView().findViewById<IRecyclerView>(R.id.search_rv).setLoading()
            if (supportDelegate.isSupportVisible(this)) {
                presenter.search(currentKeyword)
            }
        } else if (requireView().findViewById<IRecyclerView>(R.id.search_rv).getStatus() == 2) {
            // 状态 2 时重新搜索
            if (supportDelegate.isSupportVisible(this)) {
                requireView().findViewById<IRecyclerView>(R.id.search_rv).setLoading()
                presenter.search(currentKeyword)
            }
        } else if (mAdapter.itemCount == 0) {
            requireView().findViewById<IRecyclerView>(R.id.search_rv).setEmpty()
        } else {
            requireView().findViewById<IRecyclerView>(R.id.search_rv).setNormal()
        }
    }

    override fun tryResumeVideos() {
        mRecyclerPlayerUtils.playVisible()
    }

    override fun tryPauseVideos() {
        mRecyclerPlayerUtils.pauseVisible()
    }

    override fun onSuccess(data: List<Parcelable>, isFinal: Boolean) {
        // Replaces all items, then enables load-more and passes on whether this page is the last
        // one.
        mAdapter.setItems(data)
        requireView().findViewById<IRecyclerView>(R.id.search_rv).setNormal()
        requireView().findViewById<IRecyclerView>(R.id.search_rv).setLoadMoreEnabled(true)
        requireView().findViewById<IRecyclerView>(R.id.search_rv).setFinal(isFinal)
    }

    override fun onEmpty(message: String) {
        // Clears the adapter and turns paging off.
        mAdapter.setItems(null)
        requireView().findViewById<IRecyclerView>(R.id.search_rv).setEmpty()
        requireView().findViewById<IRecyclerView>(R.id.search_rv).setLoadMoreEnabled(false)
    }

    override fun onMoreSuccess(data: List<Parcelable>, isFinal: Boolean) {
        // Appends to the current items rather than replacing them.
        mAdapter.appendItems(data)
        requireView().findViewById<IRecyclerView>(R.id.search_rv).setFinal(isFinal)
    }

    override fun onMoreFailure(message: String) {
        // Sets only the footer to error, which brings up the load-more retry listener.
        requireView().findViewById<IRecyclerView>(R.id.search_rv).setLoadMoreError()
        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
    }

    override fun onFavoriteSuccess(message: String, data: SearchResultArticle) {
        // Shows the message, then updates the full-screen layer's favourite icon only if its share
        // tag equals this article.
        onFavoriteFailure(message, data)
        if (mPlayerLayerUtil.shareTag == data) {
            mPlayerLayerUtil.setFavorite(data.isFavorite)
        }
    }

    override fun onPreviewStart(viewer: ImageViewer) {
        viewer.show()
    }

    override fun onPlay(player: com.tencent.ait.core.player.MediaPlayer) {
        // Tells the recycler player helper which player is now active.
        mRecyclerPlayerUtils.switchPlayer(player)
    }

    override fun getFullScreenContainer(): ViewGroup
        = mPlayerLayerUtil.getVideoContainer()

    override fun getFullScreenListener(): FullScreenListener
        = this

    override fun onMediaMenuClick(v: View, data: Any) {
        // Sets the share tag that onShare, onFavorite and onCopyLink later read.
        mPlayerLayerUtil.setShareCallback(this, data)
    }

    /**
     * Both the parent fragment and the activity are told when they implement NavigationHost:
     * navigation is hidden on entering full screen and shown on leaving.
     */
    override fun onFullScreen(isFullScreen: Boolean) {
        (parentFragment as? NavigationHost)?.let {
            if (isFullScreen) {
                it.hideNavigation()
            } else {
                it.showNavigation()
            }
        }
        (activity as? NavigationHost)?.let {
            if (isFullScreen) {
                it.hideNavigation()
            } else {
                it.showNavigation()
            }
        }
    }

    override fun onShare(social: Social) {
        (mPlayerLayerUtil.shareTag as? SearchResultArticle)?.let {
            presenter.share(this, social, it)
        }
    }

    override fun onFavorite() {
        (mPlayerLayerUtil.shareTag as? SearchResultArticle)?.let {
            presenter.favorite(it, this)
        }
    }

    override fun onCopyLink() {
        (mPlayerLayerUtil.shareTag as? SearchResultArticle)?.let {
            presenter.copyLink(it)
        }
    }

}
