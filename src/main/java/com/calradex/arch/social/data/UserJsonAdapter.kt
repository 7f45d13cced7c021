package com.calradex.arch.social.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The adapter Moshi looks up for [User] (it passes itself in); a key that is missing keeps the
 * constructor's default.
 */
class UserJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi? = null) : JsonAdapter<User>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("uid", "token", "telephone", "nickname", "avatar", "gender")

    override fun fromJson(reader: JsonReader): User {
        val user = User()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> user.id = reader.nextString()
                1 -> user.token = reader.nextString()
                2 -> user.telephone = reader.nextString()
                3 -> user.nickName = reader.nextString()
                4 -> user.avatar = reader.nextString()
                5 -> user.gender = reader.nextInt()
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return user
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        if (value == null) {
            throw JsonDataException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid").value(value.id)
        writer.name("token").value(value.token)
        writer.name("telephone").value(value.telephone)
        writer.name("nickname").value(value.nickName)
        writer.name("avatar").value(value.avatar)
        writer.name("gender").value(value.gender.toLong())
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(User)"
}
