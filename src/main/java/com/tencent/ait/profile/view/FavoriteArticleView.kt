/*
 * Receives favorite-list results: first and next pages with a last-page flag, error messages, and
 * row deletion.
 */
package com.tencent.ait.profile.view

import com.tencent.ait.profile.data.ProfileFavoriteArticle

interface FavoriteArticleView {
    fun onLoadSuccess(data: List<ProfileFavoriteArticle>?, isFinal: Boolean)

    fun onLoadFailure(message: String)

    fun onLoadMoreSuccess(data: List<ProfileFavoriteArticle>?, isFinal: Boolean)

    fun onLoadMoreFailure(message: String)

    fun onDelete(data: ProfileFavoriteArticle)
}
