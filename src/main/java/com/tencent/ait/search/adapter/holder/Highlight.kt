// Marks the searched keywords in a result's text.
package com.tencent.ait.search.adapter.holder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.tencent.ait.search.R

/**
 * Every occurrence of each keyword (ignoring case) is coloured.
 */
fun highlight(context: Context, text: String, keywords: List<String>?): CharSequence {
    // The spans go on a SpannableString built from the text; the input String itself is left
    // unchanged.
    val spannable = SpannableString(text)
    val color = ContextCompat.getColor(context, R.color.search_color_highlight)
    // Empty keywords are dropped, because an empty match would never move the search forward and
    // the loop would not end.
    keywords?.filter { it.isNotEmpty() }?.forEach { keyword ->
        var start = text.indexOf(keyword, ignoreCase = true)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the end of each match, so overlapping hits are skipped: the
            // keyword "aa" in "aaa" marks only 0 to 2.
            start = text.indexOf(keyword, start + keyword.length, ignoreCase = true)
        }
    }
    return spannable
}
