/*
 * Binds TipItem titles and icons into tip cards and, once attached, makes the RecyclerView snap
 * one card at a time. A scroll listener reports the first visible position to the
 * OnPageSelectedListener each time scrolling comes to rest. The RecyclerView must already have a
 * LinearLayoutManager when this adapter is attached, since it is cast and kept for that lookup.
 */
package com.torvoria.calculatorapp.tips

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvoria.calculatorapp.R.layout as LayoutIds
import com.torvoria.calculatorapp.R.id as ViewIds
import tipdata.TipItem

class TipsAdapter(private val tips: List<TipItem?>) : RecyclerView.Adapter<TipsAdapter.TipViewHolder>() {
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(LayoutIds.tipItem, parent, false)
        return TipViewHolder(view)
    }

    override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
        val tipItem = tips[position]
        // Every entry must be non-null; a null tip throws here.
        holder.title.text = tipItem!!.title
        holder.icon.setImageDrawable(tipItem.icon)
    }

    override fun getItemCount() = tips.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // PagerSnapHelper settles each fling on a single card, so the idle position reported below
        // is one page.
        androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(ScrollListener())
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Reports only on IDLE, once per settled scroll. The position can be
            // RecyclerView.NO_POSITION when nothing is visible, and nothing is sent while listener
            // is null.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val position = layoutManager!!.findFirstVisibleItemPosition()
                listener?.onPageSelected(position)
            }
        }
    }

    var listener: OnPageSelectedListener? = null
    fun interface OnPageSelectedListener {
        fun onPageSelected(position: Int)
    }

    class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ViewIds.tipIcon)
        val title: TextView = itemView.findViewById(ViewIds.tipTitle)
    }
}
