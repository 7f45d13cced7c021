/*
 * Drives an article detail screen: it loads one article through FlowApi, keeps it in mData and
 * pushes its state to FlowArticleDetailView. onCreate registers three request tasks (load, praise,
 * favorite) by integer id with produce, and later calls trigger them with start(id). mData is set
 * only by a successful load, so every method that reads it must run after that success. Praise
 * updates the UI before its request, while favorite changes state only when its request succeeds.
 * The presenter also handles sharing, copying links, tcait deep links and the image viewer, where
 * it supplies images through loadImage.
 */
package com.tencent.ait.flow.presenter

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenHeight
import com.calradex.arch.config.getScreenWidth
import com.calradex.arch.config.isDevelop
import com.calradex.arch.image.GlideApp
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerCallback
import com.calradex.arch.thirdparty.layout.viewer.ImageViewerItem
import com.calradex.arch.utils.ClipboardUtils
import com.calradex.arch.utils.Logger
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.core.app.openWebPage
import com.tencent.ait.core.glide.ImageDownloader
import com.tencent.ait.core.glide.crossFade
import com.tencent.ait.core.glide.placeholder2
import com.tencent.ait.core.service.IShare
import com.tencent.ait.flow.R
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.data.FlowArticleDetail
import com.tencent.ait.flow.data.FlowArticleDetailImage
import com.tencent.ait.flow.impl.FlowArticleShareImpl
import com.tencent.ait.flow.view2.FlowArticleDetailView
import com.tencent.ait.navigation.openDetail
import com.tencent.ait.flow.reportArticleDetailShareFail
import com.tencent.ait.flow.reportArticleDetailShareItemClick
import com.tencent.ait.flow.reportArticleDetailShareSuccess
import com.tencent.ait.flow.reportArticleCollectClick
import com.tencent.ait.flow.reportArticleCopyLinkClick
import com.tencent.ait.flow.reportArticleLikeClick
import com.tencent.ait.flow.reportArticleSourceClick
import com.tencent.ait.flow.reportArticleTopClick
import com.tencent.ait.core.R as CoreR

/**
 * Implements ImageViewerCallback so showImageViewer can register it as the viewer's image loader.
 */
class ArticleDetailPresenter(id: String, parentId: String) : BundledPresenter<FlowArticleDetailView>(), ImageViewerCallback<String> {
  val articleId = id
  val parentId = parentId

  // 加载数据
  private val loadTaskId = 1
  // 点赞，取消点赞
  private val praiseTaskId = 2
  // 收藏
  private val favoriteTaskId = 3

  private val mService = RetrofitClient.retrofit.create(FlowApi::class.java)

  /**
   * Reading this before the load task succeeds throws UninitializedPropertyAccessException.
   */
  private lateinit var mData: FlowArticleDetail

  /**
   * Built on first use by toJson, then reused.
   */
  private val mMoshiAdapter by lazy {
    Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(FlowArticleDetail::class.java)
  }

  private val mShareImpl by lazy {
    FlowArticleShareImpl()
  }

  /**
   * The callbacks read mData when the share result arrives, not when the share starts.
   */
  private val mShareCallBack: ToastShareCallback by lazy {
    object : ToastShareCallback() {
      override fun onSuccess(social: Social, message: String) {
        super.onSuccess(social, message)
        reportArticleDetailShareSuccess(social, mData.id, mData.type)
      }

      override fun onFailure(social: Social, message: String) {
        super.onFailure(social, message)
        reportArticleDetailShareFail(social, mData.id, mData.type, message)
      }
    }
  }

  /**
   * Computed once on first access from the mData present then, so a later reload does not rebuild
   * it. Null images are kept so indexes follow content order: content [text, img A, img B] gives
   * [A.image, B.image].
   */
  private val mWebImages: List<FlowArticleDetailImage?> by lazy {
    val list = arrayListOf<FlowArticleDetailImage?>()
    mData.content?.asSequence()?.filter { it.type == "img" }?.map { it.image }?.forEach {
      list.add(it)
    }
    list
  }

  /**
   * Created on the first loadCurrentImage call and released in onDestroy.
   */
  private var imageLoader: ImageDownloader? = null

