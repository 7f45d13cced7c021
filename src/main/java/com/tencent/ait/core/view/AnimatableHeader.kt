/*
 * Provides a SmartRefreshLayout pull-to-refresh header that shows a 40dp Lottie animation loaded
 * from the asset loading.json and looped without end. The Lottie view loads its images from the
 * app's assets through a delegate. The refresh layout drives it: onStartAnimator starts playback,
 * and a move to RefreshState.None cancels it and rewinds to the minimum frame. The drag, move and
 * color callbacks do nothing.
 */
package com.tencent.ait.core.view

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieImageAsset
import com.calradex.arch.utils.DensityUtils
import com.calradex.arch.utils.Logger
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * 播放Lottie加载动画的刷新Header
 */
class AnimatableHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {

  private val lottieView = LottieAnimationView(context)
  /**
   * Lazy, so the AssetManager is fetched only when Lottie first asks for an image.
   */
  private val assetsLazy = lazy { context.assets }
  private val mAssetsManager: AssetManager
    get() = assetsLazy.value

  init {
    val lp = LayoutParams(DensityUtils.dpToPx(40), DensityUtils.dpToPx(40))
    lp.gravity = Gravity.CENTER
    lottieView.scaleType = ImageView.ScaleType.CENTER_INSIDE
    addView(lottieView, lp)

    lottieView.setImageAssetDelegate(object : ImageAssetDelegate {
      override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
        Logger.verbose("读取图片:${asset.fileName}")
        return try {
          // dirName and fileName are joined with no separator added, so dirName must already end
          // with one.
          val stream = mAssetsManager.open("${asset.dirName}${asset.fileName}")
          val bitmap = BitmapFactory.decodeStream(stream)
          stream.close()
          bitmap
        } catch (e: Exception) {
          e.printStackTrace()
          null
        }
      }
    })
    lottieView.setAnimation("loading.json")
    lottieView.repeatMode = LottieDrawable.RESTART
    lottieView.repeatCount = LottieDrawable.INFINITE
  }

  /**
   * Translate style: the header slides in with the content as it is pulled down.
   */
  override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

  override fun getView(): View {
    return this
  }

  override fun onHorizontalDrag(offset: Float, pullDownPercent: Int, scrollPercent: Int) {

  }

  override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, headHeight: Int, maxDragHeight: Int) {
  }

  override fun isSupportHorizontalDrag(): Boolean {
    return false
  }

  override fun setPrimaryColors(vararg colors: Int) {
  }


  override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
  }

  override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    lottieView.playAnimation()
  }

  override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
  }

  /**
   * Returns 0 so the layout adds no delay, in milliseconds, before closing the header.
   */
  override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
    return 0
  }

  override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    if (newState == RefreshState.None) {
      lottieView.cancelAnimation()
      lottieView.setFrame(lottieView.minFrame.toInt())
    }
  }
}
