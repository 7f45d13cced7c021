/*
 * Shows a looping Lottie loading animation that plays only while it can be seen. Each constructor
 * inflates the layout, takes its first child as the animation view, gives it an image delegate
 * that reads bitmaps from the app assets, and loads loading.json to repeat forever. Window attach
 * and detach, the list attach callbacks and visibility changes all go through updatePlayback,
 * which starts or cancels the animation.
 */
package com.tencent.ait.core.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset
import com.calradex.arch.utils.Logger
import com.calradex.arch.view.recyclerview.AttachStateListener
import com.tencent.ait.core.R

/**
 * Loading 动画
 */
class LoadingView : FrameLayout, AttachStateListener {
    constructor(context: Context) : super(context) {
        // With attachToRoot true, the layout's root becomes child 0 of this frame, which the cast
        // below relies on; the other two constructors repeat the same setup.
        LayoutInflater.from(context).inflate(R.layout.core_internal_loading_view, this, true)
        (getChildAt(0) as LottieAnimationView).apply {
            setImageAssetDelegate(object : ImageAssetDelegate {
                // Each image the animation names is opened from assets at dirName followed by
                // fileName; any exception is printed and the image comes back null.
                override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
                    Logger.verbose("读取图片:${asset.fileName}")
                    return try {
                        var ins = mAssetsManager.open(asset.dirName + asset.fileName)
                        val bytes = BitmapFactory.decodeStream(ins)
                        ins.close()
                        bytes
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            })
            setAnimation("loading.json")
            // RESTART with INFINITE makes every cycle begin again from the first frame without
            // end.
            setRepeatMode(ValueAnimator.RESTART)
            setRepeatCount(ValueAnimator.INFINITE)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.core_internal_loading_view, this, true)
        (getChildAt(0) as LottieAnimationView).apply {
            setImageAssetDelegate(object : ImageAssetDelegate {
                override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
                    Logger.verbose("读取图片:${asset.fileName}")
                    return try {
                        var ins = mAssetsManager.open(asset.dirName + asset.fileName)
                        val bytes = BitmapFactory.decodeStream(ins)
                        ins.close()
                        bytes
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            })
            setAnimation("loading.json")
            setRepeatMode(ValueAnimator.RESTART)
            setRepeatCount(ValueAnimator.INFINITE)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.core_internal_loading_view, this, true)
        (getChildAt(0) as LottieAnimationView).apply {
            setImageAssetDelegate(object : ImageAssetDelegate {
                override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
                    Logger.verbose("读取图片:${asset.fileName}")
                    return try {
                        var ins = mAssetsManager.open(asset.dirName + asset.fileName)
                        val bytes = BitmapFactory.decodeStream(ins)
                        ins.close()
                        bytes
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            })
            setAnimation("loading.json")
            setRepeatMode(ValueAnimator.RESTART)
            setRepeatCount(ValueAnimator.INFINITE)
        }
    }

    /**
     * Lazy, so the asset manager is taken from the context only when the first image is requested.
     */
    private val mAssetsManager: AssetManager by lazy {
        context.assets
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching resumes playback only if this view is currently VISIBLE.
        updatePlayback(this.visibility)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing GONE cancels the animation while the view is off the window.
        updatePlayback(GONE)
    }

    override fun onAttached() {
        // These listener callbacks follow the same rule as window attach and detach.
        updatePlayback(this.visibility)
    }

    override fun onDetached() {
        updatePlayback(GONE)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The value is the visibility of changedView, which can be this view or an ancestor, so
        // hiding a parent also stops the animation.
        updatePlayback(visibility)
    }

    /**
     * Only VISIBLE plays, while INVISIBLE and GONE both cancel. The isAnimating checks keep
     * repeated calls from restarting a running cycle. The safe cast skips all work when the first
     * child is missing or is not an animation view.
     */
    private fun updatePlayback(visibility: Int) {
        (getChildAt(0) as? LottieAnimationView)?.apply {
            if (visibility == VISIBLE) {
                if (!isAnimating) {
                    playAnimation()
                }
            } else {
                if (isAnimating) {
                    cancelAnimation()
                }
            }
        }
    }
}
