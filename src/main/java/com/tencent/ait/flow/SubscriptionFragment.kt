/*
 * Hosts the subscription feed list. A presenter built from the fragment arguments loads articles,
 * car series and selected topics, then reports back through the SubscriptionView callbacks. Those
 * callbacks fill the shared adapter and switch the list, footer and pull-to-refresh states.
 * onBindView builds the list and restores a snapshot from the parent's BackupSupport: rows, scroll
 * position, statuses and sinceId. onSaveInstanceState writes a new snapshot under the same
 * presenter key. The first load waits for onLazyInit and then runs 400 ms later through
 * mDelayLoad, and only if the presenter has no data yet. Item and child-view clicks lead to
 * navigation, image viewers, praise, favorite and share, and some of these show a login dialog
 * first when no user is logged in.
 */
package com.tencent.ait.flow

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.config.getScreenHeight
import com.calradex.arch.social.Social
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.utils.ScreenUtils
import com.calradex.arch.view.IconWithLabel
import com.calradex.arch.view.recyclerview.IRecyclerView
import com.calradex.arch.view.recyclerview.LoadMoreView
import com.calradex.arch.view.recyclerview.Status
import com.calradex.arch.view.recyclerview.setStatus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.ait.core.user.UserSession
import com.tencent.ait.core.app.TrackFragment
import com.tencent.ait.core.login.LoginDialog
import com.tencent.ait.core.login.showConfirmDialog
import com.tencent.ait.core.login.showRequestDialog
import com.tencent.ait.core.callback.NavigationVisibility
import com.tencent.ait.core.callback.RefreshListener
import com.tencent.ait.core.player.FullScreenListener
import com.tencent.ait.core.player.MediaPlayer
import com.tencent.ait.core.player.PlayerLayerUtils
import com.tencent.ait.core.player.PlayerListener
import com.tencent.ait.core.player.RecyclePlayerUtils
import com.tencent.ait.core.util.BottomSheetListener
import com.tencent.ait.core.util.BottomSheetUtil
import com.tencent.ait.core.util.ImageUtil
import com.tencent.ait.core.util.ImageUtilCallback
import com.tencent.ait.flow.adapter.SubscriptionAdapter
import com.tencent.ait.flow.viewholder.ArticleImagesHolder as ArticleViewHolder
import com.tencent.ait.flow.viewholder.ArticleImagesHolder as MoreImagesViewHolder
import com.tencent.ait.flow.contract.BackupSupport
import com.tencent.ait.flow.contract.SubscriptionView
import com.tencent.ait.flow.data.FlowArticle
import com.tencent.ait.flow.data.FlowSelectedTopic
import com.tencent.ait.flow.data.SubscriptionBackup
import com.tencent.ait.flow.data.SubscriptionCarSeries
import com.tencent.ait.flow.presenter.SubscriptionPresenter
import com.tencent.ait.navigation.openArticleDetail
import com.tencent.ait.navigation.openCarSeries
import com.tencent.ait.navigation.openDetail
import nucleus5.factory.PresenterFactory
import permissions.dispatcher.PermissionRequest

/**
 * @desc 订阅列表页面
 */
