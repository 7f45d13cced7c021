// Article detail (/flow/article/detail): the article's text, pictures or video, with like, favourite, share, copy link,
// source page, in-text links and picture saving, driven by ArticleDetailPresenter.
package com.tencent.ait.flow

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.calradex.arch.image.GlideApp
import com.calradex.arch.social.Social
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.bindDebounced
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.calradex.arch.view.recyclerview.Retryable
import com.tencent.ait.core.app.BottomSheetFragment
import com.tencent.ait.core.app.BottomSheets
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.app.openWebPage
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.login.showConfirmDialog
import com.tencent.ait.core.login.showRequestDialog
import com.tencent.ait.core.player.MediaPlayer
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.flow.data.FlowArticleDetail
import com.tencent.ait.flow.data.FlowVideo
import com.tencent.ait.flow.presenter.ArticleDetailPresenter
import com.tencent.ait.flow.view2.FlowArticleDetailView
import nucleus5.factory.PresenterFactory
import permissions.dispatcher.PermissionRequest

/**
 * The presenter is built in onCreate from the route arguments. The view starts in the loading
 * state. The presenter then reports back through the FlowArticleDetailView methods: a load result
 * picks one of the four states in showState, and praise, favourite and video callbacks update
 * their own views. Clicks on the bar share one handler, which runs like and favourite only for a
 * logged-in user. The picture viewer lives in the activity's content view rather than in this
 * fragment's layout.
 */
@Route(path = "/flow/article/detail")
class FlowArticleDetailFragment : TrackFragment<ArticleDetailPresenter>(), FlowArticleDetailView {

    /**
     * Created on the first click from a logged-out user and reused after that. onDestroyView
     * cancels it.
     */
    private var mLoginDialog: LoginDialog? = null
    /**
     * Built on the first "more" click and then kept, so every later opening shows the same sheet
     * with the same callback.
     */
    private var mShareSheet: BottomSheetFragment? = null
    /**
     * Holds the latest permission dialog, so onDestroyView can cancel it.
     */
    private var mDialogInterface: DialogInterface? = null

    // The viewer is shared through the activity's content view, as on the list screens.
    override val imageViewer: ImageViewer by lazy {
        // The lambda runs on first use, which is when onViewCreated binds the back and download
        // buttons. Without an activity it falls back to the fragment's own view.
        val container = (activity?.findViewById<ViewGroup>(android.R.id.content) ?: view) as ViewGroup
        container.findViewById<ImageViewer>(R.id.id_image_viewer)
                ?: (LayoutInflater.from(activity).inflate(R.layout.core_layout_image_viewer, container, false) as ImageViewer).apply {
                    gone()
                    container.addView(this)
                    // Setting the id lets later lookups by R.id.id_image_viewer, here or in
                    // ImageUtil.createViewer, find this viewer instead of inflating a second one.
                    id = R.id.id_image_viewer
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The route passes the article's "id" and its topic's "parent_id".
        setPresenterFactory(PresenterFactory {
            // "id" is required, and a missing one throws through the !!. A missing "parent_id"
            // becomes "".
            ArticleDetailPresenter(arguments!!.getString("id")!!, arguments!!.getString("parent_id") ?: "")
        })
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.flow_fragment_article_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        find<WebView>(R.id.flow_wv_content).webViewClient = object : WebViewClient() {
            // tcait:// links open topics, pictures and pages; any other link opens as a web page.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                // Returning true in every case stops the WebView from navigating by itself, so the
                // article page stays loaded.
                if (!presenter.dispatchUrl(this@FlowArticleDetailFragment, url)) openWebPage(url)
                return true
            }
        }
        // All four views go to onClick, which picks the action by view id.
        for (id in intArrayOf(R.id.flow_iv_praise, R.id.flow_iv_favorite, R.id.flow_iv_more, R.id.flow_tv_source_page)) {
            bindDebounced(view.findViewById(id), ::onClick)
        }
        // Retry shows loading again, and the new result arrives through onLoadSuccess,
        // onLoadFailure or onLoadDenied.
        find<Retryable>(R.id.flow_error_view).setRetryListener {
            showState(R.id.flow_loading_view)
            presenter.loadDetail()
        }
        bindDebounced(imageViewer.findViewById(R.id.core_iv_back)) { imageViewer.dismiss() }
        bindDebounced(imageViewer.findViewById(R.id.core_iv_download)) { checkAndDownloadPicture() }
        // Loading stays on screen until the presenter reports a result.
        showState(R.id.flow_loading_view)
    }

