/*
 * Creates a new FollowPresenter on every call; ProfileFollowFragment registers it in onCreate.
 */
package com.tencent.ait.profile

import com.tencent.ait.profile.page.FollowPresenter
import nucleus5.factory.PresenterFactory

internal object ProfileFollowPresenterFactory : PresenterFactory<FollowPresenter> {
    override fun createPresenter(): FollowPresenter = FollowPresenter()
}
