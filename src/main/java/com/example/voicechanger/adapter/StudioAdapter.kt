/*
 * Shows Media items as rows with title, duration and size, and a Glide thumbnail. Each row works
 * in one of two modes. In normal mode a tap reports the row's position and the menu icon opens a
 * menu for that item. In selection mode each row shows a check state, and a tap changes
 * selectList. The whole list is then handed to the select listener. Every mode or selection change
 * redraws all rows.
 */
package com.example.voicechanger.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.voicechanger.R
import com.example.voicechanger.call_back.OnItemClickListener
import com.example.voicechanger.call_back.OnItemMyStudioSelectListener
import com.example.voicechanger.call_back.OpenMenuListener
import com.example.voicechanger.database.model.Media
import kotlinx.android.synthetic.main.item_studio.view.*

class StudioAdapter(
    private val onItemClickListener: OnItemClickListener,
    private val openMenu: OpenMenuListener,
    private val onItemMyStudioSelectListener: OnItemMyStudioSelectListener
) : RecyclerView.Adapter<StudioAdapter.StudioVH>() {
    // Read on every bind to choose which icons a row shows. It changes only through
    // setFeatureLayout and unSetFeatureLayout.
    private var isShowSelectLayout = false
    var studioList = listOf<Media>()
    // Selection membership is tested with contains, so it depends on Media's equals. The select
    // listener receives this same list object.
    val selectList = ArrayList<Media>()

    inner class StudioVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudioVH {
        return StudioVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_studio, parent, false)
        )
    }

    override fun onBindViewHolder(holder: StudioVH, position: Int) {
        val item = studioList[position]
        holder.itemView.apply {
            ivMenu.isVisible = !isShowSelectLayout
            val selected = selectList.contains(item)
            // In selection mode exactly one of ivSelected and ivUnSelect is visible. Outside it
            // neither is, and only ivMenu shows.
            ivSelected.isVisible = selected && isShowSelectLayout
            ivUnSelect.isVisible = !selected && isShowSelectLayout
            Log.d("==6efsfdsfsdfsdfsfsđfsđf", "onBindViewHolder: ")
            item_tracks_name.text = item.title
            durationsAndSize.text = "${item.durationFormat} | ${item.lengthFormat}"
            holder.itemView.setOnClickListener {
                if (isShowSelectLayout) {
                    // In selection mode a tap toggles the item's selected state
                    if (ivUnSelect.isVisible) selectList.add(item) else selectList.remove(item)
                    onItemMyStudioSelectListener.onSelectItemMedia(selectList)
                    notifyDataSetChanged()
                } else {
                    // Only the position bound at this time is passed, not the item.
                    onItemClickListener.onItemClick(position)
                }
            }
            ivMenu.setOnClickListener {
                openMenu.openMenu(item)
            }

            // The audio icon is shown while the thumbnail loads from item.path, and stays if
            // loading fails.
            Glide.with(holder.itemView.context)
                .load(item.path)
                .placeholder(R.drawable.ic_mw_audio)
                .error(R.drawable.ic_mw_audio)
                .centerCrop()
                .into(item_tracks_iv)
        }

    }

    // Selecting all replaces the selection with every item in studioList, so repeated calls add no
    // duplicates. Passing false empties it. Neither case calls the select listener.
    fun selectAllEvent(isSelectAll:Boolean){
        if (isSelectAll){
            if (selectList.isNotEmpty()){
                selectList.clear()
            }
            selectList.addAll(studioList)
        }else{
            selectList.clear()
        }
        notifyDataSetChanged()
    }

    fun setFeatureLayout(){
        isShowSelectLayout = true
        notifyDataSetChanged()
    }

    fun unSetFeatureLayout(){
        isShowSelectLayout = false
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return studioList.size
    }

    // Only the list reference is swapped, and selectList is left as it is.
    fun updateData(updateList: List<Media>) {
        studioList = updateList
        Log.d("====>44444444444444", "updateData:${updateList.size} ")
        notifyDataSetChanged()
    }
}
