/*
 * Defines two negative integer codes, -1 and -2, used as parse sentinels.
 */
@file:JvmName("ParseSentinels")

package com.tencent.ait.car.data

val unknownCode: Int = -1
val skipCode : Int = -2
