// The app's own settings kept across starts: whether the first-run topic picker was finished.
package com.tencent.ait.data.prefs

import android.content.Context
import com.calradex.arch.config.getApplicationContext

object AppPrefs {
    private fun prefs() = getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun markSetupFinished() {
        prefs().edit().putBoolean("setup_finished", true).apply()
    }
}
