/*
 * Drives an article feed screen. onCreate registers one request per id, each with a request
 * builder and handlers for success and failure, and then starts the cached load; the public
 * methods start those ids later. Like and favourite actions first store their target article in a
 * field, and the request builder reads that field when it runs. Favourite states are refreshed
 * through a queue of article batches. Image preview builds on-screen geometry for the viewer and
 * acts as its image loader.
 */
package com.tencent.ait.flow.presenter

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerItem
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerLoader
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.utils.ClipboardUtils
import com.tencent.ait.core.RequestErrors.getErrorMessage
import com.tencent.ait.core.glide.ImageDownloader
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.core.service.IShare
import com.tencent.ait.flow.R
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.data.FlowPicture
import com.tencent.ait.flow.impl.FlowArticleShareImpl
import com.tencent.ait.flow.reportArticleShareFail
import com.tencent.ait.flow.reportArticleShareItemClick
import com.tencent.ait.flow.reportArticleShareSuccess
import com.tencent.ait.flow.view2.FlowArticleListView

/**
 * Works with a FlowArticleListView; as an ImageViewerLoader it supplies pictures to the preview
 * viewer.
 */
class FlowArticlePresenter(val mFlowId: String, private val mFlowTitle: String, val mChannelId: String, private val mImage: String) : BundledPresenter<FlowArticleListView>(), ImageViewerLoader<FlowPicture> {

    /**
     * Request ids passed to produce, start and stop; each one has to be distinct so that each id
     * maps to a single request.
     */
    private val mLoadId = 1
    private val mRefreshId = 2
    private val mLoadMoreId = 3
    private val mPraiseId = 4
    private val mFavoriteId = 5
    private val mFavoriteRefreshId = 6

    private val mService = RetrofitClient.retrofit.create(FlowApi::class.java)

    private val mShareImpl by lazy { FlowArticleShareImpl() }

    /**
     * Built lazily and reused for every share. It reports the result against mSharedArticle, which
     * share() sets before sharing, and reports nothing while that field is null.
     */
    private val mShareCallBack: ToastShareCallback by lazy {
        object : ToastShareCallback() {
            override fun onSuccess(social: Social, message: String) {
                super.onSuccess(social, message)
                mSharedArticle?.let {
                    reportArticleShareSuccess(social, it.id, it.type)
                }

            }

            override fun onFailure(social: Social, message: String) {
                super.onFailure(social, message)
                mSharedArticle?.let {
                    reportArticleShareFail(social, it.id, it.type, message)
                }
            }
        }
    }

    /**
     * Pending batches for the favourite refresh; each run of that request removes the head batch.
     */
    private val mArticlesList = ArrayList<List<FlowArticle>>()

    val isLoaded: Boolean
        get() = mLoaded
    private var mLoaded: Boolean = false
    /**
     * Last page loaded: the load and the refresh reset it to 1, and a successful load more
     * increments it.
     */
    var mPage = 1

    /**
     * Set by favorite() and like() just before they start mFavoriteId or mPraiseId, whose builders
     * and handlers read these fields.
     */
    private lateinit var mArticle: FlowArticle
    private lateinit var mPraiseArticle: FlowArticle
    /**
     * Assigned in previewImages; getPreviewItem reads it, so a preview must be built first.
     */
    private lateinit var mPreviewItems: List<ImageViewerItem>

    private var mImageLoader: ImageDownloader? = null
    private var mSharedArticle: FlowArticle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached first page. It counts as the last page when it holds fewer than 20 articles, so
        // 15 articles means there is nothing more to load; errors and null articles leave the view
        // unchanged.
        produce(mLoadId, { mService.loadCachedTopicFeed(mFlowId, mChannelId).applySchedulers().applyInterceptors() }, { view, value ->
            mLoaded = true
            mPage = 1
            val articles = value.articles
            if (articles != null) {
                view.onLoadSuccess(articles, articles.size < 20)
            }
        }, { _, _ -> })