  override fun onCreate(savedState: Bundle?) {
    super.onCreate(savedState)

    produce(loadTaskId, {
      mService.loadArticleDetail(articleId, parentId).applySchedulers().applyInterceptors()
    }, { view, data ->
      mData = data
      view.onPraiseChanged(data.isPraised, data.praiseCount)
      view.onPraiseCountVisibilityChanged(data.praiseCount > 0)
      view.onFavoriteChanged(data.isFavorite)
      // Type 2 is the only type that forwards the video, and only when it is non-null.
      if (data.type == 2) {
        data.video?.let {
          view.onVideoLoaded(it)
        }
      }
      view.onLoadSuccess(data)
    }, { view, throwable ->
      Logger.warn("error : $throwable")
      // Login-required errors get their own view callback. Every other error shows its message.
      if (RequestErrors.isLoginRequired(throwable)) {
        view.onLoadDenied()
      } else view.onLoadFailure(RequestErrors.getErrorMessage(throwable))
    })

    produce(praiseTaskId, {
      // praise() has already flipped isPraised, so this sends the new state: true calls
      // likeArticle.
      val observable = if (mData.isPraised) {
        mService.likeArticle(articleId)
      } else {
        mService.dislikeArticle(articleId)
      }
      observable.applySchedulers().applyInterceptors()
    }, { view, data ->
      // success, need not to handle anything here.
    })

    produce(favoriteTaskId, {
      // Reads the state before it is toggled: an article already in favourites is removed,
      // otherwise it is added with its topic id.
      val observable = if (mData.isFavorite) {
        mService.removeFavourite(articleId)
      } else {
        mService.addFavourite(articleId, mData.topic.id)
      }

      observable.applySchedulers().applyInterceptors()
    }, { view, _ ->
      mData.isFavorite = !mData.isFavorite

      // The flag flips only after the request succeeds, so the toast and view show the new state.
      Toast.makeText(getApplicationContext(), if (mData.isFavorite) {
        // 操作成功的提示
        R.string.flow_article_favorite_success
      } else {
        R.string.flow_article_remove_favorite_success
      }, Toast.LENGTH_SHORT).show()
      view.onFavoriteChanged(mData.isFavorite)
      view.onFavoriteComplete()
    }, { view, throwable ->
      // 收藏失败，提示
      Toast.makeText(getApplicationContext(), RequestErrors.getErrorMessage(throwable), Toast.LENGTH_SHORT).show()
      view.onFavoriteComplete()
    })

    // Runs after all three tasks are registered, because start needs the registered id.
    loadDetail()
  }

  override fun onDestroy() {
    super.onDestroy()
    // The downloader exists only if loadCurrentImage ran.
    imageLoader?.release()
  }

  fun loadDetail() {
    start(loadTaskId)
  }

  fun praise(v: FlowArticleDetailView) {
    // The UI updates first and the request follows. For example, an unpraised article with count 0
    // becomes praised with count 1, and the count becomes visible.
    mData.isPraised = !mData.isPraised

    // report
    reportArticleLikeClick(articleId, mData.isPraised)

    // 修改点赞数量
    mData.praiseCount = if (mData.isPraised) {
      mData.praiseCount + 1
    } else {
      mData.praiseCount - 1
    }
    v.onPraiseChanged(mData.isPraised, mData.praiseCount)
    // 变更点赞数量的显示/隐藏
    v.onPraiseCountVisibilityChanged(mData.praiseCount > 0)
    start(praiseTaskId)
  }

  fun favorite(v: FlowArticleDetailView) {
    // onFavoriteComplete ends this in both the success and the failure handler.
    v.onFavoriteStart()

    start(favoriteTaskId)
    // report event
    reportArticleCollectClick(articleId, !mData.isFavorite)
  }

  fun share(f: Fragment, social: Social) {
    // prepareShare resets title, image, flag and callback on the shared instance before each
    // share.
    prepareShare().share(f, social)
    // report event
    reportArticleDetailShareItemClick(social, articleId, mData.type)
  }

  fun prepareShare(): IShare {
    // Uses the middle size of the first topic image, or "" when the list is null or empty.
    val imgSrc = mData.topic.images?.let { images ->
      if (images.isNotEmpty()) {
        images[0].middle
      } else {
        ""
      }
    } ?: ""
    mShareImpl.setShareData(mData.share, mData.topic.title, imgSrc)
    mShareImpl.setSecondaryFlag(mData.isVideo())
    mShareImpl.setCallBack(mShareCallBack)
    return mShareImpl
  }

  /**
   * deep link, 选择对应的逻辑进行处理
   *
   * @param v ui controller.
   * @param url deep link.
   * @return 是否已处理该链接
   */
  fun dispatchUrl(v: FlowArticleDetailView, url: String): Boolean {
    Logger.verbose("dispatch url : $url")
    val uri = Uri.parse(url)
    val scheme = uri.scheme
    if (null != scheme && scheme.startsWith("tcait", true)) {
      return dispatchUri(v, uri)
    }

    return false
  }

  private fun dispatchUri(v: FlowArticleDetailView, uri: Uri): Boolean {
    val host = uri.host
    // topic_detail without a topic_id falls through to false. Unknown hosts also return false.
    when (host) {
      "topic_detail" -> {
        // 跳转到专题详情页
        val topicId = uri.getQueryParameter("topic_id")
        if (null != topicId) {
          (v as Fragment).openDetail(topicId)

          // report event
          reportArticleTopClick(articleId, topicId)

          return true
        }
      }
      "picture" -> {
        // view picture, 跳转到图片查看页面
        dispatchPicture(v, uri)
        return true
      }
      "browser" -> {
        dispatchBrowser(v, uri)
        return true
      }
    }
    return false
  }

  fun getDetail(): FlowArticleDetail = mData

  /**
   * Serialises the current mData with the lazily built Moshi adapter.
   */
  fun toJson(): String {
    return mMoshiAdapter.toJson(getDetail())
  }