    override fun onDestroyView() {
        // The player is stopped while the view still exists, before super tears it down.
        find<MediaPlayer>(R.id.flow_media_player).stop()
        super.onDestroyView()
        // Open dialogs are cancelled so they do not stay up after the view is gone.
        mLoginDialog?.cancel()
        mDialogInterface?.cancel()
    }

    override fun onBackPressedSupport(): Boolean {
        // The || short-circuits. The player is only asked when the viewer did not take the back
        // press, and true from either one consumes it.
        return imageViewer.onBackPressed() || find<MediaPlayer>(R.id.flow_media_player).handleBackPress()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        handlePermissionResult(requestCode, grantResults)
    }

    override fun onLoadSuccess(data: FlowArticleDetail) {
        find<TextView>(R.id.flow_tv_topic).text = getString(R.string.flow_article_topic_mask, data.topic.title)
        find<TextView>(R.id.flow_tv_desc).text = data.desc
        // Null parts are dropped before joining. A null source name with time "3h" shows just
        // "3h", and if both are null the text is empty.
        find<TextView>(R.id.flow_tv_source).text = listOfNotNull(data.source?.name, data.time).joinToString("  ")
        // The source page link is only shown when there is a URL to open.
        if (data.sourceUrl.isNullOrEmpty()) find<View>(R.id.flow_tv_source_page).gone() else find<View>(R.id.flow_tv_source_page).show()
        bindImages(data)
        // The text is laid out by the page template from the article's JSON.
        val page = requireContext().assets.open("flow_article_detail.html").bufferedReader().use { it.readText() }
        // The template's __ARTICLE__ marker is replaced with the presenter's JSON. With a null
        // base URL, the page loads as about:blank.
        find<WebView>(R.id.flow_wv_content).loadDataWithBaseURL(null, page.replace("__ARTICLE__", presenter.toJson()), "text/html", "utf-8", null)
        showState(R.id.flow_sv_content)
    }

