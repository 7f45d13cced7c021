// show/hide/gone called with the view as argument, as the flow screens call them; the arch forms are View extensions.
package com.tencent.ait.flow

import android.view.View
import com.calradex.arch.utils.gone
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show

internal fun show(view: View?) {
    view?.show()
}

internal fun hide(view: View?) {
    view?.hide()
}

internal fun gone(view: View?) {
    view?.gone()
}
