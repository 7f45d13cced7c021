/*
 * Drives a paged list of favorite articles, and their removal, for a FavoriteArticleView. onCreate
 * registers three requests with produce under ids 1 to 3. refresh, loadMore and deleteFavorite
 * each launch one of them with start. The nextId cursor is shared between them: each page result
 * stores it, and the load-more request sends it back, so loadMore relies on an earlier successful
 * load.
 */
package com.tencent.ait.profile.page

import android.os.Bundle
import com.calradex.arch.network.RetrofitClient
import com.calradex.arch.presenter.BundledPresenter
import com.calradex.arch.rx.applySchedulers
import com.calradex.arch.rx.applyInterceptors
import com.tencent.ait.core.RequestErrors
import com.tencent.ait.profile.api.ProfileApi
import com.tencent.ait.profile.data.ProfileFavoriteArticle
import com.tencent.ait.profile.data.ProfileFavoriteArticles
import com.tencent.ait.profile.view.FavoriteArticleView
import io.reactivex.Observable
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.Factory

class FavoriteArticlePresenter : BundledPresenter<FavoriteArticleView>() {
    private val loadId = 1
    private val loadMoreId = 2
    private val deleteId = 3

    private val service = RetrofitClient.retrofit.create(ProfileApi::class.java)
    /**
     * Paging cursor. It stays empty until a page arrives, then holds the server's next id, which
     * is "-1" after the last page.
     */
    private var nextId = ""
    /**
     * Assigned only by deleteFavorite. If the delete factory ran before any deleteFavorite call,
     * reading this lateinit field would throw UninitializedPropertyAccessException.
     */
    private lateinit var article: ProfileFavoriteArticle

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        produce(loadId, object : Factory<Observable<ProfileFavoriteArticles>> {
            override fun create(): Observable<ProfileFavoriteArticles> {
                return service.getFavoriteList().applySchedulers().applyInterceptors()
            }

        }, BiConsumer<FavoriteArticleView, ProfileFavoriteArticles> { view, data ->
            // a next id of "-1" marks the last page
            val isFinal = data.nextId == "-1"
            // A refresh overwrites the cursor, so paging starts again from the page after the
            // first one.
            nextId = data.nextId
            view.onLoadSuccess(data.data, isFinal)
        }, FavoriteLoadErrorConsumer())

        produce(loadMoreId, object : Factory<Observable<ProfileFavoriteArticles>> {
            override fun create(): Observable<ProfileFavoriteArticles> {
                // nextId is read when the request is created, so it uses the cursor left by the
                // most recent successful load.
                return service.getFavoriteList(nextId).applySchedulers().applyInterceptors()
            }

        }, BiConsumer<FavoriteArticleView, ProfileFavoriteArticles> { view, data ->
            val isFinal = data.nextId == "-1"
            nextId = data.nextId
            view.onLoadMoreSuccess(data.data, isFinal)
        }, FavoriteLoadMoreErrorConsumer())

        produce(deleteId, object : Factory<Observable<Any>> {
            override fun create(): Observable<Any> {
                // The article id is read at request creation, so it is whichever article
                // deleteFavorite assigned last.
                return service.removeFavoriteArticle(article.id).applySchedulers().applyInterceptors()
            }

        }, RemoveFavoriteConsumer())

    }

    fun refresh() {
        start(loadId)
    }

    fun loadMore() {
        start(loadMoreId)
    }

    fun deleteFavorite(view: FavoriteArticleView, data: ProfileFavoriteArticle) {
        // The view is told about the deletion before the request starts.
        view.onDelete(data)
        // This must come before start, because the delete factory reads article when it builds the
        // request.
        article = data
        start(deleteId)
    }

    private class RemoveFavoriteConsumer : BiConsumer<FavoriteArticleView, Any> {
        override fun accept(view: FavoriteArticleView, data: Any) {
        }

    }

    /**
     * RequestErrors turns any first-page error into a message for the view.
     */
    private class FavoriteLoadErrorConsumer : BiConsumer<FavoriteArticleView, Throwable> {
        override fun accept(view: FavoriteArticleView, e: Throwable) {
            view.onLoadFailure(RequestErrors.getErrorMessage(e))
        }

    }

    private class FavoriteLoadMoreErrorConsumer : BiConsumer<FavoriteArticleView, Throwable> {
        override fun accept(view: FavoriteArticleView, e: Throwable) {
            view.onLoadMoreFailure(RequestErrors.getErrorMessage(e))
        }

    }
}
