/*
 * Drives a feed list screen: it fetches personal or hot article lists, pages through them, and
 * sends like, favorite, share and copy-link actions while updating the attached FlowListView. Each
 * request id is first paired through produce in onCreate with an observable factory and view
 * callbacks, and public methods then trigger it with start(id). The factories read the mutable
 * fields refreshId, pageNumber, nextId and article at the moment they run, so callers set those
 * fields before calling start. The class also acts as the ImageViewer's loader and page callback,
 * sharing the previewItems and previewArticle state that previewImages fills in.
 */
package com.tencent.ait.flow.presenter

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.image.GlideApp
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.Result
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.social.data.User
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerItem
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerLoader
import com.calradex.arch.thirdparty.layout.viewer.callback.ImageViewerCallback
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.thirdparty.layout.viewer.widget.ScaleImageView
import com.calradex.arch.utils.ClipboardUtils
import com.calradex.arch.utils.Logger
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.core.glide.ImageDownloader
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.core.service.INumberUpdate
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.core.user.UserStateBus
import com.tencent.ait.core.user.UserStateSubscriber
import com.tencent.ait.flow.R
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.data.FlowArticles
import com.tencent.ait.flow.data.FlowNewCount
import com.tencent.ait.flow.data.FlowPicture
import com.tencent.ait.flow.impl.FlowArticleShareImpl
import com.tencent.ait.flow.reportArticleCardCollect
import com.tencent.ait.flow.reportArticleCardLike
import com.tencent.ait.flow.reportArticleCopyLink
import com.tencent.ait.flow.reportArticlePicPdpu
import com.tencent.ait.flow.reportArticleSavePic
import com.tencent.ait.flow.reportArticleShareFail
import com.tencent.ait.flow.reportArticleShareItemClick
import com.tencent.ait.flow.reportArticleShareSuccess
import com.tencent.ait.flow.view2.FlowListView
import io.reactivex.Observable

