/*
 * Loads one topic's detail by its id, tracks whether the user follows it and wants notifications,
 * and shares it to social targets. Each produce call in onCreate ties a request code to a request
 * factory plus success and error handlers, and start with that code runs it. The follow request
 * reads targetId, followAction and position at run time, so toggleFollow and followWithData set
 * those fields before starting it. Methods that read data need the detail load to have succeeded
 * first, because data is only assigned there.
 */
package com.tencent.ait.flow.presenter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import com.calradex.arch.config.getAppName
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.Result
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.rx.applyInterceptors
import com.calradex.arch.social.ShareCallback
import com.calradex.arch.social.Social
import com.calradex.arch.social.ToastShareCallback
import com.calradex.arch.social.buildShareText
import com.calradex.arch.social.shareTextToQq
import com.calradex.arch.social.shareLinkToQq
import com.calradex.arch.social.shareMiniAppToWeChat
import com.calradex.arch.social.shareLinkToWeChat
import com.calradex.arch.social.shareToWeibo
import com.calradex.arch.utils.Logger
import com.tencent.ait.core.RequestErrors.getErrorMessage
import com.tencent.ait.core.RequestErrors.isLoginRequired
import com.tencent.ait.flow.R
import com.tencent.ait.flow.api.FlowApi
import com.tencent.ait.flow.data.FlowDetail
import com.tencent.ait.flow.reportDetailShareFail
import com.tencent.ait.flow.reportDetailShareItemClick
import com.tencent.ait.flow.reportDetailShareSuccess
import com.tencent.ait.flow.view2.FlowDetailView
import io.reactivex.functions.BiConsumer

/**
 * 帖子详情Presenter
 */
class FlowDetailPresenter(private val id: String) : BundledPresenter<FlowDetailView>() {

    /**
     * Distinct request codes are the only link between a produce registration and its start calls.
     */
    private val loadDetailCode = 1
    private val followCode = 2 //关注，包扩取消关注
    private val notifyCode = 3 //通知提醒

    private val service = RetrofitClient.retrofit.create(FlowApi::class.java)

    /**
     * Success and failure both go through the toast callback first, then are reported with this
     * topic's id.
     */
    private val shareCallback: ShareCallback by lazy {
        object : ToastShareCallback() {
            override fun onSuccess(social: Social, message: String) {
                super.onSuccess(social, message)
                reportDetailShareSuccess(social, id)
            }

            override fun onFailure(social: Social, message: String) {
                super.onFailure(social, message)
                reportDetailShareFail(social, id, message)
            }
        }
    }

    /**
     * Being lateinit, reading this before the first successful load throws
     * UninitializedPropertyAccessException; toggleFollow, share and the notification methods all
     * read it.
     */
    private lateinit var data: FlowDetail

    /**
     * Assigned only in followWithData, so the ad branch of the follow handlers assumes that method
     * ran.
     */
    private lateinit var adData: FlowDetail

    //followed对应的followId
    private var targetId: String = id

    //followed对应的操作类型：add、remove
    private var followAction = "add"

    //原生广告item对应的位
    private var position = -1

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        produce(loadDetailCode,
                {
                    service.loadTopicDetail(id)
                            .applySchedulers()
                            .applyInterceptors()
                },
                { view, flowDetail ->
                    data = flowDetail
                    Logger.verboseLazy { "主题详情数据加载成功" }
                    view.onLoadSuccess(flowDetail)
                    //加载包含关注的信息
                    view.onNotificationEnable(flowDetail.isFollowed, flowDetail.isNotificationEnable)
                },
                DetailLoadErrorHandler
        )

