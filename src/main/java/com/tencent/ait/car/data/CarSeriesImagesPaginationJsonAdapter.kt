/*
 * Converts CarSeriesImagesPagination to and from a JSON object with the keys total, page and
 * page_size. Reading walks the object once. It matches each key against OPTIONS by index, stores
 * each Int in a nullable local and skips any key it does not recognise. After the object closes,
 * total and page must have been seen, while a missing page_size falls back to the class default.
 * Writing always emits all three keys in a fixed order, and toJson rejects a null value.
 */
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CarSeriesImagesPaginationJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesImagesPagination>() {

    companion object {
        private const val FIELD_TOTAL = "total"
        private const val FIELD_PAGE = "page"
        private const val FIELD_PAGESIZE = "page_size"
        /**
         * selectName returns positions in this list, so the 0, 1 and 2 branches in readPagination
         * must follow the same order.
         */
        private val OPTIONS = JsonReader.Options.of(FIELD_TOTAL, FIELD_PAGE, FIELD_PAGESIZE)
    }

    /**
     * One Int adapter serves all three fields, for both reading and writing.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), FIELD_TOTAL)

    override fun toJson(writer: JsonWriter, value: CarSeriesImagesPagination?) {
        writer.writePagination(value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values."))
    }

    override fun fromJson(reader: JsonReader) = reader.readPagination()

    fun JsonReader.readPagination(): CarSeriesImagesPagination {
        var total: Int? = null
        var page: Int? = null
        var pageSize: Int? = null
        beginObject()
        while (hasNext()) {
            when (selectName(OPTIONS)) {
                // A key present with an explicit JSON null fails here rather than being treated as
                // absent.
                0 -> total = intAdapter.fromJson(this) ?: throw JsonDataException("Non-null value 'total' was null at $path")
                1 -> page = intAdapter.fromJson(this) ?: throw JsonDataException("Non-null value 'page' was null at $path")
                2 -> pageSize = intAdapter.fromJson(this) ?: throw JsonDataException("Non-null value 'pageSize' was null at $path")
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    // Consuming the value as well keeps the reader positioned at the next name.
                    skipValue()
                }
            }
        }
        endObject()
        // total and page have no default, so an object lacking either one is rejected.
        val totalValue = total ?: throw JsonDataException("Required property 'total' missing at $path")
        val pageValue = page ?: throw JsonDataException("Required property 'page' missing at $path")
        // Building through the constructor first picks up the declared default. For example,
        // {"total":50,"page":2} yields pageSize 20, while adding "page_size":10 gives 10.
        return CarSeriesImagesPagination(totalValue, pageValue).let {
            val ps = it.pageSize
            it.copy(pageSize = pageSize ?: ps)
        }
    }

    fun JsonWriter.writePagination(pagination: CarSeriesImagesPagination) =
        pagination.run {
            beginObject()
            name(FIELD_TOTAL)
            intAdapter.toJson(this@writePagination, total)
            name(FIELD_PAGE)
            intAdapter.toJson(this@writePagination, page)
            name(FIELD_PAGESIZE)
            intAdapter.toJson(this@writePagination, pageSize)
            endObject()
        }

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesImagesPagination)"
}
