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

/**
 * Shows one row per Music entry and keeps exactly one row, by position, marked as selected.
 */
class ItemMusicEqualizerAdapter(
    val mContext: Context,
    private val musicTypeList: List<Music>,
    private var onItemMusicClick: OnItemMusicClick
) : RecyclerView.Adapter<ItemMusicEqualizerAdapter.MyViewHolder>() {
    /**
     * Index into musicTypeList of the highlighted row; starts on the first entry, so an empty list
     * highlights nothing.
     */
    var currentItemMusicSelected = 0


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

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
        val item = holder.itemView
        val musicType = musicTypeList[position]
        item.findViewById<TextView>(R.id.tvMusicType).text = musicType.name

        val isSelected = currentItemMusicSelected == position
        item.isSelected = isSelected

        val color =
            ContextCompat.getColor(mContext, if (isSelected) R.color.white else R.color.black)
        item.findViewById<TextView>(R.id.tvMusicType).setTextColor(color)

        // Tapping the row already selected does nothing; any other row reports its type, becomes
        // selected and rebinds every row so the old highlight clears.
        item.setOnClickListener {
            if (!isSelected) {
                onItemMusicClick.onItemMusicClick(musicType.type)

                currentItemMusicSelected = position
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = musicTypeList.size
}
