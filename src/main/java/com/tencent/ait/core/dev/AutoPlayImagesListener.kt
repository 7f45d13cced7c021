/*
 * Persists each checkbox toggle as DevConfigs' auto-play-images flag, ignoring which button fired.
 */
package com.tencent.ait.core.dev

import android.widget.CompoundButton

/**
 * 图片是否自动播放
 */
internal object AutoPlayImagesListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        DevConfigs.setAutoPlayImages(isChecked)
    }
}
