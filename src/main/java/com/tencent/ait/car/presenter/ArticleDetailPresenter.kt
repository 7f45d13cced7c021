/*
 * Presenter for a car series' article feed. It loads pages of articles for one series and an
 * optional channel, feeds them into CarArticleAdapter, and handles favorite, praise, share,
 * copy-link and full-screen image viewing. onCreate registers the network work under four request
 * ids. Each public action first sets the field that the registered factory reads (channel, nextId,
 * article or praiseArticle) and then starts that id, so the field must be set first. Paging state
 * is saved to and restored from the bundle. showImageViewer fills previewItems with thumbnail
 * geometry, which loadImage and getPreviewItem later read and update.
 */
package com.tencent.ait.car.presenter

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
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.social.Social
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerItem
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerLoader
import com.calradex.arch.thirdparty.layout.viewer.callback.ImagePageCallback
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.thirdparty.layout.viewer.widget.ScaleImageView
import com.calradex.arch.utils.ClipboardUtils
import com.calradex.arch.view.recyclerview.Status
import com.tencent.ait.car.CarDataService
import com.tencent.ait.car.R as CarResources
import com.tencent.ait.car.adapter.CarArticleAdapter
import com.tencent.ait.car.contract.ArticlesContract
import com.tencent.ait.car.data.CarArticle
import com.tencent.ait.car.data.CarArticleChannel
import com.tencent.ait.car.data.CarArticlePicture
import com.tencent.ait.car.data.CarArticles
import com.tencent.ait.car.data.CarSeriesSelectedArticle
import com.tencent.ait.car.impl.CarArticleShareImpl
import com.tencent.ait.car.trackArticleColClick
import com.tencent.ait.car.trackArticleColShareClick
import com.tencent.ait.car.trackArticleCardPicPageClick
import com.tencent.ait.car.trackArticleLikeClick
import com.tencent.ait.car.trackArticleListRefresh
import com.tencent.ait.car.trackArticleSavePic
import com.tencent.ait.car.trackArticleShareFail
import com.tencent.ait.car.trackArticleShareItemClick
import com.tencent.ait.car.trackArticleShareSuccess
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.core.glide.ImageDownloader
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholder2
import io.reactivex.functions.BiConsumer

class ArticleDetailPresenter(args: Bundle) : BundledPresenter<ArticlesContract>(), ImageViewerLoader<CarArticlePicture>, ImagePageCallback {

    /**
     * Cursor for the next page. It is replaced by every successful load or load-more, cleared when
     * a load returns no article list, and sent as the third loadArticles argument.
     */
    private var nextId: String? = null

    /**
     * Selected channel. When null, an empty string is sent as the channel id.
     */
    private var channel: CarArticleChannel? = null
    /**
     * 获取系列id
     */
    val seriesId = args.getLong("id", 0L)
    /**
     * 获取系列的名称
     */
    private val seriesName = args.getString("name", "")
    /**
     * 服务
     */
    private val articleService = RetrofitClient.retrofit.create(CarDataService::class.java)

    /**
     * The four ids below are distinct keys tying each start call to the factory and consumers
     * registered for it in onCreate.
     */
    private val loadRequestId = 1
    private val loadMoreRequestId = 2
    private val favoriteRequestId = 3
    private val praiseRequestId = 4

    /**
     * Last full response from a first-page load, kept so onSaveState can write it to the bundle.
     */
    private var loadedArticles: CarArticles? = null

    /**
     * Recommended articles that showArticles inserts at adapter position 1 on every full load.
     */
    private var selectedSeriesArticles: List<CarSeriesSelectedArticle>? = null

    /**
     * 适配器
     */
    val adapter = CarArticleAdapter()
    /**
     * ShareImplFactory is invoked only on the first share. Later shares reuse the same instance
     * and overwrite its data and callback.
     */
    private val shareImplLazy: CarArticleShareImpl by lazy(ShareImplFactory)

    /**
     * Read by the favorite factory and success consumer. toggleFavorite must assign it before
     * starting favoriteRequestId, otherwise the lateinit read throws.
     */
    private lateinit var article: CarArticle

    private lateinit var praiseArticle: CarArticle

    /**
     * Article of the most recent share call. The share callback uses it to attribute success or
     * failure tracking.
     */
    private var shareArticle: CarArticle? = null
    private var imageArticle:CarArticle? = null

    private var imageLoader: ImageDownloader? = null

