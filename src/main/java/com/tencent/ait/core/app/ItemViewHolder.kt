/*
 * A plain RecyclerView.ViewHolder for adapters needing nothing beyond itemView.
 */
package com.tencent.ait.core.app

import android.support.v7.widget.RecyclerView
import android.view.View

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
