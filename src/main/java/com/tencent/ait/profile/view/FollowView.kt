/*
 * Receives follow-list results: first and next pages with a last-page flag, error messages, and
 * the start, success and failure of each follow toggle.
 */
package com.tencent.ait.profile.view

import com.tencent.ait.profile.data.ProfileFollow

interface FollowView {
    fun onLoadSuccess(data: List<ProfileFollow>, isFinal: Boolean)

    fun onLoadFailure(message: String)

    fun onLoadMoreSuccess(data: List<ProfileFollow>, isFinal: Boolean)

    fun onLoadMoreFailure(message: String)

    fun onFollowStart(data: ProfileFollow)

    fun onFollowSuccess(message: String, data: ProfileFollow)

    fun onFollowFailure(message: String, data: ProfileFollow)
}
