/*
 * Pairs each unit's divisior with its suffix: K uses 1000 and "k", W uses 10000 and "w".
 */
package com.calradex.arch.utils

enum class NumberUnit(val divisior: Int, val suffix: String) {
    K(1000, "k"),
    W(10000, "w")
}
