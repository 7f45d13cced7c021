/*
 * Callback fired when a year filter value is picked.
 */
package com.tencent.ait.car.contract

interface YearCheckedListener {

    fun onYearChecked(year: Int)

}
