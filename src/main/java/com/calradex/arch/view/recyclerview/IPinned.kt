package com.calradex.arch.view.recyclerview

import android.os.Parcelable

/**
 * Description: 实现此接口的类，可以在列表中被指示用
 */
interface IPinned<T> : Parcelable {
    /**
     * 在列表中的位置
     */
    var pinnedPosition: Int

    /**
     * 显示的文字，一般为首字母
     */
    var pinnedText: String

    /**
     * 是否被pinned（贴在顶部）
     */
    var isPinned: Boolean

    /** The item itself. */
    val item: T
}

/** `pinned` is the other name callers use for [IPinned.isPinned]. */
var IPinned<*>.pinned: Boolean
    get() = isPinned
    set(value) { isPinned = value }

