// Presenter of a subscribed car series' feed (/subscription/feed): pages, like, favourite, share, copy link,
// picture preview and saving. The arguments carry the series ("serial_id") and the page's tab index.
package com.tencent.ait.flow.presenter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.Social
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerItem
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerLoader
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.utils.ClipboardUtils
import com.tencent.ait.core.RequestErrors.getErrorMessage
import com.tencent.ait.core.glide.ImageDownloader
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.flow.R
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.contract.SubscriptionView
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.data.FlowPicture
import com.tencent.ait.flow.impl.FlowArticleShareImpl

/**
 * onCreate registers three requests. load pages through refresh and sinceId. praise flips the like
 * locally, sends it and reports at once, while favorite sends first and flips isFavorite only on
 * success. Like and favourite share the article field, which is set just before each start.
 * showImages builds the viewer's start bounds from the on-screen views, and the presenter serves
 * as the viewer's image loader. downloadPicture saves the current picture through a downloader
 * made on first use and released in onDestroy.
 */
class SubscriptionPresenter(private val arguments: Bundle) : BundledPresenter<SubscriptionView>(), ImageViewerLoader<FlowPicture> {

    private val loadCode = 1
    private val likeCode = 2
    private val favoriteCode = 3

    private val service = RetrofitClient.retrofit.create(FlowApi::class.java)
    private val shareImpl by lazy { FlowArticleShareImpl() }
    private var downloader: ImageDownloader? = null

    /**
     * Defaults to true, so the first start loads the first page.
     */
    private var refresh = true
    /**
     * Set by praise or favorite just before their request starts; the request factories read it.
     */
    private lateinit var article: FlowArticle

    /** The paging cursor: the last article's id, empty for the first page. */
    var sinceId = ""
        private set

    /**
     * Becomes true after any successful page, and can also be set from outside through
     * setFirstLoad.
     */
    var isDataLoaded = false
        private set

    /**
     * For example, serial_id 42 gives "subscription_42".
     */
    val backupKey get() = "subscription_${tabId()}"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        produce(loadCode, {
            // A refresh sends an empty cursor, so the first page comes back; otherwise the stored
            // next_id is sent.
            service.loadSubscription(tabId(), if (refresh) "" else sinceId).applySchedulers().applyInterceptors()
        }, { view, page ->
            val isFinal = page.nextId == "-1"
            sinceId = page.nextId
            isDataLoaded = true
            val list = page.articles
            when {
                !refresh -> view.onMoreSuccess(list ?: emptyList(), isFinal)
                // A first page with no articles and no series is treated as empty, even when
                // topics came with it.
                list.isNullOrEmpty() && page.carSeries == null -> view.onEmpty()
                else -> view.onSuccess(list, page.carSeries, page.selectedTopics, isFinal)
            }
        }, { view, error ->
            if (refresh) view.onFailure(getErrorMessage(error)) else view.onMoreFailure(getErrorMessage(error))
        })
        // like() has flipped the flag already; the answer is not waited for.
        produce(likeCode, {
            (if (article.isPraised) service.likeArticle(article.id) else service.dislikeArticle(article.id)).applySchedulers()
        }, { _, _ -> }, { _, _ -> })
        produce(favoriteCode, {
            (if (article.isFavorite) service.removeFavourite(article.id) else service.addFavourite(article.id, article.parent.id)).applySchedulers()
        }, { view, _ ->
            article.isFavorite = !article.isFavorite
            view.onFavoriteSuccess(getApplicationContext().getString(
                    if (article.isFavorite) R.string.flow_article_favorite_success else R.string.flow_article_remove_favorite_success), article)
        }, { view, error ->
            view.onFavoriteFailure(getErrorMessage(error), article)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The downloader is null when no picture was saved.
        downloader?.release()
    }

    /** The subscribed series' id. */
    fun tabId() = arguments.getLong("serial_id")

    /** The page's place among the home tab's pages, after the topic stream and the followed feed. */
    fun tabIndex() = arguments.getInt("tab_index", 2)

    fun setFirstLoad(loaded: Boolean) {
        isDataLoaded = loaded
    }

    fun setSinceId(sinceId: String) {
        this.sinceId = sinceId
    }

    /** Loads the first page again when refresh is set, else the page after [sinceId]. */
    fun load(v: SubscriptionView, refresh: Boolean) {
        this.refresh = refresh
        start(loadCode)
    }

    fun praise(data: FlowArticle, v: SubscriptionView) {
        data.isPraised = !data.isPraised
        // For example, liking at 3 gives 4, and unliking then gives 3 again.
        data.praiseNum = if (data.isPraised) data.praiseNum + 1 else data.praiseNum - 1
        article = data
        // The view is told before the server answers. The failure handler does nothing, so the
        // local flip stays.
        start(likeCode)
        v.onLikeSuccess(data)
    }

    fun favorite(data: FlowArticle, v: SubscriptionView) {
        article = data
        start(favoriteCode)
    }

    fun share(fragment: Fragment, social: Social, data: FlowArticle) {
        shareImpl.setShareData(data.share, data.parent.title, "")
        shareImpl.setSecondaryFlag(data.isVideo)
        shareImpl.share(fragment, social)
    }

    fun copyLink(fragment: Fragment, data: FlowArticle) {
        // The clipboard entry uses the share title as its label and the link as its text.
        ClipboardUtils.copyText(getApplicationContext(), data.share.title, data.share.link)
        Toast.makeText(getApplicationContext(), R.string.core_copy_link_success, Toast.LENGTH_SHORT).show()
    }

    private var previewItems: List<ImageViewerItem> = emptyList()

    /** Opens the article's pictures from the tapped one; pictures past the views start from the last view. */
    fun showImages(v: SubscriptionView, viewer: ImageViewer, data: FlowArticle, iv: View, ivs: List<View>) {
        // An article with no images opens nothing.
        val pictures = data.images ?: return
        val location = IntArray(2)
        previewItems = pictures.indices.map { i ->
            val view = ivs[minOf(i, ivs.size - 1)]
            // The same array is reused for each view, and its values are copied into the item
            // before the next call.
            view.getLocationInWindow(location)
            ImageViewerItem().apply {
                width = view.width
                height = view.height
                x = location[0]
                y = location[1]
            }
        }
        viewer.imageData = pictures
        viewer.viewData = previewItems
        // The tapped view's tag holds its picture. If that picture is not found, indexOf gives -1
        // and the viewer opens at 0.
        viewer.currentPosition = pictures.indexOf(iv.getTag(R.id.flow_id_article_image)).coerceAtLeast(0)
        viewer.imageLoader = this
        v.onPreviewStart(viewer)
    }

    fun showMoreImages(v: SubscriptionView, viewer: ImageViewer, data: FlowArticle, ivs: List<View>) {
        // Opens at the picture tagged on the last view.
        showImages(v, viewer, data, ivs[ivs.size - 1], ivs)
    }

    fun downloadPicture(viewer: ImageViewer) {
        // imageData holds the FlowPictures set in showImages, so the cast matches what was put
        // there.
        val picture = viewer.imageData[viewer.currentPosition] as FlowPicture
        downloader = downloader ?: ImageDownloader()
        // Saves the middle size, the same size the viewer shows.
        downloader?.download(picture.middle)
    }

    override fun loadImage(position: Int, source: FlowPicture, imageView: ImageView) {
        GlideApp.with(imageView).load(source.middle).placeholder2().into(imageView)
    }
}
