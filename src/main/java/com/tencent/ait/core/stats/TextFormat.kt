/*
 * Formats numbers for display and adds single text spans. File sizes are scaled by powers of 1024
 * and shown with two decimals in the default locale. Durations become zero-padded minutes and
 * seconds, and counts stop at 9999+. Each span helper wraps the text in a new SpannableString with
 * one span from start to end.
 */
package com.tencent.ait.core.stats

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import java.util.Locale

fun formatFileSize(bytes: Long): String {
    return when {
        // Negative sizes read as "0 KB". A value of 1536 falls in the KB branch and prints 1.50
        // KB. Each limit is an Int product, and 1024*1024*1024 still fits in an Int.
        bytes < 0 -> {
            "0 KB"
        }
        bytes < 1024 -> {
            String.format(Locale.getDefault(), "%.2f B", bytes.toDouble())
        }
        bytes < 1024 * 1024 -> {
            String.format(Locale.getDefault(), "%.2f KB", bytes.toDouble() / 1024)
        }
        bytes < 1024 * 1024 * 1024 -> {
            String.format(Locale.getDefault(), "%.2f MB", bytes.toDouble() / (1024 * 1024))
        }
        else -> {
            String.format(Locale.getDefault(), "%.2f GB", bytes.toDouble() / (1024 * 1024 * 1024))
        }
    }
}

/**
 * Formats a number of seconds as "mm:ss".
 */
fun formatDuration(seconds: Long): String {
    // Minutes are not capped at 60, so 3725 seconds gives 62:05.
    val minute = seconds / 60
    val s = seconds % 60
    val minuteStr = if (minute < 10) "0$minute" else "$minute"
    val secondStr = if (s < 10) "0$s" else "$s"
    return "$minuteStr:$secondStr"
}

fun formatCount(count: Int): String {
    // Counts up to 9999 print in full, and anything from 10000 up shows 9999+.
    return if (count <= 9999) "$count" else "9999+"
}

fun CharSequence.colorSpan(color: Int, start: Int, end: Int): CharSequence {
    // setSpan throws when start or end falls outside the text's length.
    val spannableString = SpannableString(this)
    spannableString.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

fun CharSequence.boldSpan(start: Int, end: Int): CharSequence {
    val spannableString = SpannableString(this)
    spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}

fun CharSequence.absoluteSizeSpan(size: Int, start: Int, end: Int): CharSequence {
    val spannableString = SpannableString(this)
    spannableString.setSpan(AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}
