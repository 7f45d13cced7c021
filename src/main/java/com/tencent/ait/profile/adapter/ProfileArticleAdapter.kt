/*
 * Backs a swipe-to-delete list of favourite articles, keeping them in a private mutable list.
 * replaceAll resets that list, appendAll extends it and removeItem shrinks it, and each method
 * makes the matching notify call so the RecyclerView stays in step. Stable ids come from each
 * article's idLong, so articles in the list should have distinct ids. The delete icon in a row is
 * hidden when the swipe mode is 0 and shown for any other mode.
 */
package com.tencent.ait.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.calradex.arch.thirdparty.swipe.DragSwipeAdapter
import com.calradex.arch.utils.hide
import com.calradex.arch.utils.show
import com.tencent.ait.profile.R
import com.tencent.ait.profile.viewholder.FavoriteArticleViewHolder
import com.tencent.ait.profile.data.ProfileFavoriteArticle

/**
 * 描述：
 *      文章列表的适配器
 *
 */

class ProfileArticleAdapter(data: List<ProfileFavoriteArticle>? = null) : DragSwipeAdapter<ProfileFavoriteArticle, FavoriteArticleViewHolder>() {

    private val items: MutableList<ProfileFavoriteArticle>

    init {
        items = ArrayList()
        // A null or empty list leaves the adapter empty.
        data?.run {
            if (!isEmpty()) {
                items.addAll(data)
            }
        }
        // RecyclerView rejects setHasStableIds once an observer is registered, so it is set here
        // in init; getItemId supplies the ids.
        setHasStableIds(true)
    }

    fun replaceAll(list: List<ProfileFavoriteArticle>?) {
        items.clear()
        list?.run {
            if (!isEmpty()) {
                items.addAll(list)
            }
        }
        // notifyDataSetChanged() runs even for null or empty input, so replaceAll(null) leaves the adapter empty.
        notifyDataSetChanged()
    }

    fun appendAll(list: List<ProfileFavoriteArticle>?) {
        // Null or empty input returns without calling notifyDataSetChanged().
        list?.run {
            if (!isEmpty()) {
                items.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    fun removeItem(data: ProfileFavoriteArticle) {
        // Matches by equals and removes only the first match; an article not in the list is
        // ignored. notifyItemRemoved() gets the position from before removal.
        val index = items.indexOf(data)
        if (index != -1) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * This is the DragSwipeAdapter hook and delegates to getArticle. Both throw
     * IndexOutOfBoundsException for a position outside 0 until getItemCount().
     */
    override fun getItem(position: Int): ProfileFavoriteArticle {
        return getArticle(position)
    }

    fun getArticle(position: Int): ProfileFavoriteArticle {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return getArticle(position).idLong
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteArticleViewHolder {
        val itemView =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.profile_layout_item_of_article, parent, false)
        return FavoriteArticleViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onSetSwipeBackground(holder: FavoriteArticleViewHolder, position: Int, mode: Int) {
        // Mode 0 hides the delete icon; any other mode shows it.
        if (mode == 0)
            holder.itemView.findViewById<ImageView>(R.id.profile_iv_delete).hide()
        else
            holder.itemView.findViewById<ImageView>(R.id.profile_iv_delete).show()
    }

}
