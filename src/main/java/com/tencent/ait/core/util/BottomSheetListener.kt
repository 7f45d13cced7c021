// What a screen does with the items of its operation sheet (BottomSheetUtil): favourite the item, or share it to a platform.
package com.tencent.ait.core.util

import com.calradex.arch.social.Social
import com.calradex.arch.view.IconWithLabel

interface BottomSheetListener {
    fun onFavorite(view: IconWithLabel, data: Any)

    fun onShare(view: IconWithLabel, data: Any, social: Social)
}
