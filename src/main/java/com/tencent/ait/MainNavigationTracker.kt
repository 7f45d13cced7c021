/*
 * Maps each bottom tab id to a statistics event name; any other id records nothing. The car tab
 * calls the overload without a context, while the other three pass the application context.
 */
package com.tencent.ait

import android.support.annotation.IdRes
import com.tencent.ait.core.stats.trackKeyValueEvent

fun MainActivity.trackTabSelected(@IdRes tabId: Int) {
    when (tabId) {
        R.id.app_menu_car -> trackKeyValueEvent("qqauto_tab_car_click")
        R.id.app_menu_explore -> trackKeyValueEvent(com.calradex.arch.config.getApplicationContext(), "qqauto_tab_follow_click")
        R.id.app_menu_index -> trackKeyValueEvent(com.calradex.arch.config.getApplicationContext(), "qqauto_user_top_fol_click")
        R.id.app_menu_profile -> trackKeyValueEvent(com.calradex.arch.config.getApplicationContext(), "qqauto_tab_user_click")
    }
}
