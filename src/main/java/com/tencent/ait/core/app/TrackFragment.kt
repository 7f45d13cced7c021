/*
 * Same page tracking for presenter-based fragments. Each subclass reports under its own full class
 * name, so each subclass counts as a separate page.
 */
package com.tencent.ait.core.app

import com.calradex.arch.app.ArchFragment
import com.tencent.stat.StatService

abstract class TrackFragment<P : nucleus5.presenter.Presenter<*>> : ArchFragment<P>() {

    override fun onSupportVisible() {
        super.onSupportVisible()
        StatService.trackBeginPage(context,this.javaClass.name)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        StatService.trackEndPage(context, this.javaClass.name)
    }
}
