/*
 * Loads a paged list of follow items for a FollowView and toggles their follow state one item at a
 * time. Listing works like the favorites presenter: a first-page and a next-page request share the
 * nextId cursor. Each item gets its own toggle request, registered lazily under the hash of its
 * id. All these requests come from the single followRequest factory, which reads currentFollow, so
 * followUser sets currentFollow just before start. The isFollowing and isFollowed flags are
 * changed in place on the passed ProfileFollow objects, and registered toggle requests are stopped
 * when a first page loads and when the presenter is destroyed.
 */
package com.tencent.ait.profile.page

import android.os.Bundle
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.rx.applyInterceptors
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.profile.R
import com.tencent.ait.profile.api.ProfileApi
import com.tencent.ait.profile.data.ProfileFollow
import com.tencent.ait.profile.data.ProfileFollows
import com.tencent.ait.profile.view.FollowView
import io.reactivex.Observable
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.Factory

class FollowPresenter : BundledPresenter<FollowView>() {
    private val loadId = 1
    private val loadMoreId = 2

    private val service = RetrofitClient.retrofit.create(ProfileApi::class.java)
    private var nextId = ""
    /**
     * Holds the item the shared followRequest factory acts on. It must be assigned before a toggle
     * request starts, or the lateinit read throws.
     */
    private lateinit var currentFollow: ProfileFollow
    private val followRequest: Factory<Observable<Any>> = object : Factory<Observable<Any>> {
        override fun create(): Observable<Any> {
            // The action comes from the current state: "remove" when the item is already followed,
            // otherwise "add". isFollowed itself flips only after the server succeeds.
            return service.followTopic(currentFollow.id,
                    if (currentFollow.isFollowed) "remove" else "add").applySchedulers().applyInterceptors()
        }

    }

    /**
     * Holds the items whose toggle request is registered. The contains check keeps each item from
     * being registered twice.
     */
    private val pendingFollows = ArrayList<ProfileFollow>()

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // On success, the first-page consumer first stops every registered toggle request, so
        // replies for earlier items no longer reach the view.
        produce(loadId, object : Factory<Observable<ProfileFollows>> {
            override fun create(): Observable<ProfileFollows> {
                return service.getFollowList().applySchedulers().applyInterceptors()
            }

        }, BiConsumer<FollowView, ProfileFollows> { view, it ->
            stopPendingFollows()
            // a next id of "-1" marks the last page
            val isFinal = it.nextId == "-1"
            nextId = it.nextId
            view.onLoadSuccess(it.data, isFinal)
        }, FollowLoadErrorConsumer())

        produce(loadMoreId, object : Factory<Observable<ProfileFollows>> {
            override fun create(): Observable<ProfileFollows> {
                return service.getFollowList(nextId).applySchedulers().applyInterceptors()
            }

        }, BiConsumer<FollowView, ProfileFollows> { view, data ->
            val isFinal = data.nextId == "-1"
            nextId = data.nextId
            view.onLoadMoreSuccess(data.data, isFinal)
        }, FollowLoadMoreErrorConsumer())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops every registered toggle request when the presenter is destroyed.
        stopPendingFollows()
    }

    fun loadFollows() {
        start(loadId)
    }

    fun loadMoreFollows() {
        start(loadMoreId)
    }

    fun followUser(view: FollowView, data: ProfileFollow) {
        val id = data.id
        if (!pendingFollows.contains(data)) {
            // The request id is id.hashCode(), and the success and failure consumers are bound to
            // this data object when it is registered.
            produce(id.hashCode(), followRequest, FollowSuccessConsumer(data), FollowFailureConsumer(data))
            pendingFollows.add(data)
        }
        // Marks the item as in flight, so the row shows the progress bar instead of the button.
        data.isFollowing = true
        view.onFollowStart(data)
        // currentFollow must be set before start, because followRequest reads it when it creates
        // the request.
        currentFollow = data
        start(id.hashCode())
    }

    private fun stopPendingFollows() {
        pendingFollows.forEach {
            stop(it.id.hashCode())
        }
    }

    /**
     * On success, isFollowed is toggled and the message chosen to match. For example, an item that
     * was not followed becomes followed and gets profile_add_follow_success.
     */
    private class FollowSuccessConsumer(val follow: ProfileFollow) : BiConsumer<FollowView, Any> {
        override fun accept(t: FollowView, data: Any) {
            follow.isFollowed = !follow.isFollowed
            follow.isFollowing = false
            val format = if (follow.isFollowed) {
                R.string.profile_add_follow_success
            } else {
                R.string.profile_remove_follow_success
            }
            val msg = getApplicationContext().getString(format)
            t.onFollowSuccess(msg, follow)
        }

    }

    /**
     * On failure, only the in-flight flag is cleared, so isFollowed keeps its previous value.
     */
    private class FollowFailureConsumer(val follow: ProfileFollow) : BiConsumer<FollowView, Throwable> {
        override fun accept(t: FollowView, data: Throwable) {
            follow.isFollowing = false
            t.onFollowFailure(RequestErrors.getErrorMessage(data), follow)
        }

    }

    private class FollowLoadErrorConsumer : BiConsumer<FollowView, Throwable> {
        override fun accept(view: FollowView, e: Throwable) {
            view.onLoadFailure(RequestErrors.getErrorMessage(e))
        }

    }

    private class FollowLoadMoreErrorConsumer : BiConsumer<FollowView, Throwable> {
        override fun accept(view: FollowView, e: Throwable) {
            view.onLoadMoreFailure(RequestErrors.getErrorMessage(e))
        }

    }
}