    /**
     * Holds one geometry item per image of the article last opened in the viewer. It is lateinit,
     * so getPreviewItem throws if called before showImageViewer.
     */
    private lateinit var previewItems: List<ImageViewerItem>
    private val shareListener = object : ToastShareCallback() {
        override fun onSuccess(social: Social, message: String) {
            super.onSuccess(social, message)
            shareArticle?.apply { trackArticleShareSuccess(social) }
        }

        override fun onFailure(social: Social, message: String) {
            super.onFailure(social, message)
            shareArticle?.apply { trackArticleShareFail(social, message) }
        }
    }

    private var page = 1

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        produce(loadRequestId, {
                    // The factory is re-invoked on each start, so it picks up the channel current
                    // at that moment.
                    articleService.loadArticles(seriesId, channel?.id ?: "").applyInterceptors().map {
                        // 为每篇文章附加系列id
                        it.articles?.forEach { article -> article.seriesId = seriesId }
                        it
                    }.applySchedulers()
                },
                { view, data -> showArticles(view, data) },
                LoadErrorConsumer)

        produce(loadMoreRequestId, {
                    articleService.loadArticles(seriesId, channel?.id ?: "", nextId).applyInterceptors().map {
                        // 为每篇文章附加系列id
                        it.articles?.forEach { article -> article.seriesId = seriesId }
                        it
                    }.applySchedulers()
                },
                BiConsumer { view, data ->
                    nextId = data.nextId
                    val articles = data.articles
                    if (articles != null) {
                        // page only counts successful appends. showArticles resets it to 1.
                        page += 1
                        adapter.appendArticles(articles)
                        view.recyclerView.loadMoreFooterView.status = if (data.hasNext) Status.IDLE else Status.THE_END
                    } else {
                        view.recyclerView.loadMoreFooterView.status = Status.ERROR
                        Toast.makeText(getApplicationContext(), RequestErrors.getErrorMessage(null), Toast.LENGTH_SHORT).show()
                    }
                },
                LoadMoreErrorConsumer)

        produce(favoriteRequestId,
                {
                    // The branch is chosen from the state before the toggle: a favorite is removed
                    // and a non-favorite is added. The success consumer then flips isFavorite.
                    val observable = if (article.isFavorite)
                        articleService.removeFavourite(article.id)
                    else
                        articleService.addFavourite(article.id, article.parent.id)

                    observable.applySchedulers()
                },
                BiConsumer { view, _ ->
                    if (article.isFavorite) {
                        article.isFavorite = false
                        val string = getApplicationContext().getString(CarResources.string.car_article_remove_favorite_success)
                        view.onFavoriteSuccess(string, article)
                    } else {
                        article.isFavorite = true
                        val string = getApplicationContext().getString(CarResources.string.car_article_favorite_success)
                        view.onFavoriteSuccess(string, article)
                    }
                },
                BiConsumer { view, t ->
                    view.onFavoriteError(RequestErrors.getErrorMessage(t), article)
                })

