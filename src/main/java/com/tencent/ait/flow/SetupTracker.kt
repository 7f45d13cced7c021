// Statistics events of the topic picker.
package com.tencent.ait.flow

import com.calradex.arch.config.getApplicationContext
import com.tencent.ait.core.stats.trackKeyValueEvent
import com.tencent.ait.flow.data.SetupFlow

/**
 * Each method sends one event through trackKeyValueEvent with the application context.
 */
internal object SetupTracker {
    fun trackLoaded(fragment: SetupFragment, success: Boolean) {
        // "result" is 1 for a successful load and 2 for a failed one.
        trackKeyValueEvent(getApplicationContext(), "qqauto_setup_load", mapOf("result" to if (success) 1 else 2))
    }

    fun trackSkip(fragment: SetupFragment) {
        trackKeyValueEvent(getApplicationContext(), "qqauto_setup_skip")
    }

    fun trackStart(fragment: SetupFragment, flows: List<SetupFlow>) {
        // The chosen topic ids are joined with commas, so topics "3" and "7" give "3,7".
        trackKeyValueEvent(getApplicationContext(), "qqauto_setup_start", mapOf("topids" to flows.joinToString(",") { it.id }))
    }

    fun trackFlowClick(fragment: SetupFragment, flow: SetupFlow) {
        // "focus" is the opposite of isFollowed, so a click on a topic not yet followed sends
        // true.
        trackKeyValueEvent(getApplicationContext(), "qqauto_setup_click", mapOf("topid" to flow.id, "focus" to !flow.isFollowed))
    }
}
