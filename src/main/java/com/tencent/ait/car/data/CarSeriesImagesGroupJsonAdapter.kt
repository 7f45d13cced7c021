// Moshi adapter for CarSeriesImagesGroup, in the style of the generated ones (moshi-kotlin codegen).
package com.tencent.ait.car.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CarSeriesImagesGroupJsonAdapter(moshi: Moshi) : JsonAdapter<CarSeriesImagesGroup>() {
    /**
     * This array serves three purposes: it builds options, it names keys in the null errors, and
     * it gives toJson its keys. Slots 0–5 must line up with the strings array, and "image_list"
     * must stay at index 6.
     */
    private val names = arrayOf("position_name", "color", "color_name", "show_name", "market_price", "xunjia_url", "image_list")

    private val options = JsonReader.Options.of(*names)

    /**
     * The one String adapter reads and writes all six string fields.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "positionName")

    private val listOfCarSeriesImageAdapter = moshi.adapter<List<CarSeriesImage>>(Types.newParameterizedType(
            List::class.java, CarSeriesImage::class.java), emptySet(), "images")

    /**
     * Only position_name is required; the other five strings and the image list fall back to the
     * constructor defaults.
     */
    override fun fromJson(reader: JsonReader): CarSeriesImagesGroup {
        // Indices follow options: the six strings first, then the image list.
        val strings = arrayOfNulls<String>(6)
        var images: List<CarSeriesImage>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index that selectName returns is used directly as the slot in strings, which is
            // why names and the slots must share one order.
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Index 6 is matched before else, so the else branch only ever sees 0–5, all of
                // which are valid slots in strings.
                6 -> images = listOfCarSeriesImageAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'images' was null at ${reader.path}")
                else -> strings[index] = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '${names[index]}' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Slot 0 (position_name) is the only required value; an absent key throws after the object
        // is closed.
        val result = CarSeriesImagesGroup(positionName = strings[0] ?: throw JsonDataException("Required property 'positionName' missing at ${reader.path}"))
        // For example, {"position_name":"front","color_name":"red"} fills colorName from slot 2
        // and keeps the defaults for color, carName, price, enquiryUrl and images.
        return result.copy(
                color = strings[1] ?: result.color,
                colorName = strings[2] ?: result.colorName,
                carName = strings[3] ?: result.carName,
                price = strings[4] ?: result.price,
                enquiryUrl = strings[5] ?: result.enquiryUrl,
                images = images ?: result.images
        )
    }

    override fun toJson(writer: JsonWriter, value: CarSeriesImagesGroup?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // This list must keep the order of names 0–5, because forEachIndexed pairs each value with
        // names[index].
        val strings = listOf(value.positionName, value.color, value.colorName, value.carName, value.price, value.enquiryUrl)
        strings.forEachIndexed { index, text ->
            writer.name(names[index])
            stringAdapter.toJson(writer, text)
        }
        // The image list is written on its own because the string loop covers only indices 0–5.
        writer.name("image_list")
        listOfCarSeriesImageAdapter.toJson(writer, value.images)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CarSeriesImagesGroup)"
}
