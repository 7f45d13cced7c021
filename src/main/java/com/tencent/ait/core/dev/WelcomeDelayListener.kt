/*
 * Persists each checkbox change as DevConfigs' welcome delay flag, which defaults to true when
 * unset.
 */
package com.tencent.ait.core.dev

import android.widget.CompoundButton

/**
 * @description 是否开启启动页的延时功能
 */
internal object WelcomeDelayListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        DevConfigs.setWelcomeDelay(isChecked)
    }

}