        produce(mRefreshId, { mService.loadTopicFeed(mFlowId, mChannelId).applySchedulers().applyInterceptors() }, { view, value ->
            stop(mLoadId)
            mLoaded = true
            mPage = 1
            val articles = value.articles
            if (articles != null) {
                view.onLoadSuccess(articles, !value.hasNext)
            } else {
                view.onLoadFailure(getErrorMessage(null))
            }
        }, { view, throwable ->
            view.onLoadFailure(getErrorMessage(throwable))
        })


        // Asks for mPage + 1. mPage only advances on success, so a failed load more asks for the
        // same page again.
        produce(mLoadMoreId, { mService.loadTopicFeedPage(mFlowId, mChannelId, mPage + 1).applySchedulers().applyInterceptors() }, { view, value ->
            stop(mLoadMoreId)
            mPage++
            val articles = value.articles
            if (articles != null) {
                view.onLoadMoreSuccess(articles, !value.hasNext)
            } else {
                view.onLoadMoreFailure(getErrorMessage(null))
            }
        }, { view, throwable ->
            view.onLoadMoreFailure(getErrorMessage(throwable))
        })

        produce(mPraiseId, {
            // like() has already flipped isPraised, so true means the user just liked the article;
            // empty handlers mean a failure does not undo the local count.
            if (mPraiseArticle.isPraised)
                mService.likeArticle(mPraiseArticle.id).applySchedulers()
            else
                mService.dislikeArticle(mPraiseArticle.id).applySchedulers()
        }, { _, _ -> }, { _, _ -> })

        produce(mFavoriteId, {
            // Chooses remove or add from the state before the request; on success the handler
            // flips the flag and picks the matching message, and on error the flag is left as it
            // was.
            if (mArticle.isFavorite)
                mService.removeFavourite(mArticle.id).applySchedulers()
            else
                mService.addFavourite(mArticle.id, mFlowId).applySchedulers()
        }, { view, value ->
            if (mArticle.isFavorite) {
                mArticle.isFavorite = false
                val message = getApplicationContext().getString(R.string.flow_article_remove_favorite_success)
                view.onFavoriteSuccess(message, mArticle)
            } else {
                mArticle.isFavorite = true
                val message = getApplicationContext().getString(R.string.flow_article_favorite_success)
                view.onFavoriteSuccess(message, mArticle)
            }
        }, { view, throwable ->
            val message = getErrorMessage(throwable)
            view.onFavoriteError(message, mArticle)
        })

        // Takes the next batch of articles and keeps requesting until all batches are refreshed
        produce(mFavoriteRefreshId, {
            // removeAt(0) throws on an empty list, so this id is only started when a batch is
            // queued: from addArticles after a non-empty add, or from the success handler below.
            // The ids are joined with commas, so ids a, b and c give "a,b,c".
            val articles = mArticlesList.removeAt(0)
            mService.refreshFavourites(articles.joinToString(",") {
                it.id
            }).applySchedulers().applyInterceptors()
        }, { view, value ->
            view.onFavoriteRefreshed(value)
            // Chains the requests: 120 articles queued as 50, 50 and 20 produce three requests one
            // after another.
            if (mArticlesList.isNotEmpty()) {
                start(mFavoriteRefreshId)
            }
        })

        start(mLoadId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The downloader exists only if a preview image was downloaded.
        mImageLoader?.release()
    }

    fun refresh() {
        start(mRefreshId)
    }

    fun loadMore() {
        start(mLoadMoreId)
    }

    fun share(f: Fragment, social: Social, data: FlowArticle) {
        // Stored before sharing so the callback can report against this article.
        mSharedArticle = data
        prepareShare(data).share(f, social)
        reportArticleShareItemClick(social, data.id, data.type)
    }

    fun prepareShare(data: FlowArticle): IShare {
        // The one share object is reconfigured on each call, with isVideo passed as the secondary
        // flag.
        mShareImpl.setShareData(data.share, mFlowTitle, mImage)
        mShareImpl.setSecondaryFlag(data.isVideo)
        mShareImpl.setCallBack(mShareCallBack)
        return mShareImpl
    }

    fun  favorite(data: FlowArticle) {
        mArticle = data
        start(mFavoriteId)
    }

