// The rows of a search result page: car series and their models, topics, articles (pictures or video), and link rows.
package com.tencent.ait.search.adapter

import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calradex.arch.view.recyclerview.BaseClickAdapter
import com.tencent.ait.core.player.PlaybackListener
import com.tencent.ait.search.R
import com.tencent.ait.search.adapter.holder.ActionHolder
import com.tencent.ait.search.adapter.holder.CarHolder
import com.tencent.ait.search.adapter.holder.CarSeriesHolder
import com.tencent.ait.search.adapter.holder.ImagesHolder
import com.tencent.ait.search.adapter.holder.TopicHolder
import com.tencent.ait.search.adapter.holder.VideoHolder
import com.tencent.ait.search.data.SearchResultArticle
import com.tencent.ait.search.data.SearchResultCar
import com.tencent.ait.search.data.SearchResultCarSeries
import com.tencent.ait.search.data.SearchResultTopic

/**
 * Shows a page's mixed results and picks a holder for each row by its class. Item clicks and child
 * clicks go through the base adapter's listeners.
 */
class SearchResultAdapter : BaseClickAdapter<Any, RecyclerView.ViewHolder>() {

    /**
     * View type codes used only inside this adapter. Articles split into two types, depending on
     * whether they carry a video.
     */
    companion object {
        private const val TYPE_SERIES = 1
        private const val TYPE_CAR = 2
        private const val TYPE_TOPIC = 3
        private const val TYPE_ARTICLE = 4
        private const val TYPE_VIDEO = 5
        private const val TYPE_ACTION = 6
    }

    /** The rows shown; an ArrayList so a page can save them in its state. */
    val items = ArrayList<Parcelable>()

    /**
     * Kept here and not handed to the holders directly. Each VideoHolder reads it through a lambda
     * on every use, so a listener set after the holders exist is still seen.
     */
    private var mPlaybackListener: PlaybackListener? = null

    fun setOnItemClick(listener: (View, Any, Int) -> Unit) {
        setItemClickListener(listener)
    }

    fun setOnClick(listener: (View, Any, Int) -> Unit) {
        setChildClickListener(listener)
    }

    fun setPlaybackListener(listener: PlaybackListener) {
        mPlaybackListener = listener
    }

    /**
     * A null list clears all rows. Every row is refreshed, which suits a first page or a new
     * keyword.
     */
    fun setItems(data: List<Parcelable>?) {
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Announces only the new range: with 10 rows, appending 5 notifies positions 10 to 14, and the
     * existing rows are not rebound.
     */
    fun appendItems(data: List<Parcelable>) {
        val start = items.size
        items.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    /**
     * Rows come back as Any, so the click listeners get the raw result object and branch on its
     * class.
     */
    override fun getItem(position: Int): Any = items[position]

    override fun getItemCount(): Int = items.size

    /**
     * Any row that is not a series, a car, a topic or an article is treated as a link row.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is SearchResultCarSeries -> TYPE_SERIES
        is SearchResultCar -> TYPE_CAR
        is SearchResultTopic -> TYPE_TOPIC
        is SearchResultArticle -> if (item.video != null) TYPE_VIDEO else TYPE_ARTICLE
        else -> TYPE_ACTION
    }

    /**
     * Type codes come only from getItemViewType, so the else branch covers TYPE_ACTION.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_SERIES -> CarSeriesHolder(inflater.inflate(R.layout.search_item_car_series, parent, false))
            TYPE_CAR -> CarHolder(inflater.inflate(R.layout.search_item_car, parent, false))
            TYPE_TOPIC -> TopicHolder(inflater.inflate(R.layout.search_item_topic, parent, false))
            TYPE_ARTICLE -> ImagesHolder(inflater.inflate(R.layout.search_item_article, parent, false))
            TYPE_VIDEO -> VideoHolder(inflater.inflate(R.layout.search_item_article_video, parent, false)) { mPlaybackListener }
            else -> ActionHolder(inflater.inflate(R.layout.search_item_action, parent, false))
        }
    }
}
