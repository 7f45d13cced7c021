package com.tencent.ait.flow

import android.view.View

/**
 * Lets a Kotlin lambda act as a View.OnClickListener, passing the clicked view through.
 */
internal class ClickListenerAdapter(private val action: (View) -> Unit)
    :  View.OnClickListener {

    override fun onClick(v: View) = action.invoke(v)

}
