/*
 * Swaps each bottom navigation icon for a Lottie animation view, then plays the selected tab's
 * animation forward while running the previously selected one backward. The constructor walks the
 * menu once, finds each item's container by its item id, and replaces the icon inside it when the
 * map has an animation for that id. playAnimation finds the views again through the same ids.
 * Images that the animations reference are loaded from the application's assets by one shared
 * delegate.
 */
package com.tencent.ait.app

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.utils.Logger.verbose
import com.tencent.ait.R

/**
 * 底部导航栏Lottie动画管理类
 */
class BottomNavAnimator(
        private val navigationView: BottomNavigationView,
        animations: Map<Int, String>
) {

    /**
     * Holds the value last passed to playAnimation; -1 means nothing has played yet, so the first
     * call reverses nothing.
     */
    private var currentIndex = -1

    /**
     * 图片加载层，从assets中加载动画所需的图片
     */
    private val imageDelegate = AssetBitmapLoader

    init {
        // 替换所有的图标
        for (index in 0 until navigationView.menu.size()) {
            // 根据当前菜单项的itemId找到对应的图标
            val itemId = navigationView.menu.getItem(index).itemId
            // The cast throws if the item's view is missing or is not a ViewGroup.
            val itemContainer = navigationView.findViewById(itemId) as ViewGroup
            val icon = itemContainer.findViewById(R.id.icon) as ImageView
            // Items with no entry in the map get null and keep their static icon.
            replaceIconWithLottie(icon, animations[itemId])
        }
    }


    /**
     * 播放指定index的Lottie动画，并反向播放上一个Lottie动画
     */
    fun playAnimation(index: Int) {
        // The argument is used as a view id, so callers must pass a menu item id, not a position.
        findLottieView(index)?.apply {
            speed = 1f
            resumeAnimation()
        }
        (if (currentIndex == -1 || currentIndex == index) null else findLottieView(currentIndex))?.apply {
            // A negative speed runs the previous animation backward, three times as fast.
            speed = -3f
            resumeAnimation()
        }
        // Updated after both views are handled; repeating the same index reverses nothing.
        currentIndex = index
    }

    /**
     * 将指定的图标替换为Lottie动画视图
     */
    private fun replaceIconWithLottie(icon: ImageView, animation: String?) {
        animation ?: return
        val parent = icon.parent as ViewGroup
        val lv = LottieAnimationView(parent.context).apply {
            // Keeping the icon's id lets findLottieView find the replacement later through
            // R.id.icon.
            id = icon.id
            setImageAssetDelegate(imageDelegate)
            setAnimation(animation)
            repeatMode = ValueAnimator.RESTART
        }
        parent.removeView(icon)
        // The icon's layout params carry over its size, but the view is added at the end of the
        // parent's children, not in the icon's old slot.
        parent.addView(lv, icon.layoutParams)
    }

    private fun findItemContainer(index: Int): ViewGroup {
        return navigationView.findViewById(index) as ViewGroup
    }

    private fun findLottieView(index: Int): LottieAnimationView? {
        // Returns null for items that kept their ImageView, so playAnimation skips them.
        return (findItemContainer(index).findViewById(R.id.icon) as View) as? LottieAnimationView
    }

    private object AssetBitmapLoader : ImageAssetDelegate {
        override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
            verbose("读取图片:${asset.fileName}")
            var bitmap: Bitmap? = null
            try {
                val assetManager = getApplicationContext().assets
                // The directory name is joined straight onto the file name, so it must already end
                // with a separator.
                val inputStream = assetManager.open("${asset.dirName}${asset.fileName}")
                bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return bitmap
        }
    }
}