    fun  copyLink(data: FlowArticle) {
        // Takes the first and fourth components of the share data as the clipboard label and text.
        val (title, _, _, link) = data.share
        ClipboardUtils.copyText(getApplicationContext(), title, link)
        val toast = Toast.makeText(getApplicationContext(), R.string.core_copy_link_success, Toast.LENGTH_SHORT)
        toast.show()
    }

    fun  like(data: FlowArticle, v: FlowArticleListView) {
        // Optimistic update: an unpraised article with 10 likes becomes praised with 11, and the
        // view is told at once without waiting for the request.
        data.isPraised = !data.isPraised
        data.praiseNum = if (data.isPraised) data.praiseNum + 1 else data.praiseNum - 1
        mPraiseArticle = data
        start(mPraiseId)
        v.onLikeSuccess(data)
    }

    // Favourite states are refreshed in batches of 50 articles
    fun  addArticles(data: List<FlowArticle>) {
        if (data.isEmpty()) return
        // chunked(50) splits 120 articles into 50, 50 and 20, and these are appended behind any
        // batches still queued.
        mArticlesList.addAll(data.chunked(50))
        start(mFavoriteRefreshId)
    }

    fun  previewImages(v: FlowArticleListView, viewer: ImageViewer, data: FlowArticle, iv: View, ivs: List<View>) {
        // The picture shown by the tapped view is kept in its tag; indexOf on the image list turns
        // it into the start position.
        val current = iv.getTag(R.id.flow_id_article_image)
        // Returns early when the article has no images.
        val allImages = (ArrayList(data.images ?: return) as ArrayList<FlowPicture>)
        val size = allImages.size
        val items = ArrayList<ImageViewerItem>(size)
        val sSize = ivs.size
        val location = IntArray(2)
        // Images beyond the available views reuse the last view's bounds
        for (i in 0 until size) {
            val view = if (i >= sSize) ivs[sSize - 1] else ivs[i]
            // One array is reused for every view; it receives the window x and y of that view.
            view.getLocationInWindow(location)
            items.add(ImageViewerItem().apply {
                width = view.right - view.left
                height = view.bottom - view.top
                x = location[0]
                y = location[1]
            })
        }
        mPreviewItems = items

        viewer.apply {
            val viewData = mPreviewItems
            imageData = allImages
            this.viewData = viewData
            val currentIndex = allImages.indexOf(current)
            // An index past the geometry list falls back to the first image.
            currentPosition = (if (currentIndex >= viewer.viewData.size) 0 else currentIndex)
            // Makes the viewer call loadImage on this presenter for each page.
            imageLoader = this@FlowArticlePresenter
            v.onPreviewStart(this)
        }
    }

    fun  previewImagesAtLast(v: FlowArticleListView, viewer: ImageViewer, data: FlowArticle, ivs: List<View>) {
        // Starts the preview at the picture tagged on the last view.
        previewImages(v, viewer, data, ivs[ivs.size - 1], ivs)
    }

    fun  getPreviewItem(i: Int): ImageViewerItem? {
        // Returns null for a position outside the preview items instead of throwing.
        return if (i in 0 until mPreviewItems.size) {
            mPreviewItems[i]
        } else {
            null
        }
    }


    fun  loadPreviewImage(viewer: ImageViewer) {
        viewer.apply {
            // Reads the url component of the picture at the viewer's current position; the
            // downloader is created once and reused until onDestroy releases it.
            val (_, url) = imageData[currentPosition] as FlowPicture
            mImageLoader = mImageLoader ?: ImageDownloader()
            mImageLoader?.download(url)
        }
    }

    override fun loadImage(position: Int, source: FlowPicture, imageView: ImageView) {
        // Loads the middle-size picture. When it is ready it records the drawable's intrinsic size
        // on the preview item for that position, which getPreviewItem skips when the position is
        // out of range.
        GlideApp.with(imageView)
                .load(source.middle)
                .placeholder2()
                .crossFade()
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        imageView.setImageDrawable(resource)
                        getPreviewItem(position)?.imageWidth = resource.intrinsicWidth
                        getPreviewItem(position)?.imageHeight = resource.intrinsicHeight
                    }
                })
    }
}
