// What the search screen offers its child pages: the keyword in force, applying a keyword, switching result tabs.
package com.tencent.ait.search.contract;

import android.support.annotation.Nullable;

public interface KeywordInteraction {
    /** The keyword the result pages search for; null before the first search. */
    @Nullable
    String getCurrentKeyword();

    /** Applies a keyword: manual ones start a search, others only update the keyword panel. */
    void onKeywordApply(String keyword, boolean isManual);

    /** Switches the result pager to the tab at this position. */
    void navigateTo(int position);
}