  fun loadCurrentImage(v: FlowArticleDetailView) {
    // The viewer position indexes the same list that imageUrls built.
    val currentPosition = v.imageViewer.currentPosition
    // The viewer shows mData.images only for an image article, and the content's images otherwise.
    val url = if (isImageArticle()) mData.images?.get(currentPosition)?.middle else mWebImages[currentPosition]?.url
    url?.let {
      // A single downloader is reused across calls.
      imageLoader = imageLoader ?: ImageDownloader()
      imageLoader?.download(it)
    }
  }

  fun copyLink() {
    // Destructuring takes the first and fourth components of the share data as title and url.
    val (title, _, _, url) = mData.share
    ClipboardUtils.copyText(getApplicationContext(), title, url)
    Toast.makeText(getApplicationContext(), CoreR.string.core_copy_link_success, Toast.LENGTH_SHORT).show()
    // report event
    reportArticleCopyLinkClick(articleId, url)
  }

  /**
   * Only type 1 with style 0 counts as an image article. All other articles take their images from
   * the content.
   */
  fun isImageArticle() = mData.type == 1 && mData.style == 0

  override fun loadImage(position: Int, source: String, imageView: ImageView) {
    val url = if (isImageArticle()) {
      // Positions past the image list return without loading anything.
      if (position >= (mData.images?.size ?: 0)) {
        return
      }
      mData.images?.get(position)?.middle ?: ""
    } else {
      if (position >= mWebImages.size) {
        return
      }
      mWebImages[position]?.url ?: ""
    }
    // The SimpleTarget sets the drawable itself instead of loading straight into the view.
    GlideApp.with(imageView).load(url).placeholder2().crossFade().into(object : SimpleTarget<Drawable>() {
      override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        imageView.setImageDrawable(resource)
      }
    })
  }

  /**
   * 点击大图展示
   *
   * @param v 控制ui的接口
   * @param list 图片可视化的控件列表, 如果没有，则置为空，表示是文章底部的图片展示
   * @param position 当前选中的图片index
   */
  fun showImageViewer(v: FlowArticleDetailView, list: List<ImageView>? = null, position: Int) {
    val viewData = imageUrls()

    val size = viewData.size
    // With no images the viewer is not opened.
    if (size == 0) {
      return
    }

    val tmpViewerData = ArrayList<ImageViewerItem>(size)

    val viewerSize = list?.size ?: 0

    val locationArray = intArrayOf(0, 0)
    for (i in 0 until size) {
      val viewer = ImageViewerItem()

      if (null != list) {
        // 图片多于控件时，使用最后一个控件的位置
        val imageView = if (i >= viewerSize) list[viewerSize - 1] else list[i]
        imageView.getLocationInWindow(locationArray)
        viewer.width = imageView.right - imageView.left
        viewer.height = imageView.bottom - imageView.top
        viewer.x = locationArray[0]
        viewer.y = locationArray[1]
      } else {
        // 博客的缩小动画，由于其位置在底部，无法定位，
        // 固定移动该缩小动画影响其正常的展示，所以定位到中心位置，然后逐渐放大
        viewer.x = getScreenWidth() / 2
        viewer.y = getScreenHeight() / 2
      }
      tmpViewerData.add(viewer)
    }

    val imageViewer = v.imageViewer
    imageViewer.imageData = viewData
    // 每个 item 需要被初始化
    imageViewer.viewData = tmpViewerData
    // An out-of-range position falls back to 0: position 7 with 5 items opens at 0.
    imageViewer.currentPosition = (if (position >= imageViewer.viewData.size) 0 else position)
    // The viewer calls loadImage on this presenter for each page.
    imageViewer.imageLoader = this
    imageViewer.show()
  }

  fun openSource(v: Fragment) {
    // Nothing opens when sourceUrl is null.
    mData.sourceUrl?.let {
      v.openWebPage(it)
    }
  }

  private fun dispatchPicture(v: FlowArticleDetailView, uri: Uri) {
    //单张图片时index值可不传，直接展示第一个位置，多图片时需要传入index
    val index = uri.getQueryParameter("idx")?.toIntOrNull() ?: 0
    showImageViewer(v, position = index)
  }

  private fun dispatchBrowser(v: FlowArticleDetailView, uri: Uri) {
    val url = uri.getQueryParameter("url")

    // An empty or missing url does nothing except show a toast in develop builds.
    if (null != url && url.isNotEmpty()) {
      (v as? Fragment)?.let {
        it.openWebPage(url)
      }
      // report event
      reportArticleSourceClick(articleId, url)
    } else {
      // 对开发者的 error prompt
      if (isDevelop()) {
        Toast.makeText(getApplicationContext(), "URL为空，无法跳转", Toast.LENGTH_SHORT).show()
      }
    }
  }

  /**
   * Null images become "" so indexes stay aligned with loadImage and loadCurrentImage.
   */
  private fun imageUrls(): ArrayList<String> {
    val list = arrayListOf<String>()
    if (isImageArticle()) {
      mData.images?.mapTo(list) {
        it.middle
      }
    } else {
      mWebImages.mapTo(list) {
        it?.url ?: ""
      }
    }
    return list
  }
}
