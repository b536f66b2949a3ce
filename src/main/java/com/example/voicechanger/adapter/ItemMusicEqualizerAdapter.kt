/*
 * Shows music entries as a single-choice list in which the row at currentItemMusicSelected is
 * drawn selected with white text and every other row with black text. Tapping an unselected row
 * reports its MusicType through OnItemMusicClick, moves the selection to that row and redraws
 * every row, so the highlight and the click handling of each row always follow the latest index.
 */
package com.example.voicechanger.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.database.model.Music
import com.example.voicechanger.database.model.MusicType

class ItemMusicEqualizerAdapter(
    val mContext: Context,
    private val musicList: List<Music>,
    private var onItemMusicClick: OnItemMusicClick
) : RecyclerView.Adapter<ItemMusicEqualizerAdapter.MyViewHolder>() {
    /**
     * Index into musicList of the highlighted row; starts on the first entry, so an empty list
     * highlights nothing.
     */
    var currentItemMusicSelected = 0


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Receives the type of the newly chosen row; it is not called when the row that is already
     * selected is tapped.
     */
    interface OnItemMusicClick {
        fun onItemMusicClick(musicType: MusicType)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_type_music, parent, false)
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val itemView = holder.itemView
        val music = musicList[position]
        itemView.findViewById<TextView>(R.id.tvMusicType).text = music.name

        // Captured at bind time and used by the click listener below, which stays correct only
        // because every selection change rebinds all rows through notifyDataSetChanged.
        val isSelected = currentItemMusicSelected == position
        itemView.isSelected = isSelected

        val color =
            ContextCompat.getColor(mContext, if (isSelected) R.color.white else R.color.black)
        itemView.findViewById<TextView>(R.id.tvMusicType).setTextColor(color)

        itemView.setOnClickListener {
            // Example: with row 2 selected, tapping row 2 does nothing, while tapping row 0
            // reports row 0's type, sets the index to 0 and redraws.
            if (!isSelected) {
                // The callback runs before the index moves, so code inside it that reads
                // currentItemMusicSelected still sees the old row.
                onItemMusicClick.onItemMusicClick(music.type)

                currentItemMusicSelected = position
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = musicList.size
}
