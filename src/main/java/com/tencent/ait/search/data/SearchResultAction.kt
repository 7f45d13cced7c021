/*
 * Describes a chosen search result as an action code, a name, a keyword, a suggested keyword and
 * an id. It can be passed through a Parcel, and it compares by value over all five fields.
 */
package com.tencent.ait.search.data

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * A plain class with hand-written equals, hashCode and toString, which behaves like a data class.
 */
class SearchResultAction(
        val action: Int,
        val name: String,
        val keyword: String,
        val suggestKeyword: String,
        val id: Long = -1
) : Parcelable {
    /**
     * Every string is read as non-null with !!, matching the non-null properties. The read order
     * must mirror writeToParcel.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(action)
            writeString(name)
            writeString(keyword)
            writeString(suggestKeyword)
            writeLong(id)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultAction> = object : Parcelable.Creator<SearchResultAction> {
            override fun createFromParcel(source: Parcel): SearchResultAction = SearchResultAction(source)
            override fun newArray(size: Int): Array<SearchResultAction?> = arrayOfNulls(size)
        }
    }

    /**
     * Two actions are equal only when all five fields match. This is consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is SearchResultAction
                && action == other.action && name == other.name && keyword == other.keyword && suggestKeyword == other.suggestKeyword && id == other.id
                )
    }

    override fun hashCode(): Int {
        // Folds the fields together with the multiplier 31. With the default id of -1,
        // Long.hashCode gives 0, so the last step only multiplies the running value by 31.
        var result = action
        result = 31 * result + name.hashCode()
        result = 31 * result + keyword.hashCode()
        result = 31 * result + suggestKeyword.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchResultAction(action=$action, name=$name, keyword=$keyword, suggestKeyword=$suggestKeyword, id=$id)"
    }


}