class FlowPresenter : BundledPresenter<FlowListView>(),
    ImageViewerLoader<FlowPicture>, ImageViewerCallback {

    /**
     * Filled in by ARouter injection in init; it may stay null, so every use goes through a safe
     * call.
     */
    @JvmField @Autowired(name = "/service/number_update")
    var numberUpdater: INumberUpdate? = null

    /**
     * Request ids passed to produce, start and stop; each value must stay distinct. FLOW_PERSONAL
     * and FLOW_HOT also serve as the values of refreshId.
     */
    private val REQUEST_REFRESH = 0x01
    private val FLOW_PERSONAL = 0x02
    private val FLOW_HOT = 0x03
    private val REQUEST_LOAD_MORE = 0x04
    private val REQUEST_LIKE = 0x05
    private val REQUEST_FAVORITE = 0x06

    private var nextId: String? = null
    /**
     * Picks the personal feed when a user is logged in at construction time, and the hot feed
     * otherwise; isHotMode and both list factories branch on it.
     */
    private var refreshId: Int =
        if (UserSession.isLoggedIn()) FLOW_PERSONAL else FLOW_HOT
    private var pageNumber = 1
    private var lastScrollPosition: Int = -1


    /**
     * Stays false until the first onTakeView finishes, so the unread-count check only runs when a
     * view is attached again later.
     */
    private var hasLoaded = false

    private val shareHelper: FlowArticleShareImpl by lazy { FlowArticleShareImpl() }
    private val flowApi: FlowApi = RetrofitClient.retrofit.create(FlowApi::class.java)
    private lateinit var article: FlowArticle

    init {
        ARouter.getInstance().inject(this)
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Loads the cached list for the current login state. A non-empty cache is shown directly,
        // while an empty cache or an error falls through to a network load of the default feed.
        produce<FlowArticles>(REQUEST_REFRESH, {
            val source =
                if (UserSession.isLoggedIn())
                    flowApi.loadCareListCache()
                else
                    flowApi.loadHotCareListCache()
            source.applySchedulers().applyInterceptors()
        }, { view, articles ->
            val list = articles.articles
            if (list.isNullOrEmpty()) {
                resetToDefaultFlow()
            } else {
                view.onCacheLoaded(list, articles.isHot, articles.nextId == "-1")
            }
        }, { _, _ ->
            resetToDefaultFlow()
        })
        // Registers FLOW_PERSONAL and FLOW_HOT before refreshFlow below can start anything that
        // depends on them.
        loadFlowData()
        // Requests page pageNumber + 1 using the cursor nextId. For example, right after a refresh
        // pageNumber is 1, so page 2 is fetched, and a non-null result raises pageNumber to 2.
        produce<FlowArticles>(REQUEST_LOAD_MORE, {
            (
                (if (refreshId == FLOW_PERSONAL) {
                    flowApi.loadCacheList(pageNumber + 1, nextId)
                } else {
                    flowApi.loadHotCareList(pageNumber + 1, nextId)
                }).applySchedulers()
            ).applyInterceptors()
        }, { view, articles ->
            stop(REQUEST_LOAD_MORE)
            // The cursor is updated even when the list is null, so the next load-more uses the
            // server's latest nextId.
            nextId = articles.nextId
            val list = articles.articles
            if (list != null) {
                pageNumber++
                view.onLoadMoreSuccess(list, articles.nextId == "-1")
            } else {
                view.onLoadMoreFailure(RequestErrors.getErrorMessage(null))
            }
        }, { view, throwable ->
            view.onLoadMoreFailure(RequestErrors.getErrorMessage(throwable))
        })
        // like() has already flipped isPraised, so true here means the user just liked the article
        // and likeArticle is sent. Success needs no view work because the change was shown before
        // the request.
        produce<Result<Any>>(REQUEST_LIKE, {
            (if (article.isPraised)
                flowApi.likeArticle(article.id)
            else
                flowApi.dislikeArticle(article.id)).applySchedulers()
        }, { _, _ ->
            // nop.
        })
        // Unlike REQUEST_LIKE, the flag is not flipped beforehand: a favorite article is removed,
        // and the local flag is flipped only in the success callback below.
        produce<Result<Any>>(REQUEST_FAVORITE, {
            (if (article.isFavorite)
                flowApi.removeFavourite(article.id)
            else
                flowApi.addFavourite(article.id, article.parent.id)).applySchedulers()
        }, { view, _ ->
            if (article.isFavorite) {
                article.isFavorite = false
                view.onFavoriteSuccess(
                    getApplicationContext().getString(R.string.flow_article_remove_favorite_success),
                    article
                )
            } else {
                article.isFavorite = true
                view.onFavoriteSuccess(
                    getApplicationContext().getString(R.string.flow_article_favorite_success),
                    article
                )
            }
        }, { view, throwable ->
            view.onFavoriteError(RequestErrors.getErrorMessage(throwable), article)
        })

        refreshFlow()
    }

    // ([个人] || [热门]) && FlowArticles
    private fun loadFlowData() {
        // One factory and one pair of callbacks serve both feed ids; the endpoint is chosen from
        // refreshId when the request runs, not from which id was started.
        val observable: () -> Observable<FlowArticles> = {
            (
                (if (refreshId == FLOW_PERSONAL) {
                    flowApi.loadCacheList()
                } else {
                    flowApi.loadHotCareList()
                }).applySchedulers()
            ).applyInterceptors()
        }
        // Stops the cache request and resets the stored "flow_care" unread count to 0 once fresh
        // data arrives.
        val onNext: (FlowListView, FlowArticles) -> Unit = { view, articles ->
            stop(REQUEST_REFRESH)
            numberUpdater?.putParcelable("flow_care", FlowNewCount(0))
            nextId = articles.nextId
            val list = articles.articles
            if (list.isNullOrEmpty()) {
                // An empty personal feed switches refreshId to FLOW_HOT and starts the hot
                // request; the run block assigns the field and then returns it as the id. An empty
                // hot feed reports an empty state instead.
                if (refreshId == FLOW_PERSONAL) {
                    Logger.info("个人动态数据为空，尝试加载热门动态")
                    start(FLOW_HOT.run {
                        refreshId = this
                        refreshId
                    })
                } else {
                    pageNumber = 1
                    Logger.info("动态数据为空，此时为${if (refreshId == FLOW_PERSONAL) "个人" else "热门"}动态")
                    view.onLoadEmpty()
                }
            } else {
                pageNumber = 1
                Logger.info("动态刷新成功，此时为${if (refreshId == FLOW_PERSONAL) "个人" else "热门"}动态")
                view.onLoadSuccess(list, articles.isHot, articles.nextId == "-1")
                // The new-item count is only forwarded when it is non-zero.
                if (articles.newCount != 0) {
                    view.onNewCountLoaded(articles.newCount)
                }
            }
        }
        val onError: (FlowListView, Throwable) -> Unit = { view, throwable ->
            view.onLoadFailure(RequestErrors.getErrorMessage(throwable))
        }
        produce(FLOW_PERSONAL, observable, onNext, onError)
        produce(FLOW_HOT, observable, onNext, onError)
    }

    /*
     * 更新所有账号状态
     */
    private val loginListener = object : UserStateSubscriber() {
        // Any login change cancels both feed requests and reloads through the cache path. On
        // logout the view is only told when it was showing the personal feed, since the hot feed
        // does not depend on the user.
        override fun onStateChanged(isLoggedIn: Boolean, user: User?) {
            stop(FLOW_PERSONAL)
            stop(FLOW_HOT)
            refreshFlow()
            if (isLoggedIn)
                setViewAction { v ->
                    v.onLogin()
                    v.onAutoRefresh(true)
                }
            else {
                if (refreshId == FLOW_PERSONAL)
                    setViewAction { v ->
                        v.onLogout()
                        v.onAutoRefresh(true)
                    }
            }
        }
    }

    /**
     * Unsubscribes from login events, pairing with the subscribe in onTakeView.
     */
    override fun onDropView() {
        super.onDropView()
        UserStateBus.unsubscribe(loginListener)
    }

    private var imageLoader: ImageDownloader? = null

    /**
     * Releases the downloader only if loadPreviewImage ever created one.
     */
    override fun onDestroy() {
        super.onDestroy()
        imageLoader?.release()
    }

    override fun onTakeView(view: FlowListView?) {
        // Subscribes before the view is attached, so login changes are handled while this
        // presenter holds a view.
        UserStateBus.subscribe(loginListener)
        super.onTakeView(view)
        if (hasLoaded) {
            // On a repeat attach, a stored unread count above 0 asks the view to refresh itself;
            // the value is cast to FlowNewCount, the type loadFlowData stores.
            numberUpdater?.getParcelable("flow_care")?.let {
                val data = it as FlowNewCount
                if (data.count > 0) {
                    view?.onAutoRefresh(false)
                }
            }
        }
        hasLoaded = true
    }

    /**
     * Remembers the article being shared so the asynchronous callbacks below can report against
     * it.
     */
    private var shareArticle: FlowArticle? = null
    private val shareCallback: ToastShareCallback by lazy {
        object : ToastShareCallback() {
            override fun onSuccess(social: Social, message: String) {
                super.onSuccess(social, message)
                shareArticle?.let {
                    reportArticleShareSuccess(
                        social,
                        it.id,
                        it.type,
                        isHotMode
                    )
                }
            }

            override fun onFailure(social: Social, message: String) {
                super.onFailure(social, message)
                shareArticle?.let {
                    reportArticleShareFail(
                        social,
                        it.id,
                        it.type,
                        message,
                        isHotMode
                    )
                }


            }
        }
    }

    /**
     * True for the hot feed and for any refreshId other than FLOW_PERSONAL.
     */
    val isHotMode: Boolean
        get() = refreshId != FLOW_PERSONAL

    fun refreshFlow() {
        start(REQUEST_REFRESH)
    }

    /**
     * Sets refreshId to match the current login state, then starts that feed's request.
     */
    fun resetToDefaultFlow() {
        start(
            (if (UserSession.isLoggedIn()) FLOW_PERSONAL else FLOW_HOT).run {
                refreshId = this
                refreshId
            }
        )
    }

    fun loadMore() {
        start(REQUEST_LOAD_MORE)
    }

    /**
     * Configures the shared helper with this article and the reporting callback before sharing;
     * the empty string is passed as the third share argument.
     */
    fun share(fragment: Fragment, social: Social, data: FlowArticle) {
        shareArticle = data
        shareHelper.setShareData(data.share, data.parent.title, "")
        shareHelper.setSecondaryFlag(data.isVideo)
        shareHelper.setCallBack(shareCallback)
        shareHelper.share(fragment, social)
        reportArticleShareItemClick(social, data.id, data.type, isHotMode)
    }

    /**
     * Updates the article before the request runs: for example, isPraised false with praiseNum 10
     * becomes true with 11, and REQUEST_LIKE then calls likeArticle. The view is told at once,
     * without waiting for the server.
     */
    fun like(data: FlowArticle, v: FlowListView) {
        data.isPraised = !data.isPraised
        data.praiseNum = if (data.isPraised) data.praiseNum + 1 else data.praiseNum - 1
        article = data
        start(REQUEST_LIKE)
        v.onLikeSuccess(data)
        reportArticleCardLike(data.id, data.isPraised)
    }

    /**
     * Reports the target state, the opposite of the current isFavorite flag; the flag itself
     * changes only after the request succeeds.
     */
    fun favorite(data: FlowArticle) {
        article = data
        reportArticleCardCollect(data.id, !data.isFavorite)
        start(REQUEST_FAVORITE)
    }

    /**
     * Copies the share title and link to the clipboard and confirms with a toast; the report uses
     * data.link rather than the share link.
     */
    fun copyLink(data: FlowArticle) {
        ClipboardUtils.copyText(
            getApplicationContext(),
            data.share.title,
            data.share.link
        )
        Toast.makeText(
            getApplicationContext(),
            R.string.core_copy_link_success,
            Toast.LENGTH_SHORT
        ).show()
        reportArticleCopyLink(data.id, data.link)
    }

    private var previewArticle: FlowArticle? = null

    private lateinit var previewItems: List<ImageViewerItem>

    /**
     * Builds one viewer item per picture from the window position and size of its thumbnail view.
     * If there are more pictures than views, the extra pictures reuse the last view: with 5
     * pictures and 3 views, pictures 3 and 4 both take ivs[2]. Nothing happens when data.images is
     * null.
     */
    fun previewImages(v: FlowListView, viewer: ImageViewer, data: FlowArticle, iv: View, ivs: List<View>) {
        previewArticle = data
        // Reset to -1 so the first onPageSelected at any position of 0 or more is reported as a
        // forward move.
        lastScrollPosition = -1
        val tag = iv.getTag(R.id.flow_id_article_image)
        data.images?.let {
            val images = arrayListOf<FlowPicture>()
            images.addAll(it)
            val pCount = images.size
            val list = ArrayList<ImageViewerItem>(pCount)
            val vCount = ivs.size
            // A single array is reused for every view; its values are copied into the item before
            // the next call overwrites them.
            val location = IntArray(2)
            for (i in 0 until pCount) {
                ivs[if (i >= vCount) vCount - 1 else i].let {
                    it.getLocationInWindow(location)
                    val item = ImageViewerItem()
                    item.width = it.right - it.left
                    item.height = it.bottom - it.top
                    item.x = location[0]
                    item.y = location[1]
                    list.add(item)
                }
            }
            previewItems = list
            viewer.also {
                it.imageData = images
                it.viewData = previewItems
                // The start page is the index of the clicked view's tagged picture, set to 0 when
                // that index is past the end of the view list.
                var index = images.indexOf(tag)
                if (index >= it.viewData.size) index = 0
                it.currentPosition = index
                it.imageLoader = this
                it.pageCallback = this
            }
            v.onPreviewStart(viewer)
        }
    }

    /**
     * Opens the viewer as if the last thumbnail had been tapped, so that view's tag picks the
     * start page.
     */
    fun previewImagesAtLast(v: FlowListView, viewer: ImageViewer, data: FlowArticle, ivs: List<View>) {
        previewImages(v, viewer, data, ivs[ivs.size - 1], ivs)
    }

    /**
     * Returns null for any index outside the list; previewItems must already have been set by
     * previewImages.
     */
    fun getPreviewItem(index: Int) : ImageViewerItem? {
        return when {
            index >= 0 && index < previewItems.size -> previewItems[index]
            else -> null
        }
    }

    fun loadPreviewImage(viewer: ImageViewer) {
        // Takes the second component of the current FlowPicture as the download URL; the
        // downloader is created on first use and released in onDestroy.
        val (_, url) = viewer.imageData[viewer.currentPosition] as FlowPicture
        if (imageLoader == null) imageLoader = ImageDownloader()
        imageLoader?.download(url)
        previewArticle?.let {
            reportArticleSavePic(it.id)
        }
    }

    /**
     * Loads the middle-size image and, once it is ready, records its intrinsic size on the
     * matching preview item, if that item exists.
     */
    override fun loadImage(position: Int, source: FlowPicture, imageView: ImageView) {
            GlideApp.with(imageView)
                .load(source.middle)
                .crossFade()
                .placeholder2()
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        imageView.setImageDrawable(resource)
                        getPreviewItem(position)?.imageWidth = resource.intrinsicWidth
                        getPreviewItem(position)?.imageHeight = resource.intrinsicHeight
                    }
                })
    }

    /**
     * Reports whether the page moved forward compared with the last selected position, then stores
     * the current position for the next comparison.
     */
    override fun onPageSelected(position: Int, view: ScaleImageView?) {
        previewArticle?.let {
            reportArticlePicPdpu(it.id, position > lastScrollPosition)
        }
        lastScrollPosition = position
    }
}
