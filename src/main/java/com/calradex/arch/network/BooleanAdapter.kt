/*
 * A Moshi adapter that reads loosely typed booleans. A JSON boolean is used as is. A number or a
 * numeric string counts as true when it is greater than zero. Any other token is skipped and read
 * as false.
 */
package com.calradex.arch.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * 处理接口返回的非规范响应，数字或数字字符串大于0时视为true，同时兼容Boolean true/false数据
 */
class BooleanAdapter : JsonAdapter<Boolean?>() {

    override fun toJson(writer: JsonWriter, value: Boolean?) {
        writeBoolean(writer, value)
    }

    override fun fromJson(reader: JsonReader): Boolean? {
        return readBoolean(reader)
    }

    fun readBoolean(reader: JsonReader): Boolean {
        return when (reader.peek()) {
            JsonReader.Token.BOOLEAN -> {
                reader.nextBoolean()
            }

            JsonReader.Token.NUMBER -> {
                // nextInt needs an integral value within int range; 1.5 throws instead of
                // returning false.
                reader.nextInt() > 0
            }

            JsonReader.Token.STRING -> {
                try {
                    // "2" gives true; "0" and "-1" give false; "abc" fails to parse and is caught,
                    // giving false.
                    Integer.parseInt(reader.nextString()) > 0
                } catch (e: Exception) {
                    false
                }
            }

            else -> {
                // Skipping consumes a null, array or object so the reader stays aligned; JSON null
                // therefore yields false, not null.
                reader.skipValue()
                false
            }
        }
    }

    // 序列化时不写入任何内容
    fun writeBoolean(writer: JsonWriter, value: Boolean?) {

    }
}
