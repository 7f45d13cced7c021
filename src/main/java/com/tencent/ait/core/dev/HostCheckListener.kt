/*
 * Saves each checkbox change as DevConfigs' use-dev-host flag, which reads false until first set.
 */
package com.tencent.ait.core.dev

import android.widget.CompoundButton

internal object HostCheckListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        DevConfigs.setUseDevHost(isChecked)
    }
}