        // position of -1 selects the topic's own follow state; any other value selects the ad item
        // held in adData.
        produce(followCode, {
            service.followTopic(targetId, followAction).applySchedulers()
        }, { view, result ->
            if (position == -1) {
                // For example, followAction "add" makes isFollowed true and picks the
                // follow-success message.
                data.isFollowed = followAction == "add"
                view.onFollowSuccess(data.isFollowed,
                        getApplicationContext().getString(if (data.isFollowed) R.string.flow_follow_success else R.string.flow_remove_follow_success))
                // Unfollowing also switches notifications off, so the view never shows
                // notifications on for an unfollowed topic.
                if (!data.isFollowed) {
                    data.isNotificationEnable = false
                }
                view.onNotificationEnable(data.isFollowed, data.isNotificationEnable)
            } else {
                adData.isFollowed = followAction == "add"
                view.onFollowSuccess(adData.isFollowed, adData.position,
                        getApplicationContext().getString(if (followAction == "add") R.string.flow_follow_success else R.string.flow_remove_follow_success))
            }
        }, { view, error ->
            if (position == -1) {
                // Restores the state from before the attempt: a failed "remove" means the topic is
                // still followed, so isFollowed becomes true.
                data.isFollowed = followAction == "remove"
                view.onFollowFailure(data.isFollowed, getErrorMessage(error))
            } else {
                view.onFollowFailure(followAction == "remove", position, getErrorMessage(error))
            }
        })

        // The factory reads isNotificationEnable when the request starts, which is after
        // toggleNotification has already flipped it.
        produce(notifyCode,
                {
                    service.notifyTopic(data.id, if (data.isNotificationEnable) "add" else "remove").applySchedulers()
                },
                NotificationResultIgnorer)

        start(loadDetailCode) // 启动主题详情加载
    }

    fun loadDetail() {
        start(loadDetailCode)
    }

    /**
     * 去关注/取消关注一个头条
     */
    fun toggleFollow() {
        // Points the follow request back at this topic and sets position to -1 so the handlers
        // update data rather than adData.
        targetId = id
        followAction = if (!data.isFollowed) "add" else "remove"
        position = -1
        start(followCode)
    }

    fun followWithData(id: String, data: FlowDetail) {
        this.adData = data
        targetId = id
        followAction = if (!data.isFollowed) "add" else "remove"
        // If the item's position is -1, the handlers take the topic branch and update data instead
        // of adData.
        position = data.position
        start(followCode)
    }

    fun isFollowed2(): Boolean {
        return data.isFollowed
    }

    fun getFlowId(): String {
        return id
    }

    /**
     * 通过不同途径分享详情信息
     *
     * @param f      当前fragment
     * @param social 分享类型
     */
    fun share(f: Fragment, social: Social) {
        // Destructuring calls component1 to component5 of the share object, so their order must
        // match these names.
        val (title, link, imageUrl, description, wechatExtra) = data.share//解构对象将会调用相应的componentN函数
        when (social) {
            Social.WECHAT -> f.shareMiniAppToWeChat(title, link, imageUrl, description, wechatExtra, shareCallback)
            Social.QQ -> f.shareLinkToQq(title, link, imageUrl, description, f.getString(R.string.core_app_name), shareCallback)
            Social.QZONE -> f.shareTextToQq(title, link, imageUrl, description, f.getString(R.string.core_app_name), shareCallback)
            Social.WEIBO -> f.shareToWeibo(buildShareText(title, description, getAppName()), imageUrl, description, shareCallback)
            // No callback is passed here, so this target reports neither success nor failure.
            Social.TIMELINE -> f.shareLinkToWeChat(title, link, imageUrl, description)
            else -> {}
        }

        // The click is reported for every social value, including those the when ignores.
        reportDetailShareItemClick(social, id)
    }

    //通知相关操作

    fun areNotificationsEnabled(): Boolean {
        return NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()
    }

    fun toggleNotification(v: FlowDetailView) {
        // The flag flips and the view updates at once; the request's result is ignored, so a
        // failed request leaves the local flag flipped.
        data.isNotificationEnable = !data.isNotificationEnable
        start(notifyCode)
        v.onNotificationEnable(data.isFollowed, data.isNotificationEnable)
    }

    fun isNotificationEnabled(): Boolean {
        return data.isNotificationEnable
    }

    private object NotificationResultIgnorer : BiConsumer<FlowDetailView, Result<Any>> {
        override fun accept(view: FlowDetailView, result: Result<Any>) {

        }
    }

    /**
     * Login-required errors go to onLoadDenied; any other error shows its message through
     * onLoadFailure.
     */
    private object DetailLoadErrorHandler : BiConsumer<FlowDetailView, Throwable> {
        override fun accept(view: FlowDetailView, error: Throwable) {
            Logger.warnLazy { "主题详情数据加载失败：$error" }
            if (isLoginRequired(error)) {
                view.onLoadDenied()
            } else {
                view.onLoadFailure(getErrorMessage(error))
            }
        }

    }
}
