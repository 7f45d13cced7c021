// Statistics events of the brand subscription screen (edit mode, unsubscribe, brand click), in the style of
// CarSeriesStatistics.
package com.tencent.ait.car

import com.tencent.ait.core.stats.trackKeyValueEvent

object NavigationToggler {

    /**
     * [isDone] is true when editing ends and false when it starts.
     */
    fun onEditToggle(fragment: CarBrandsSubscribeFragment, isDone: Boolean) {
        trackKeyValueEvent("qqauto_subscribe_edit_click", mapOf("act" to if (isDone) 2 else 1))
    }

    fun onUnsubscribe(fragment: CarBrandsSubscribeFragment) {
        trackKeyValueEvent("qqauto_subscribe_remove_click", mapOf("op" to 104))
    }

    /**
     * Reported like CarBrand.trackBrandClick: [isHot] marks a brand of the hot section.
     */
    fun onBrandClick(fragment: CarBrandsSubscribeFragment, brandId: Long, isHot: Boolean) {
        trackKeyValueEvent("qqauto_brand__click", mapOf("brand_id" to brandId, "op" to if (isHot) 103 else 102))
    }
}
