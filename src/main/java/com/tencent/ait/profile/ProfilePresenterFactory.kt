/*
 * Nucleus presenter factory that builds a new ProfilePresenter each time createPresenter is
 * called.
 */
package com.tencent.ait.profile

import com.tencent.ait.profile.page.ProfilePresenter

import nucleus5.factory.PresenterFactory

object ProfilePresenterFactory : PresenterFactory<ProfilePresenter> {
    override fun createPresenter(): ProfilePresenter {
        return ProfilePresenter()
    }
}
