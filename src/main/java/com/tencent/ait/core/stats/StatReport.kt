/*
 * Forwards custom analytics events to StatService. Key-value events carry a Properties object
 * built from a map, while begin and end events carry string parameters. The overloads without a
 * Context use the application context.
 */
package com.tencent.ait.core.stats

import android.content.Context
import com.calradex.arch.config.getApplicationContext
import com.tencent.stat.StatService
import java.util.Properties

fun trackKeyValueEvent(context: Context, event: String, map: Map<String, Any>? = null) {
    // A null map leaves properties null, and that null is passed on. Each value is stored through
    // toString, so 3 becomes "3".
    val properties = map?.let { m ->
        Properties().apply {
            m.forEach { (key, value) ->
                setProperty(key, value.toString())
            }
        }
    }
    StatService.trackCustomKVEvent(context, event, properties)
}

fun trackKeyValueEvent(event: String, map: Map<String, Any>? = null) {
    trackKeyValueEvent(getApplicationContext(), event, map)
}

fun trackBeginEvent(context: Context, event: String, vararg params: String) {
    StatService.trackCustomBeginEvent(context, event, *params)
}

// Map entries are passed on as "key=value" parameters.
fun trackBeginEvent(event: String, map: Map<String, Any>?) {
    // A null map gives an empty array, so the event is sent with no parameters. A map {id=7} gives
    // ["id=7"].
    val array = map?.entries?.map { "${it.key}=${it.value}" }?.toTypedArray() ?: arrayOf()

    StatService.trackCustomBeginEvent(getApplicationContext(), event, *(array))
}

fun trackEndEvent(context: Context, event: String, vararg params: String) {
    StatService.trackCustomEndEvent(context, event, *params)
}

// Map entries are passed on as "key=value" parameters.
fun trackEndEvent(event: String, map: Map<String, Any>?) {
    // The array is built the same way as in trackBeginEvent, so the same map yields matching
    // parameters for the begin and end events.
    val array = map?.entries?.map { "${it.key}=${it.value}" }?.toTypedArray() ?: arrayOf()

    StatService.trackCustomEndEvent(getApplicationContext(), event, *(array))
}
