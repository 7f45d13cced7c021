package com.calradex.arch.social.app

/**
 * @description 无 Presenter 的社交分享页
 */
open class BaseNoPresenterShareActivity : BaseSocialActivity<nucleus5.presenter.Presenter<*>>()
