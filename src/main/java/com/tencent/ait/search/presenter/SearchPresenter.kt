// Base presenter of a search result page: searches a keyword page by page, and acts on the articles it shows
// (favourite, share, copy link, picture preview and saving).
package com.tencent.ait.search.presenter

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.utils.ClipboardUtils
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.Social
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.social.appendSocialType
import com.calradex.arch.social.shareLinkToQq
import com.calradex.arch.social.shareLinkToWeChat
import com.calradex.arch.social.shareTextToQq
import com.calradex.arch.social.shareToWeibo
import com.calradex.arch.social.shareWebPageToWeChat
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerItem
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerLoader
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.tencent.ait.core.RequestErrors.getErrorMessage
import com.tencent.ait.core.glide.ImageDownloader
import com.tencent.ait.search.AbsSearchResultFragment
import com.tencent.ait.search.R
import com.tencent.ait.search.SearchUtils
import com.tencent.ait.search.api.SearchApi
import com.tencent.ait.search.contract.SearchResultCallback
import com.tencent.ait.search.data.SearchResultArticle
import com.tencent.ait.search.data.SearchResultArticleImage
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.Factory

abstract class SearchPresenter<V : SearchResultCallback>(args: Bundle) : BundledPresenter<V>(), ImageViewerLoader<SearchResultArticleImage> {

    companion object {
        private const val REQUEST_SEARCH = 1
        private const val REQUEST_MORE = 2
    }

    /** The page's name in statistics, given by the pager. */
    val pageName: String = args.getString("page_name", "")

    /** The keyword this page shows results for; null before its first search. */
    var currentKeyword: String? = null
        private set

    private var mPage = 1

    protected val service: SearchApi = RetrofitClient.retrofit.create(SearchApi::class.java)

    private val mDisposables = CompositeDisposable()

    private var mDownloader: ImageDownloader? = null

    /**
     * One page (from 1) of the rows to show for the keyword, and whether another page follows.
     */
    protected abstract fun request(keyword: String, page: Int): Observable<Pair<List<Parcelable>, Boolean>>

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        currentKeyword = bundle?.getString("keyword")
        mPage = bundle?.getInt("page", 1) ?: 1
        produce(REQUEST_SEARCH, Factory { request(currentKeyword ?: "", 1).applySchedulers() },
                BiConsumer<V, Pair<List<Parcelable>, Boolean>> { v, (rows, hasMore) ->
                    mPage = 1
                    if (rows.isEmpty()) {
                        v.onEmpty(getApplicationContext().getString(R.string.search_empty))
                    } else {
                        v.onSuccess(rows, !hasMore)
                    }
                },
                BiConsumer<V, Throwable> { v, e -> v.onFailure(getErrorMessage(e)) })
        produce(REQUEST_MORE, Factory { request(currentKeyword ?: "", mPage + 1).applySchedulers() },
                BiConsumer<V, Pair<List<Parcelable>, Boolean>> { v, (rows, hasMore) ->
                    mPage++
                    v.onMoreSuccess(rows, !hasMore)
                },
                BiConsumer<V, Throwable> { v, e -> v.onMoreFailure(getErrorMessage(e)) })
    }

    override fun onSave(state: Bundle) {
        super.onSave(state)
        state.putString("keyword", currentKeyword)
        state.putInt("page", mPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposables.clear()
    }

    /**
     * Searches from the first page; a page still loading more for the old keyword is dropped.
     */
    fun search(keyword: String?) {
        currentKeyword = keyword
        stop(REQUEST_MORE)
        start(REQUEST_SEARCH)
    }

    fun refresh() {
        stop(REQUEST_MORE)
        start(REQUEST_SEARCH)
    }

    fun loadMore() {
        start(REQUEST_MORE)
    }

    /**
     * Adds the article to the favourites, or removes it when it is one already.
     */
    fun favorite(data: SearchResultArticle, callback: SearchResultCallback) {
        val add = !data.isFavorite
        val request = if (add) service.addFavourite(data.id, data.parent.id) else service.removeFavourite(data.id)
        mDisposables.add(request.applySchedulers().applyInterceptors().subscribe({
            data.isFavorite = add
            val message = getApplicationContext().getString(if (add) R.string.search_favorite_added else R.string.search_favorite_removed)
            callback.onFavoriteSuccess(message, data)
        }, {
            callback.onFavoriteFailure(getErrorMessage(it), data)
        }))
    }

    /**
     * Shares the article's link, with the platform appended to it; a share without a picture
     * takes the topic's.
     */
    fun share(fragment: Fragment, social: Social, data: SearchResultArticle) {
        val share = data.share ?: return
        val image = if (share.image.isEmpty()) data.parent.image else share.image
        val link = share.link.appendSocialType(social)
        val desc = "来自\"${share.desc}\""
        val callback = ToastShareCallback()
        when (social) {
            Social.WECHAT -> fragment.shareWebPageToWeChat(share.title, desc, image, link, callback)
            Social.TIMELINE -> fragment.shareLinkToWeChat(share.title, desc, image, link, callback)
            Social.WEIBO -> fragment.shareToWeibo("${share.title} $link", image, link, callback)
            Social.QQ -> fragment.shareLinkToQq(share.title, desc, image, link, null, callback)
            Social.QZONE -> fragment.shareTextToQq(share.title, desc, image, link, null, callback)
            Social.LINK -> copyLink(data)
        }
    }

    fun copyLink(data: SearchResultArticle) {
        val share = data.share ?: return
        ClipboardUtils.copyText(getApplicationContext(), share.title, share.link)
        Toast.makeText(getApplicationContext(), R.string.core_copy_link_success, Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens the article's pictures in the viewer, starting at the clicked one; each picture opens
     * from (and closes back to) its image view, the pictures past the last view from the last one.
     * The page's videos pause meanwhile, and the viewer's download button saves the picture shown.
     */
    fun showImages(fragment: AbsSearchResultFragment<*, *>, viewer: ImageViewer, data: SearchResultArticle, views: List<ImageView>, clicked: ImageView) {
        val images = data.images ?: return
        val location = IntArray(2)
        viewer.viewData = images.indices.map { index ->
            val view = views[minOf(index, views.size - 1)]
            view.getLocationInWindow(location)
            ImageViewerItem().apply {
                x = location[0]
                y = location[1]
                width = view.width
                height = view.height
            }
        }
        viewer.imageData = images
        viewer.currentPosition = views.indexOf(clicked).coerceAtLeast(0)
        viewer.imageLoader = this
        viewer.findViewById<View>(R.id.core_iv_download).setOnClickListener { SearchUtils.downloadPicture(fragment) }
        fragment.tryPauseVideos()
        fragment.onPreviewStart(viewer)
    }

    /**
     * Saves the picture the viewer shows to the gallery.
     */
    fun saveImage(viewer: ImageViewer) {
        val image = viewer.imageData.getOrNull(viewer.currentPosition) as? SearchResultArticleImage ?: return
        (mDownloader ?: ImageDownloader().also { mDownloader = it }).download(image.url)
    }

    override fun loadImage(position: Int, source: SearchResultArticleImage, imageView: ImageView) {
        GlideApp.with(imageView).load(source.url).into(imageView)
    }
}
