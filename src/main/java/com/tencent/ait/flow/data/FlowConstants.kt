/*
 * Holds the integers one through four as named compile-time constants.
 */
package com.tencent.ait.flow.data

/**
 * @FileName: com.tencent.ait.flow.data.FlowConstants
 */
object FlowConstants {
    const val one: Int = 1

    const val two: Int = 2

    const val three: Int = 3

    const val four: Int = 4
}