class SubscriptionFragment : TrackFragment<SubscriptionPresenter>(), RefreshListener,
    FullScreenListener, PlayerListener, PlayerLayerUtils.Callback, SubscriptionView {
  /**
   * This single adapter is shared by all callbacks: onSuccess replaces its contents, onMoreSuccess
   * appends to them and onSaveInstanceState reads them back.
   */
  private val mAdapter = SubscriptionAdapter()
  /**
   * Set from the parent fragment in onAttach and cleared in onDetach. It is null when the parent
   * does not implement BackupSupport, and then every backup read and write is skipped by the ?.
   * calls.
   */
  private var mBackupSupport: BackupSupport? = null
  private val mImageUtil = ImageUtil()
  private val mImageUtilListener = object : ImageUtilCallback {
    override fun showRationale(act: Activity, value: Boolean) {
      super.showRationale(act, value)
    }

    override fun onPermissionDenied() {
      PermissionDispatcher.downloadPicture(this@SubscriptionFragment)
    }
  }
  /**
   * Holds whichever permission rationale or confirm dialog was shown last, so that onDestroyView
   * can cancel it.
   */
  private var mDialogInterface: DialogInterface? = null
  private val mBottomSheetUtil = BottomSheetUtil<FlowArticle>("subscription_fragment")
  /**
   * Receives the bottom sheet's favorite and share actions. The data arrives as Any and is cast to
   * FlowArticle, which matches the article that onClick passes to mBottomSheetUtil.show.
   */
  private val mBottomSheetListener = object : BottomSheetListener {
    override fun onFavorite(view: IconWithLabel, data: Any) {
      favorite(view, data)
    }

    override fun onShare(view: IconWithLabel, data: Any, social: Social) {
      share(view, data, social)
    }

    private fun share(view: IconWithLabel, data: Any, social: Social) {
      presenter.share(this@SubscriptionFragment, social, data as FlowArticle)
    }

    // A logged-out user sees the login dialog first, and the favorite request is sent only from
    // its success callback.
    private fun favorite(view: IconWithLabel, b: Any) {
      if (UserSession.isLoggedIn()) {
        presenter.favorite(b as FlowArticle, this@SubscriptionFragment)
      } else {
        showLogin(view.context) {
          presenter.favorite(b as FlowArticle, this@SubscriptionFragment)
        }
      }
    }
  }
  /**
   * Made again in onBindView for each new view, so it always plays on the list that is shown.
   */
  private lateinit var mRecyclerPlayerUtils: RecyclePlayerUtils
  /**
   * Created on first use, so activity!! is evaluated only when the player layer is first needed.
   * The same instance is then kept.
   */
  private val mPlayerLayerUtil by lazy {
    PlayerLayerUtils(activity!!)
  }

  /**
   * The first load. With an empty adapter the list shows its full loading state; otherwise the
   * pull-to-refresh header is animated. In both cases a refresh-type load (true) is requested.
   */
  private val mDelayLoad = Runnable {
    if (checkEmpty()) {
      view!!.findViewById<IRecyclerView>(R.id.subscription_rv).setLoading()
    } else {
      view!!.findViewById<SmartRefreshLayout>(R.id.subscription_srl).autoRefresh()
    }

    presenter.load(this, true)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    mBackupSupport = parentFragment as? BackupSupport
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The presenter is built from the fragment arguments, so arguments!! throws if the fragment
    // was created without a Bundle.
    setPresenterFactory(object : PresenterFactory<SubscriptionPresenter> {
      override fun createPresenter(): SubscriptionPresenter {
        return SubscriptionPresenter(arguments!!)
      }
    })
  }

  override fun onDestroyView() {
    // These steps run before super so that view is still present.
    view?.removeCallbacks(mDelayLoad)
    mLoginDialog?.cancel()
    mDialogInterface?.cancel()
    mImageUtil.release()
    mBottomSheetUtil.release()
    // mRecyclerPlayerUtils is lateinit and first set in onBindView, so this call needs a view to
    // have been bound.
    mRecyclerPlayerUtils.releaseVisible()
    super.onDestroyView()
  }

  override fun onDetach() {
    super.onDetach()
    mBackupSupport = null
  }

  /**
   * Offers the back press in turn to the image viewer, the full-screen player layer and the list
   * player. The first one that handles it ends the chain; false leaves the press to the host.
   * Reading mPlayerLayerUtil here creates it if it does not exist yet.
   */
  override fun onBackPressedSupport(): Boolean {
    return mImageUtil.onBackPressed()
        || mPlayerLayerUtil.onBackPressedSupport()
        || mRecyclerPlayerUtils.onBackPressedSupport()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The snapshot goes to the parent's BackupSupport under presenter.backupKey, not into
    // outState. It needs the view and mLoadMoreView, so without a view nothing is backed up.
    super.onSaveInstanceState(outState)
    view ?: return
    val data = mAdapter.articles
    val series = mAdapter.carSeries
    val selectedTopics = mAdapter.selectedTopics
    // obtainPosition returns index 0 as the first visible adapter position and index 1 as the
    // pixel top of the first child.
    val coordinate = obtainPosition()
    val position = coordinate[0]
    val offset = coordinate[1]
    // The footer status is saved as its enum ordinal. bottomStatusValue below comes from the
    // list's own status, not from the footer.
    val statusValue = mLoadMoreView.status.ordinal
    val sinceId = presenter.sinceId
    val bottomStatusValue = view!!.findViewById<IRecyclerView>(R.id.subscription_rv).status
    val backup = SubscriptionBackup(data, series, position, offset, bottomStatusValue, statusValue, selectedTopics, sinceId)
    mBackupSupport?.setBackup(presenter.backupKey, backup)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    PermissionDispatcher.onResult(this, requestCode, grantResults)
  }

  fun downloadPicture() {
    presenter.downloadPicture(mImageUtil.createViewer(this))
  }

  fun showRationalForDownload(request: PermissionRequest) {
    mDialogInterface = showRequestDialog(R.string.core_write_external_storage_rationale_message, request)
  }

  fun onDownloadPermissionNeverAskAgain() {
    mDialogInterface = showConfirmDialog()
  }

  /**
   * Rebuilds the list for each new view. Without a backup the defaults are position 0, offset 0,
   * list status 1, footer status -1 (load-more off) and no sinceId.
   */
  override fun onBindView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val backup = mBackupSupport?.getBackup(presenter.backupKey)
    val data = backup?.data
    val carSeries = backup?.carSeries
    val selectedTopics = backup?.selectedTopics
    val position = backup?.position ?: 0
    val offset = backup?.offset ?: 0
    var loadStatus = backup?.loadStatus ?: 1
    // 恢复时状态 2 按状态 1 处理
    loadStatus = if (loadStatus == 2) 1 else loadStatus
    val bottomStatus = backup?.bottomStatus ?: -1
    val sinceId = backup?.sinceId ?: ""

    // Example: with no backup, loadStatus is 1, so setFirstLoad(false) is called and
    // pull-to-refresh is disabled below. A backup with status 3 gives true, and refresh stays
    // enabled.
    presenter.setFirstLoad(loadStatus != 1)

    val view = inflater.inflate(R.layout.flow_fragment_subscription, container, false)
    val rv = view.findViewById<IRecyclerView>(R.id.subscription_rv)
    mRecyclerPlayerUtils = RecyclePlayerUtils(rv)
    val layoutManager = LinearLayoutManager(rv.context)
    rv.setLayoutManager(layoutManager)
    mAdapter.setOnItemClick { v, d, p ->
      onItemClick(v, d, p)
    }
    mAdapter.setOnClick { v, d, p ->
      onClick(v, d, p)
    }
    // Restored rows are set before the adapter is attached, so the restored position and offset
    // refer to those rows.
    mAdapter.setData(data, carSeries, selectedTopics)
    rv.setIAdapter(mAdapter)
    layoutManager.scrollToPositionWithOffset(position, offset)
    val loadMoreFooterView = rv.loadMoreFooterView
    LoadMoreRetry(loadMoreFooterView, this, data, carSeries, selectedTopics, position, offset, loadStatus, view, bottomStatus).let { retry -> loadMoreFooterView.setOnRetryListener { retry(view) } }
    // mLoadMoreView is lateinit and first assigned here. checkFinal, onMoreFailure,
    // onSaveInstanceState and the load-more listener all depend on onBindView having run.
    mLoadMoreView = loadMoreFooterView
    // The error page's retry calls onRefresh. When the adapter is empty, that shows the loading
    // state and reloads from scratch.
    rv.errorView.setRetryListener {
      onRefresh()
    }
    rv.setStatus(loadStatus)
    view.findViewById<SmartRefreshLayout>(R.id.subscription_srl).setEnableRefresh(loadStatus != 1)
    // A footer status of -1 means no footer snapshot, so load-more stays off until onSuccess turns
    // it on. Otherwise load-more is on only when restored rows exist, and the footer takes the
    // saved value, which must be a valid Status ordinal.
    if (bottomStatus == -1) {
      rv.setLoadMoreEnabled(false)
    } else {
      rv.setLoadMoreEnabled(!mAdapter.isEmpty)
      loadMoreFooterView.setStatus(Status.values()[bottomStatus])
    }

    // Pull-to-refresh always asks for a full reload (true). The results replace the adapter's
    // contents in onSuccess.
    view.findViewById<SmartRefreshLayout>(R.id.subscription_srl).setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
      presenter.load(this, true)
    })
    // The footer switches to LOADING only when a next-page request is actually sent. The result
    // arrives in onMoreSuccess or onMoreFailure.
    view.findViewById<IRecyclerView>(R.id.subscription_rv).setOnLoadMoreListener {
      if (mLoadMoreView.canLoadMore()) {
        mLoadMoreView.setStatus(Status.LOADING)
        presenter.load(this, false)
      }
    }

    // Gives the presenter back the sinceId that onSaveInstanceState read from presenter.sinceId.
    presenter.setSinceId(sinceId)

    adjustHolderView(view.findViewById(R.id.subscription_rv))
    return view
  }

  /**
   * Shows the loading state and posts mDelayLoad only when the presenter has no data. The callback
   * is posted on the view, so the removeCallbacks call in onDestroyView drops a load that is still
   * pending.
   */
  override fun onLazyInit(savedInstanceState: Bundle?) {
    super.onLazyInit(savedInstanceState)

    mImageUtil.callback = mImageUtilListener

    mAdapter.setPlayerListener(this)
    if (!presenter.isDataLoaded) {
      view!!.findViewById<IRecyclerView>(R.id.subscription_rv).setLoading()
      view?.postDelayed(mDelayLoad, 400)
    }
  }

  override fun onSupportVisible() {
    super.onSupportVisible()
    // Playback resumes here and pauses in onSupportInvisible, so video follows the fragment's
    // visibility.
    mRecyclerPlayerUtils.playVisible()
    Analytics.onPageShow(this, presenter.tabId(), presenter.tabIndex() - 2)
    Analytics.onPageVisible(this, presenter.tabId(), presenter.tabIndex() - 2)
  }

  override fun onSupportInvisible() {
    super.onSupportInvisible()
    mRecyclerPlayerUtils.pauseVisible()
    Analytics.onPageHide(this, presenter.tabId(), presenter.tabIndex() - 2)
  }

  override fun onPlay(player: MediaPlayer) {
    mRecyclerPlayerUtils.switchPlayer(player)
  }

  override fun getFullScreenContainer(): ViewGroup {
    return mPlayerLayerUtil.getVideoContainer()
  }

  override fun getFullScreenListener() = this

  /**
   * Stores the data as the player layer's share tag, which onShare, onFavorite and onCopyLink read
   * back later. Data that is not an article shows favorite as false.
   */
  override fun onMediaMenuClick(v: View, data: Any) {
    mPlayerLayerUtil.setShareCallback(this, data)
    mPlayerLayerUtil.setFavorite((data as? FlowArticle)?.isFavorite == true)
  }

  /**
   * The parent fragment and the host activity are both told, each only if it implements
   * NavigationVisibility, so either one or both can hide their navigation in full screen.
   */
  override fun onFullScreen(isFullScreen: Boolean) {
    (parentFragment as? NavigationVisibility)?.apply {
      if (isFullScreen) {
        hideNavigation()
      } else {
        showNavigation()
      }
    }
    (activity as? NavigationVisibility)?.apply {
      if (isFullScreen) {
        hideNavigation()
      } else {
        showNavigation()
      }
    }
  }

  /**
   * Like onFavorite and onCopyLink below, this acts only when the layer's tag is a FlowArticle and
   * ignores any other tag.
   */
  override fun onShare(social: Social) {
    (mPlayerLayerUtil.shareTag as? FlowArticle)?.apply {
      presenter.share(this@SubscriptionFragment, social, this)
    }
  }

  override fun onFavorite() {
    (mPlayerLayerUtil.shareTag as? FlowArticle)?.apply {
      presenter.favorite(this, this@SubscriptionFragment)
    }
  }

  override fun onCopyLink() {
    (mPlayerLayerUtil.shareTag as? FlowArticle)?.apply {
      presenter.copyLink(this@SubscriptionFragment, this)
    }
  }

  /**
   * With an empty list, this shows the full loading state and reloads at once. Otherwise it
   * scrolls to the top and starts the pull-to-refresh animation, which leaves the reload to the
   * refresh listener set in onBindView.
   */
  override fun onRefresh() {
    if (checkEmpty()) {
      view!!.findViewById<IRecyclerView>(R.id.subscription_rv).setLoading()
      presenter.load(this, true)
    } else {
      val rv = view!!.findViewById<IRecyclerView>(R.id.subscription_rv)
      (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
      view!!.findViewById<SmartRefreshLayout>(R.id.subscription_srl).autoRefresh()
    }
  }

  /**
   * Replaces all rows. Load-more is enabled only for non-empty data, the footer follows isFinal,
   * and refresh is re-enabled, undoing the disabled state that a restored status 1 sets.
   */
  override fun onSuccess(data: List<FlowArticle>?, carSeries: SubscriptionCarSeries?, selectedTopics: List<FlowSelectedTopic>?, isFinal: Boolean) {
    mAdapter.setData(data, carSeries, selectedTopics)
    view!!.findViewById<IRecyclerView>(R.id.subscription_rv).setNormal()
    view!!.findViewById<IRecyclerView>(R.id.subscription_rv).apply {
      setLoadMoreEnabled(!data.isNullOrEmpty())
    }

    checkFinal(isFinal)
    view!!.findViewById<SmartRefreshLayout>(R.id.subscription_srl).apply {
      setEnableRefresh(true)
      finishRefresh()
    }
  }

  override fun onFailure(message: String) {
    // The error page replaces the list only when no rows are shown. If rows exist, they stay and
    // the user just sees the toast.
    if (checkEmpty()) {
      view!!.findViewById<IRecyclerView>(R.id.subscription_rv).setError()
    }
    Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()

    view!!.findViewById<SmartRefreshLayout>(R.id.subscription_srl).finishRefresh()
  }

  /**
   * Appends a page of rows without touching the list status or the refresh header.
   */
  override fun onMoreSuccess(data: List<FlowArticle>, isFinal: Boolean) {
    mAdapter.addData(data)
    checkFinal(isFinal)
  }

  /**
   * Existing rows are left as they are. The ERROR footer's retry goes through LoadMoreRetry.
   */
  override fun onMoreFailure(message: String) {
    mLoadMoreView.setStatus(Status.ERROR)
    Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
  }

  override fun onEmpty() {
    view!!.findViewById<IRecyclerView>(R.id.subscription_rv).setEmpty()
    // Load-more is turned off so that an empty result cannot request a next page.
    view!!.findViewById<IRecyclerView>(R.id.subscription_rv).setLoadMoreEnabled(false)
    view!!.findViewById<SmartRefreshLayout>(R.id.subscription_srl).apply {
      finishRefresh()
      setEnableRefresh(true)
    }
  }

  /**
   * Shows the message through onFavoriteFailure's toast. It updates the full-screen layer's
   * favorite icon only when the layer holds an equal article, then redraws the row.
   */
  override fun onFavoriteSuccess(message: String, data: FlowArticle) {
    onFavoriteFailure(message, data)

    if (mPlayerLayerUtil.shareTag == data) {
      mPlayerLayerUtil.setFavorite(data.isFavorite)
    }

    mAdapter.updateItem(data, view!!.findViewById<IRecyclerView>(R.id.subscription_rv) as RecyclerView)
  }

  override fun onFavoriteFailure(message: String, data: FlowArticle) {
    Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
  }

  override fun onLikeSuccess(data: FlowArticle) {
    mAdapter.updateItem(data, view!!.findViewById<IRecyclerView>(R.id.subscription_rv) as RecyclerView)
  }

  override fun onPreviewStart(viewer: ImageViewer) {
    viewer.show()
  }

  /**
   * An article opens its detail using its parent's id, and a car series opens by id and name. Any
   * other item type does nothing.
   */
  private fun onItemClick(v: View, data: Any, position: Int) {
    val article = data as? FlowArticle
    if (article != null) {
      openArticleDetail(article.id, article.parent.id)
      Analytics.onArticleClick(this, article.id, article.parent.id, article.type)
      return
    }

    val series = data as? SubscriptionCarSeries
    if (series != null) {
      openCarSeries(series.id, series.name)
      Analytics.onSeriesClick(this, series.id)
    }
  }

  /**
   * e is the clicked child view, c the row data and d its adapter position. For articles, the view
   * id selects the action; a FlowSelectedTopic opens its topic whichever view was clicked.
   */
  private fun onClick(e: View, c: Any, d: Int) {
    val b = e.id
    val article = c as? FlowArticle
    if (article != null) {
      when (b) {
        R.id.flow_tv_source_topic -> {
          openDetail(article.parent.id)
          Analytics.onSourceClick(this, article.id, article.parent.id, article.type)
        }

        R.id.flow_id_article_image -> {
          val rv = view!!.findViewById<IRecyclerView>(R.id.subscription_rv)
          // The holder is looked up by position. If that row is off screen or is not an
          // ArticleImagesHolder, the click is dropped.
          val holder = rv.findViewHolderForAdapterPosition(d) as? ArticleViewHolder
          val json = holder?.imageViews ?: return
          presenter.showImages(this, mImageUtil.createViewer(this), article, e, json)
          Analytics.onImageClick(this, article)
        }

        R.id.flow_tv_more_images -> {
          val rv = view!!.findViewById<IRecyclerView>(R.id.subscription_rv)
          val holder = rv.findViewHolderForAdapterPosition(d) as? MoreImagesViewHolder
          val json = holder?.imageViews ?: return
          presenter.showMoreImages(this, mImageUtil.createViewer(this), article, json)
          Analytics.onImageClick(this, article)
        }

        // A logged-out user gets the login dialog, and both the analytics event and the praise
        // request run only in its success callback.
        R.id.flow_tv_praise_num -> {
          if (UserSession.isLoggedIn()) {
            Analytics.onPraiseClick(this, article)
            presenter.praise(article, this)
          } else {
            val context = e.context
            showLogin(context) {
              Analytics.onPraiseClick(this, article)
              presenter.praise(article, this)
            }
          }
        }

        R.id.flow_iv_favorite -> {
          Analytics.onFavoriteClick(this, article)
          presenter.favorite(article, this)
        }

        R.id.flow_iv_share -> {
          // The listener is registered before the sheet is shown with the article, which comes
          // back as data in mBottomSheetListener.
          mBottomSheetUtil.show(mBottomSheetListener)
          mBottomSheetUtil.show(childFragmentManager, 2, article)
          Analytics.onShareClick(this, article)
        }
      }

      return
    }

    val topic = c as? FlowSelectedTopic
    if (topic != null) {
      openDetail(topic.topicId)
      Analytics.onTopicClick(this, presenter.tabId(), topic, presenter.tabIndex() - 2)
    }
  }

  /**
   * One LoginDialog is created on first need and reused. Each showLogin call sets its success and
   * failure callbacks again before showing it.
   */
  private var mLoginDialog: LoginDialog? = null

  private fun showLogin(context: Context, b: ((Any) -> Unit)? = null) {
    if (mLoginDialog == null) {
      mLoginDialog = LoginDialog(context)
    }
    mLoginDialog!!.apply {
      setSuccessCallback(b ?: {})
      setFailureCallback {
        Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
      }
      show()
    }
  }

  private fun checkFinal(isFinal: Boolean) {
    // isFinal true gives THE_END; false gives IDLE, so scrolling can trigger another load.
    mLoadMoreView.setStatus(if (isFinal) Status.THE_END else Status.IDLE)
  }

  private lateinit var mLoadMoreView: LoadMoreView

  private fun checkEmpty(): Boolean {
    // Emptiness is judged by the adapter's count, not by the list's child views.
    return mAdapter.count == 0
  }

  /**
   * Returns [position, offset]: the first visible adapter position and the top pixel of child 0.
   * The offset is negative when that row is partly scrolled off; for example, a row scrolled 40 px
   * up gives -40, which scrollToPositionWithOffset in onBindView restores. With no children, both
   * values are 0.
   */
  private fun obtainPosition(): IntArray {
    val position: Int
    val offset: Int
    if (view!!.findViewById<IRecyclerView>(R.id.subscription_rv).childCount > 0) {
      val childView = view!!.findViewById<IRecyclerView>(R.id.subscription_rv).getChildAt(0)
      position = (view!!.findViewById<IRecyclerView>(R.id.subscription_rv).layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
      offset = childView.top
    } else {
      position = 0
      offset = 0
    }

    return intArrayOf(position, offset)
  }

  /**
   * Sizes the list's placeholder to the space below the top bar. With a parent, height =
   * parent.bottom − bar − (parent.top + bar); for example, top 0, bottom 1800 and bar 150 give
   * 1500. Without a parent, the height is screen − 2·bar − (status bar + bar); for example, 2000,
   * 150 and 60 give 1490.
   */
  private fun adjustHolderView(rv: IRecyclerView) {
    val navigationHeight = resources.getDimensionPixelSize(R.dimen.actionBarSize)
    val parent = view?.parent as? ViewGroup
    val distFromTop = if (parent != null) {
      parent.top + navigationHeight
    } else {
      ScreenUtils.getStatusBarHeight(getApplicationContext()) + navigationHeight
    }
    val holderViewHeight = if (parent != null) {
      parent.bottom - navigationHeight
    } else {
      getScreenHeight() - navigationHeight * 2
    } - distFromTop
    rv.setPlaceHolderSize(-1, holderViewHeight)
  }

  fun getTrackProperties(): Map<String, Any> {
    return mapOf("op" to 50)
  }

}
