/*
 * Drives a topic feed screen: on creation it loads cached data first, then server refreshes and
 * paged loads replace it, and each result goes to FlowStreamView. Every network or local job is
 * registered once in onCreate under a REQUEST_ id, with a producer, a success handler and usually
 * a failure handler. Public methods only set shared fields and start a job by id. Shared state
 * (mFlow, mFlows, mNextId, mShareFlow) must be set before the matching job starts, because
 * producers read it when they run. The global CacheFlagHolder flag decides whether refresh and
 * load-more requests ask the server for cached data.
 */
package com.tencent.ait.flow.presenter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Toast
import com.calradex.arch.config.getAppName
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.social.ShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.social.appendSocialType
import com.calradex.arch.social.buildShareText
import com.calradex.arch.social.shareLinkToQq
import com.calradex.arch.social.shareTextToQq
import com.calradex.arch.social.shareMiniAppToWeChat
import com.calradex.arch.social.shareLinkToWeChat
import com.calradex.arch.social.shareToWeibo
import com.calradex.arch.utils.ClipboardUtils
import com.calradex.arch.utils.Logger
import com.tencent.ait.core.RequestErrors.getErrorMessage
import com.tencent.ait.flow.R
import com.tencent.ait.flow.reportTopicShareFail
import com.tencent.ait.flow.reportTopicShareItemClick
import com.tencent.ait.flow.reportTopicShareSuccess
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.data.Flow
import com.tencent.ait.flow.data.FlowTag
import com.tencent.ait.flow.data.Flows
import com.tencent.ait.flow.view2.FlowStreamView
import io.reactivex.Observable

class FlowPresenter2 : BundledPresenter<FlowStreamView>() {

    private lateinit var mFlow: Flow

    /**
     * Flow last passed to share; the share callback reads it to report which topic succeeded or
     * failed, and falls back to an empty id when it is null.
     */
    private var mShareFlow: Flow? = null

    /**
     * Pending batches for the state jobs: REQUEST_STATES takes one list per request from the
     * front, and REQUEST_FLATTEN clears follow flags across all of them.
     */
    private lateinit var mFlows: ArrayList<List<Flow>>


    /**
     * Cursor for the next page; it stays null until a refresh or cache load succeeds, and it is
     * "-1" once the last page is reached.
     */
    private var mNextId: String? = null

    /**
     * Set after the first successful refresh; it decides whether later refreshes may still ask for
     * cache and when the global flag is cleared.
     */
    private var mLoadedOnce: Boolean = false


    private val REQUEST_CACHE = 1

    private val REQUEST_REFRESH = 2

    private val REQUEST_LOAD_MORE = 3

    private val REQUEST_FOLLOW = 4

    private val REQUEST_STATES = 5

    private val REQUEST_FLATTEN = 6

    /**
     * Created and registered on first use, so a presenter whose tags are never clicked never
     * registers it.
     */
    private val mDissPresenter: FlowDissPresenter by lazy {
        FlowDissPresenter().also {
            register(FlowDissPresenter::class.java, it)
        }
    }

    private val mShareCallback: ShareCallback by lazy {
        object : ToastShareCallback() {

            override fun onSuccess(social: Social, message: String) {
                super.onSuccess(social, message)
                val shareID: String = mShareFlow?.id ?: ""
                reportTopicShareSuccess(social, shareID)
            }

            override fun onFailure(social: Social, message: String) {
                super.onFailure(social, message)
                val shareID: String = mShareFlow?.id ?: ""
                reportTopicShareFail(social, shareID, message)
            }

        }
    }


    private val mService = RetrofitClient.retrofit.create(FlowApi::class.java)


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        produce(REQUEST_REFRESH, {
            // only a refresh before the first successful one may use the cache
            val useCache = if (!mLoadedOnce && CacheFlagHolder.isCacheAvailable()) {
                1
            } else {
                0
            }
            mService.refreshFlowList(useCache).applySchedulers().applyInterceptors()
        }, { v, flows: Flows ->
            stop(REQUEST_CACHE)
            Logger.infoLazy { "接口加载成功，停止加载缓存" }
            mNextId = flows.nextId
            v.onRefreshSuccess(flows.flows, checkLastPage(flows))
            // Cache is switched off globally only on the second successful refresh, because the
            // first one leaves the flag as it is. For example, a launch refresh sends useCache 1,
            // and after a later pull-to-refresh succeeds, load-more requests send 0.
            if (mLoadedOnce) {
                CacheFlagHolder.setCacheAvailable(false)
            }
            mLoadedOnce = true
        }, { v, error ->
            v.onRefreshFailure(getErrorMessage(error))
        })

        produce(REQUEST_LOAD_MORE, {
            // Unlike refresh, load-more looks only at the global flag and not at mLoadedOnce.
            val useCache = if (CacheFlagHolder.isCacheAvailable()) {
                1
            } else {
                0
            }
            // mNextId is non-null here when the job is started through loadNextPage, which calls
            // refresh instead when it is null.
            mService.moreFlowList(useCache, mNextId!!).applySchedulers().applyInterceptors()
        }, { v, flows: Flows ->
            mNextId = flows.nextId
            v.onLoadMoreSuccess(flows.flows, checkLastPage(flows))
        }, { v, error ->
            v.onLoadMoreFailure(getErrorMessage(error))
        })

        // Runs first from onCreate; if the cache cannot be loaded, its failure handler falls back
        // to a normal refresh so the screen still gets data.
        produce(REQUEST_CACHE, {
            mService.loadCachedFlowList().applySchedulers().applyInterceptors()
        }, { v, flows: Flows ->
            mNextId = flows.nextId
            v.onCacheSuccess(flows.flows, checkLastPage(flows))
            Logger.infoLazy { "缓存加载成功" }
        }, { _, _ ->
            refresh()
        })

