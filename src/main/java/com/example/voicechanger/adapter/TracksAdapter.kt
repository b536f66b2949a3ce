/*
 * Binds Media items to rows that show the title and "duration | size". A tap hands the item's path
 * and duration to the listener. filter swaps in a new list and uses a DiffUtil comparison to
 * update only the rows that changed.
 */
package com.example.voicechanger.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.example.voicechanger.R
import com.example.voicechanger.call_back.OnItemMediaClickListener
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.diff_callback.ItemDiffCallBack
import kotlinx.android.synthetic.main.item_tracks.view.*

class TracksAdapter(
    private var mediaList: List<Media>,
    private val onItemClickListener: OnItemMediaClickListener
) : RecyclerView.Adapter<TracksAdapter.TracksVH>() {

    inner class TracksVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TracksVH {
        return TracksVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tracks, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TracksVH, position: Int) {
        val item = mediaList[position]
        holder.itemView.apply {
            // A selected TextView is what lets marquee ellipsizing scroll, if the layout sets it.
            item_tracks_name.isSelected = true
            item_tracks_name.text = item.title
            durationsAndSize.text = "${item.durationFormat} | ${item.lengthFormat}"
            setOnClickListener {
                onItemClickListener.onItemClickAudio(item.path, item.duration)
            }
        }
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    // The diff must be computed while mediaList still holds the old items. The field is then
    // replaced before dispatching, because getItemCount must report the new size when the updates
    // arrive. The caller's list is kept by reference.
    fun filter(filterList: ArrayList<Media>) {
        val diffCallBack = ItemDiffCallBack(mediaList, filterList)
        val diffResult = DiffUtil.calculateDiff(diffCallBack)
        this.mediaList = filterList
        diffResult.dispatchUpdatesTo(this)
    }
}
