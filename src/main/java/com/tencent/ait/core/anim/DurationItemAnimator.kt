// The list item animator with one duration for every kind of change (add, remove, move, change).
package com.tencent.ait.core.anim

import android.support.v7.widget.DefaultItemAnimator

class DurationItemAnimator : DefaultItemAnimator() {
    fun setDurations(duration: Long) {
        addDuration = duration
        removeDuration = duration
        moveDuration = duration
        changeDuration = duration
    }
}
