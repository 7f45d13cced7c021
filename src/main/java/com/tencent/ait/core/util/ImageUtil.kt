// The full-screen picture viewer a list screen shares with its activity (as FlowCaredFragment's viewer): added hidden once, closed on back, and its callback told when it opens and closes.
package com.tencent.ait.core.util

import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.thirdparty.layout.viewer.callback.PreviewCallback
import com.calradex.arch.thirdparty.layout.viewer.widget.ImageViewer
import com.calradex.arch.thirdparty.layout.viewer.widget.ScaleImageView
import com.calradex.arch.utils.gone
import com.tencent.ait.core.R

class ImageUtil {
    var callback: ImageUtilCallback? = null
    private var mViewer: ImageViewer? = null

    /** The viewer in the activity's content view, found by id or added (hidden) on first use. */
    fun createViewer(fragment: Fragment): ImageViewer {
        mViewer?.let { return it }
        val activity = fragment.requireActivity()
        val container = activity.findViewById<ViewGroup>(android.R.id.content)
        val viewer = container.findViewById(R.id.id_image_viewer)
            ?: (LayoutInflater.from(activity).inflate(R.layout.core_layout_image_viewer, container, false) as ImageViewer).also {
                it.gone()
                container.addView(it)
            }
        viewer.findViewById<View>(R.id.core_iv_back).setOnClickListener { viewer.dismiss() }
        viewer.setViewerCallback(object : PreviewCallback {
            override fun onPreviewStatus(state: Int, imagePager: ScaleImageView?) {
                when (state) {
                    1 -> callback?.applyStatusBarStyle(activity, true)
                    7 -> {
                        callback?.applyStatusBarStyle(activity, false)
                        callback?.onImageUtilDismiss()
                    }
                }
            }
        })
        mViewer = viewer
        return viewer
    }

    /** Closes the viewer if it is shown; true when it was. */
    fun onBackPressed(): Boolean = mViewer?.onBackPressed() ?: false

    fun release() {
        mViewer?.setViewerCallback(null)
        mViewer = null
        callback = null
    }
}
