/*
 * Stores every checkbox toggle as DevConfigs' auto mini mode flag; the button itself is ignored.
 */
package com.tencent.ait.core.dev

import android.widget.CompoundButton

/**
 * @description 默认采用PIP模式
 */
internal object AutoMiniModeListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        DevConfigs.setAutoMiniMode(isChecked)
    }

}