        produce(REQUEST_FOLLOW, {
            // The action follows the current state: a followed topic sends "remove", and any other
            // sends "add".
            mService.followTopic(mFlow.id, if (mFlow.isFollowed) {
                "remove"
            } else {
                "add"
            }).applySchedulers().applyInterceptors()
        }, { v, _ ->
            mFlow.isFollowing = false
            // isFollowing is cleared on both outcomes, but the follow flag flips only after the
            // server accepts the change.
            mFlow.isFollowed = !mFlow.isFollowed
            v.onFollowSuccess(mFlow)
        }, { v, error ->
            mFlow.isFollowing = false
            v.onFollowFailure(getErrorMessage(error), mFlow)
        })

        produce(REQUEST_STATES, {
            // Takes the next batch off the front, so each run queries a different chunk.
            val flows = mFlows.removeAt(0)
            mService.isFollowedBatch(joinFlowIds(flows)).applySchedulers().applyInterceptors().map { states ->
                flows.forEach {
                    val state = states[it.id]
                    // Flows missing from the response keep their existing follow flag.
                    if (state != null) {
                        it.isFollowed = state
                    }
                }
                states
            }
        }, { v, _ ->
            v.onStatesUpdated()
            Logger.infoLazy { "状态刷新成功" }
            // Chains requests one batch at a time. For example, 250 flows become chunks of 100,
            // 100 and 50, so three requests run in sequence, each started from the previous one's
            // success.
            if (!mFlows.isEmpty()) {
                Logger.verboseLazy { "还存在数据未刷新，继续请求" }
                start(REQUEST_STATES)
            }
        })

        produce(REQUEST_FLATTEN, {
            // Local job with no network call: it clears every follow flag in mFlows and emits
            // once, so the view is told to redraw.
            Observable.create<Any> {
                mFlows.flatten().forEach { flow ->
                    flow.isFollowed = false
                }
                it.onNext(mFlows)
                it.onComplete()
            }.applySchedulers()
        }, { v, _ ->
            v.onStatesUpdated()
        })

        // Startup shows cached data first; a refresh follows only through the cache failure
        // handler or a call to refresh.
        start(REQUEST_CACHE)
    }

    // a next id of "-1" marks the last page
    private fun checkLastPage(flows: Flows): Boolean {
        return flows.nextId == "-1"
    }

    fun trackTagClick(id: String, tag: FlowTag) {
        mDissPresenter.dissFlow(id, "home", tag.type, tag.id, tag.name)
    }


    fun setFlow(data: Flow) {
        // mFlow must be set before starting, because the follow job reads its id and follow state
        // when it runs.
        mFlow = data
        start(REQUEST_FOLLOW)
    }

    fun refresh() {
        start(REQUEST_REFRESH)
    }

    fun refreshFlowStates(flows: List<Flow>) {
        // An empty list returns early, which leaves mFlows unset or still holding earlier batches.
        if (flows.isEmpty()) {
            return
        }
        // states are requested in batches of 100 flows
        mFlows = ArrayList(flows.chunked(100))
        start(REQUEST_STATES)
    }

    fun resetFollowStates(flows: List<Flow>) {
        if (flows.isEmpty()) {
            return
        }
        // Wraps the whole list as one batch; the reset job flattens it, so batch size does not
        // matter here.
        mFlows = arrayListOf(flows)
        start(REQUEST_FLATTEN)
    }

    fun loadNextPage() {
        // No cursor yet means nothing has loaded, so the first page comes from refresh.
        if (mNextId == null) {
            refresh()
        } else {
            start(REQUEST_LOAD_MORE)
        }
    }

    fun share(fragment: Fragment, social: Social, data: Flow) {
        // Stored before sharing so the asynchronous callback can report this flow's id.
        mShareFlow = data
        val link = data.share.link.appendSocialType(social)
        when (social) {
            Social.WECHAT -> {
                fragment.shareMiniAppToWeChat(data.share.title,
                        data.share.desc,
                        data.share.image,
                        link,
                        data.share.miniLink,
                        mShareCallback)
            }
            // TIMELINE sharing gets no mShareCallback, so only the click report at the end runs
            // for it.
            Social.TIMELINE -> {
                fragment.shareLinkToWeChat(data.share.title,
                        data.share.desc,
                        data.share.image,
                        link)
            }
            Social.WEIBO -> {
                fragment.shareToWeibo(buildShareText(data.share.title, link, getAppName()),
                        data.share.image,
                        link,
                        mShareCallback)
            }
            Social.QQ -> {
                fragment.shareLinkToQq(
                        data.share.title,
                        data.share.desc,
                        data.share.image,
                        link,
                        getAppName(),
                        mShareCallback)
            }
            Social.QZONE -> {
                fragment.shareTextToQq(data.share.title,
                        data.share.desc,
                        data.share.image,
                        link,
                        getAppName(),
                        mShareCallback)
            }
            else -> {

            }
        }
        // The click is reported for every platform, including ones the when ignores.
        reportTopicShareItemClick(social, data.id)
    }


    fun copyLink(data: Flow) {
        // Destructuring takes the first component of the share data as title and the fourth as
        // link.
        val (title, _, _, link) = data.share
        ClipboardUtils.copyText(getApplicationContext(), title, link)
        Toast.makeText(getApplicationContext(), R.string.core_copy_link_success, Toast.LENGTH_SHORT).show()
    }

    private fun joinFlowIds(flows: List<Flow>): String {
        // Ids are joined with commas into one batch request parameter; for example, ids a and b
        // become "a,b".
        return flows.joinToString(separator = ",") {
            it.id
        }
    }

}