        produce(praiseRequestId,
                {
                    // togglePraise has already flipped isPraised, so this sends the new state. A
                    // now-praised article calls likeArticle.
                    val observable = if (praiseArticle.isPraised)
                        articleService.likeArticle(praiseArticle.id)
                    else
                        articleService.dislikeArticle(praiseArticle.id)

                    observable.applySchedulers()
                },
                { _, _ -> })
    }

    /**
     * Handles a first-page response: a new list, a refresh or a restored state. It resets page to
     * 1 and takes nextId from the data.
     */
    internal fun showArticles(v: ArticlesContract, data: CarArticles) {
        loadedArticles = data
        page = 1

        val articles = data.articles

        if(articles != null){
            nextId = data.nextId
            // A non-null but empty list leaves the adapter untouched and only switches the view to
            // its empty state.
            if (articles.isNotEmpty()) {
                val list = ArrayList<Any>(articles)
                // The recommended list goes in as a single item after the first article. With
                // exactly one article, index 1 equals the list size, so it is appended at the end.
                if (selectedSeriesArticles!=null) list.add(1, selectedSeriesArticles!!)//加入推荐信息
                adapter.setArticles(list)
            }

            if (articles.isEmpty()) {
                v.recyclerView.setEmpty()
            } else {
                v.recyclerView.setNormal()
                v.recyclerView.isLoadMoreEnabled = true
                v.recyclerView.loadMoreFooterView.status = if (data.hasNext) Status.IDLE else Status.THE_END
                // Channels are forwarded only when the list is non-empty and the view has a
                // dropDownListener.
                data.channels?.apply { v.dropDownListener?.onChannelsLoad(this) }

            }

        }else{
            nextId = null
            v.recyclerView.setError()
            Toast.makeText(getApplicationContext(), RequestErrors.getErrorMessage(null), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * If the adapter already has items, the data is inserted at position 1 right away. Otherwise
     * it is only stored, and the next showArticles inserts it.
     */
    fun setSelectedArticles(data: List<CarSeriesSelectedArticle>){
        selectedSeriesArticles = data
        if(adapter.itemCount != 0) adapter.insertArticle(1, data)
    }

    fun refresh(v: ArticlesContract) {
        v.recyclerView.setLoading()
        start(loadRequestId)
    }

    /**
     * Changing the channel restarts the first-page load, so showArticles replaces the list and
     * paging starts over.
     */
    fun setChannel(v: ArticlesContract, channel: CarArticleChannel) {
        this.channel = channel

        v.recyclerView.setLoading()
        start(loadRequestId)
    }

    fun loadMore(v: ArticlesContract) {
        v.recyclerView.loadMoreFooterView.status = Status.LOADING
        start(loadMoreRequestId)
        trackArticleListRefresh()
    }

    /**
     * Recording shareArticle before sharing lets shareListener track the outcome against this
     * article.
     */
    fun share(fragment: Fragment, social: Social, data: CarArticle) {
        shareArticle = data
        with(shareImplLazy) {
            setShareData(data.share, data.parent.title, "")
            setForTimeline(data.isVideo)
            setCallBack(shareListener)
            share(fragment, social)
        }

        data.trackArticleShareItemClick(social)
    }

    /**
     * Tracking receives the negation of isFavorite as read here, before the success consumer flips
     * it.
     */
    fun toggleFavorite(data: CarArticle) {
        article = data
        start(favoriteRequestId)
        data.trackArticleColClick(!data.isFavorite)
    }

    /**
     * The like is applied locally first: for example, isPraised false with praiseNum 10 becomes
     * true with 11. The request then reports the new state.
     */
    fun togglePraise(data: CarArticle, v: ArticlesContract) {
        data.isPraised = !data.isPraised
        data.apply { praiseNum = if (isPraised) (praiseNum + 1) else (praiseNum - 1) }

        praiseArticle = data
        start(praiseRequestId)
        adapter.stopPlayerAt(data, v.recyclerView)
        data.trackArticleLikeClick(data.isPraised)
    }

    fun copyLink(data: CarArticle) {
        ClipboardUtils.copyText(getApplicationContext(), data.share.title, data.share.link)
        Toast.makeText(getApplicationContext(), CarResources.string.core_copy_link_success, Toast.LENGTH_SHORT).show()
        data.trackArticleColShareClick()
    }


    /**
     * Opens the full-screen viewer on data's images, starting at the picture stored in iv's
     * car_id_article_image tag. ivs must be non-empty.
     */
    fun showImageViewer(v: ArticlesContract, viewer: ImageViewer, data: CarArticle, iv: View, ivs: List<View>) {
        imageArticle = data
        val image = iv.getTag(CarResources.id.car_id_article_image)
        val images = data.images
        if(images != null){
            val imageData = ArrayList(images)
            val size = imageData.size
            val viewData = ArrayList<ImageViewerItem>(size)
            val tabLayout = ivs.size
            val location = IntArray(2)
            for (index in 0 until size) {
                // When there are more images than views, the extra images reuse the last view's
                // geometry. For example, 9 images with 3 views gives indices 3 to 8 the bounds of
                // ivs[2].
                val view = if (index >= tabLayout) ivs[tabLayout - 1] else ivs[index]
                // location is reused on each pass. Its window coordinates are copied into the item
                // straight away, so later calls do not overwrite earlier items.
                view.getLocationInWindow(location)
                val item = ImageViewerItem()
                item.width = view.right - view.left
                item.height = view.bottom - view.top
                item.x = location[0]
                item.y = location[1]
                viewData.add(item)
            }
            previewItems = viewData
            with(viewer) {
                this.imageData = imageData
                this.viewData = viewData
                // The tapped picture is located by equality with the tag value in the copied image
                // list.
                var index = imageData.indexOf(image)
                if (index >= this.viewData.size) {
                    index = 0
                }
                currentPosition = index
                // Inside with(viewer), these names resolve to the viewer's own properties first.
                // The presenter's ImageDownloader field is not touched here.
                imageLoader = this@ArticleDetailPresenter
                pageCallback = this@ArticleDetailPresenter
            }

            v.imageViewer.show()
        }
    }


    fun showImageViewerFromList(v: ArticlesContract, viewer: ImageViewer, data: CarArticle, ivs: List<View>) {
        // The last view in ivs is treated as the tapped view.
        val view = ivs[(ivs.size - 1)]
        showImageViewer(v, viewer, data, view, ivs)
    }

    /**
     * Returns null for an out-of-range index instead of throwing. This lets loadImage's callback
     * run safely for any position.
     */
    fun getPreviewItem(index: Int): ImageViewerItem? {
        return if (index >= 0 && index < previewItems.size) {
            previewItems[index]
        } else {
            null
        }
    }

    fun saveCurrentImage(viewer: ImageViewer) {
        // Uses the viewer's current page. The cast assumes imageData holds CarArticlePicture
        // items, as set by showImageViewer.
        val picture = viewer.imageData[viewer.currentPosition] as CarArticlePicture
        picture.apply {
            // component2 is the picture's second data component, used as the download URL.
            val url = component2()
            // The downloader is created on the first save and reused for later saves.
            if (imageLoader == null) {
                imageLoader = ImageDownloader()
            }
            imageLoader?.download(url)
        }
        imageArticle?.apply { trackArticleSavePic() }
    }

    /**
     * Loads the middle-size picture. Once it is ready, the drawable's intrinsic size is recorded
     * on the matching preview item for the viewer to use.
     */
    override fun loadImage(position: Int, source: CarArticlePicture, imageView: ImageView) {
        GlideApp.with(imageView)
                .load(source.middle)
                .crossFade()
                .placeholder2()
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, target: Transition<in Drawable>?) {
                        imageView.setImageDrawable(resource)
                        getPreviewItem(position)?.imageWidth = resource.intrinsicWidth
                        getPreviewItem(position)?.imageHeight = resource.intrinsicHeight
                    }
                })
    }

    /**
     * Starts at -1, so the first selected page always counts as a forward move.
     */
    private var lastPosition: Int = -1
    override fun onPageSelected(position: Int, view: ScaleImageView?) {
        // Direction is tracked as forward when the new position is greater than the previous one.
        imageArticle?.apply { trackArticleCardPicPageClick(position > lastPosition) }
        lastPosition = position
    }

    override fun onSaveState(bundle: Bundle) {
        super.onSaveState(bundle)
        // These keys must match the ones read back in onRestoreState.
        loadedArticles?.apply { bundle.putParcelable("data", this) }
        channel?.apply { bundle.putParcelable("channel", this) }
        nextId?.apply { bundle.putString("since_id", this) }
        // page is always written. The other values are written only when non-null.
        bundle.putInt("page", page)
    }

    override fun onRestoreState(bundle: Bundle?) {
        super.onRestoreState(bundle)
        if (bundle != null) {
            setViewAction {
                val parcelable = bundle.getParcelable<CarArticles>("data")
                if (parcelable != null) {
                    // showArticles resets page and nextId, so the lines below must run after it to
                    // put back the saved cursor, page and channel.
                    showArticles(it, parcelable)
                }
                // A missing key sets the channel back to null and page to 0.
                channel = bundle.getParcelable("channel")
                nextId = bundle.getString("since_id")
                page = bundle.getInt("page")
            }
        }

    }

    /**
     * A named function object passed to lazy, called once to build the share helper.
     */
    private object ShareImplFactory : (() -> CarArticleShareImpl) {
        override fun invoke(): CarArticleShareImpl {
            return CarArticleShareImpl()
        }
    }

    /**
     * A failed first-page load switches the whole list to its error state.
     */
    private object LoadErrorConsumer : BiConsumer<ArticlesContract, Throwable> {
        override fun accept(view: ArticlesContract, error: Throwable) {
            view.recyclerView.setError()
            Toast.makeText(getApplicationContext(), RequestErrors.getErrorMessage(error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A failed load-more only marks the footer as errored and leaves the loaded items in place.
     */
    private object LoadMoreErrorConsumer : BiConsumer<ArticlesContract, Throwable> {
        override fun accept(view: ArticlesContract, error: Throwable) {
            view.recyclerView.loadMoreFooterView.status = Status.ERROR
            Toast.makeText(getApplicationContext(), RequestErrors.getErrorMessage(error), Toast.LENGTH_SHORT).show()
        }
    }

}
