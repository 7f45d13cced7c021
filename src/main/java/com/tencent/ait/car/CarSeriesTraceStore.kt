/*
 * Keeps a newest-first history of car series traces in memory, filled once from a JSON string in
 * SharedPreferences and written back only when save() is called. addTrace reads through getTraces
 * first, so the stored history is loaded before the new entry is pushed to the front. Both reads
 * and saves are capped at maxTraces, but the in-memory list itself is not trimmed. A separate
 * cache holds sub-brand lists by brand id in a WeakHashMap.
 */
package com.tencent.ait.car

import android.content.Context
import android.content.SharedPreferences
import com.calradex.arch.config.getApplicationContext
import com.calradex.arch.view.recyclerview.IPinned
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.ait.car.data.CarSeriesTrace
import java.util.ArrayList
import java.util.WeakHashMap

object CarSeriesTraceStore {

    private var prefsName = "car"
    private var traceKey = "car_series_trace"

    private var maxTraces = 10

    private val mStorage: SharedPreferences by lazy { getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE) }

    /**
     * Index 0 is the most recent trace; addTrace inserts there.
     */
    private val mCarSeriesTrace: ArrayList<CarSeriesTrace> by lazy { ArrayList<CarSeriesTrace>() }

    private val mTraceAdapter: JsonAdapter<List<CarSeriesTrace>> by lazy {
        Moshi.Builder().build().adapter<List<CarSeriesTrace>>(Types.newParameterizedType(List::class.java, CarSeriesTrace::class.java))
    }

    /**
     * Weakly keyed by boxed Long, so an entry can be dropped once nothing else references its key
     * object.
     */
    private val mSubBrands: WeakHashMap<Long, List<IPinned<*>>> by lazy { WeakHashMap<Long, List<IPinned<*>>>() }

    fun putSubBrands(brandId: Long, subBrands: List<IPinned<*>>) {
        mSubBrands.put(brandId, subBrands)
    }

    fun getSubBrands(brandId: Long): List<IPinned<*>>? {
        return mSubBrands.get(brandId)
    }

    fun addTrace(trace: CarSeriesTrace) {
        // Loads the persisted history if the memory list is empty, so adding a trace first does
        // not hide the stored ones.
        getTraces()
        // Matching uses CarSeriesTrace.equals; removing and then inserting at 0 moves a repeated
        // trace to the front instead of storing it twice.
        if (mCarSeriesTrace.indexOf(trace) != -1) {
            mCarSeriesTrace.remove(trace)
        }
        mCarSeriesTrace.add(0, trace)
    }

    fun getTraces(): List<CarSeriesTrace> {
        // An empty list means "not loaded yet", so this reloads from storage on every call while
        // nothing is stored.
        if (mCarSeriesTrace.isEmpty()) {
            val traces = loadTraces()
            if (traces != null && traces.isNotEmpty()) {
                mCarSeriesTrace.addAll(traces)
            }
        }
        // Returns a new list of at most maxTraces items; with 12 entries in memory, only the first
        // 10 are returned.
        return mCarSeriesTrace.take(maxTraces)
    }

    fun save() {
        // An empty list writes nothing, so the previously stored JSON stays in place.
        if (mCarSeriesTrace.isNotEmpty()) {
            val items = mCarSeriesTrace.take(maxTraces)
            val json = mTraceAdapter.toJson(items)
            mStorage.edit().putString(traceKey, json).apply()
        }
    }

    fun loadTraces(): List<CarSeriesTrace>? {
        val cachedTraces = mStorage.getString(traceKey, null)
        if (cachedTraces != null) {
            // The parsed list is returned directly and may be null.
            return mTraceAdapter.fromJson(cachedTraces)
        } else {
            return null
        }
    }
}