    override fun onLoadFailure(message: String) {
        // The error view holds the retry listener set in onViewCreated.
        showState(R.id.flow_error_view)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onLoadDenied() {
        // A denied article shows the empty view, which has no retry.
        showState(R.id.flow_empty_view)
    }

    override fun onVideoLoaded(data: FlowVideo) {
        find<MediaPlayer>(R.id.flow_media_player).apply {
            show()
            // The player only appears when the presenter delivers a video, and it starts at the
            // video's startTime.
            setVideoId(data.id, data.startTime)
        }
    }

    override fun onPraiseChanged(isPraised: Boolean, praiseNumber: Int) {
        find<View>(R.id.flow_iv_praise).isSelected = isPraised
        find<TextView>(R.id.flow_tv_praise_num).text = praiseNumber.toString()
    }

    override fun onPraiseCountVisibilityChanged(isVisible: Boolean) {
        if (isVisible) find<View>(R.id.flow_tv_praise_num).show() else find<View>(R.id.flow_tv_praise_num).hide()
    }

    /**
     * While a favourite request runs, a progress bar stands in for the icon. onFavoriteComplete
     * swaps them back.
     */
    override fun onFavoriteStart() {
        find<View>(R.id.flow_iv_favorite).hide()
        find<View>(R.id.flow_pb_favorite).show()
    }

    override fun onFavoriteComplete() {
        find<View>(R.id.flow_iv_favorite).show()
        find<View>(R.id.flow_pb_favorite).hide()
    }

    override fun onFavoriteChanged(isFavorite: Boolean) {
        find<View>(R.id.flow_iv_favorite).isSelected = isFavorite
    }

    /**
     * This runs once storage permission is held, and the presenter saves the picture currently
     * shown in the viewer.
     */
    fun downloadPicture() {
        presenter.loadCurrentImage(this)
    }

    fun showRationalForDownload(request: PermissionRequest) {
        // The dialog is kept so onDestroyView can cancel it.
        mDialogInterface = showRequestDialog(R.string.core_write_external_storage_rationale_message, request)
    }

    fun onDownloadPermissionNeverAskAgain() {
        mDialogInterface = showConfirmDialog()
    }

    private fun onClick(v: View) {
        when (v.id) {
            // Like and favourite belong to a user, so a logged-out user logs in first.
            R.id.flow_iv_praise -> loggedIn(v.context) { presenter.praise(this) }
            R.id.flow_iv_favorite -> loggedIn(v.context) { presenter.favorite(this) }
            R.id.flow_iv_more -> {
                // Social.LINK copies the article link. Every other target is shared through the
                // presenter.
                val sheet = mShareSheet ?: BottomSheets.createShareSheet(true) {
                    if (it == Social.LINK) presenter.copyLink() else presenter.share(this, it)
                }.also { mShareSheet = it }
                sheet.show(childFragmentManager, "article_share")
                // Counted on every opening of the sheet, not only the first.
                reportArticleMoreClick(presenter.articleId)
            }
            R.id.flow_tv_source_page -> presenter.openSource(this)
        }
    }

    /**
     * A logged-in user gets the action at once. Otherwise the reused dialog is given this action's
     * callbacks and shown, and the action runs from its success callback after the login.
     */
    private fun loggedIn(context: Context, action: () -> Unit) {
        if (UserSession.isLoggedIn()) {
            action()
        } else {
            (mLoginDialog ?: LoginDialog(context).also { mLoginDialog = it }).apply {
                setSuccessCallback { action() }
                setFailureCallback { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }
            }.show()
        }
    }

    // An image article shows its pictures above the text; a tap opens them in the viewer.
    private fun bindImages(data: FlowArticleDetail) {
        val container = find<LinearLayout>(R.id.flow_ll_images)
        container.removeAllViews()
        // Old pictures are removed first so a reload does not add them twice. A non-image article
        // ends with an empty container.
        if (!presenter.isImageArticle()) return
        // Every click shares this list. By the time of a tap it holds every picture, so with three
        // pictures a tap on the second passes all three and index 1.
        val views = ArrayList<ImageView>()
        data.images?.forEachIndexed { index, picture ->
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // Each picture is full width and 200dp high, with an 8dp gap above it.
            container.addView(imageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(200)).apply {
                topMargin = DensityUtils.dpToPx(8)
            })
            GlideApp.with(this).load(picture.middle).placeholder2().into(imageView)
            bindDebounced(imageView) { presenter.showImageViewer(this, views, index) }
            views.add(imageView)
        }
    }

    // Shows one of the content, loading, error and empty views and hides the others.
    private fun showState(id: Int) {
        // Exactly one of the four views is shown. An id outside this list hides all of them.
        for (state in intArrayOf(R.id.flow_sv_content, R.id.flow_loading_view, R.id.flow_error_view, R.id.flow_empty_view)) {
            if (state == id) find<View>(state).show() else find<View>(state).hide()
        }
    }

    /**
     * The cast is unchecked and view!! throws without a view, so this only works between
     * onViewCreated and the end of onDestroyView.
     */
    private fun <T> find(id: Int): T = view!!.findViewById<View>(id) as T
}
