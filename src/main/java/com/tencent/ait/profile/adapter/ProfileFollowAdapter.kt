/*
 * Holds the columns shown on the follow page in a private mutable list. replaceAll and appendAll
 * treat null and empty input the same way as in the article adapter. refreshItem redraws only the
 * follow button of a row that is currently bound, instead of notifying the adapter. Rows that are
 * not on screen are left to their next bind.
 */
package com.tencent.ait.profile.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.tencent.ait.profile.R
import com.tencent.ait.profile.viewholder.FollowViewHolder
import com.tencent.ait.profile.data.ProfileFollow

/**
 *      关注页面的关注栏目的适配器
 *
 */
class ProfileFollowAdapter(data: List<ProfileFollow>? = null) : BaseClickAdapter<ProfileFollow, FollowViewHolder>() {

    private val items: MutableList<ProfileFollow>

    init {
        items = ArrayList()
        data?.run {
            if (!isEmpty()) {
                items.addAll(data)
            }
        }
    }

    fun replaceAll(list: List<ProfileFollow>?) {
        items.clear()
        list?.run {
            if (!isEmpty()) {
                items.addAll(list)
            }
        }
        // Runs even for null or empty input, so replaceAll(null) leaves the list empty.
        notifyDataSetChanged()
    }

    fun appendAll(list: List<ProfileFollow>?) {
        // Null or empty input changes nothing and skips notifyDataSetChanged().
        list?.run {
            if (!isEmpty()) {
                items.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    fun refreshItem(rv: RecyclerView, data: ProfileFollow) {
        // The row is found by equals. The stored element is not replaced with data, so the list
        // keeps the object it already holds.
        val index = items.indexOf(data)
        if (index != -1) {
            // findViewHolderForAdapterPosition returns null when the row is not laid out, and the
            // safe cast then skips the update.
            val holder = rv.findViewHolderForAdapterPosition(index)
            (holder as? FollowViewHolder)?.updateFollowButton(data)
        }
    }

    override fun getItem(position: Int): ProfileFollow {
        return getFollow(position)
    }

    fun getFollow(position: Int): ProfileFollow {
        return items[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowViewHolder {
        val itemView =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.profile_layout_item_of_follow, parent, false)
        return FollowViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
