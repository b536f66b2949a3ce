/*
 * Lists saved media in one of two modes. In normal mode each row shows a menu button, and a tap
 * reports the row position. In selection mode rows show a checked or unchecked box, and a tap
 * toggles that media in selectList. The caller switches modes with setFeatureLayout and
 * unSetFeatureLayout and can check or clear everything with selectAll and unselectAll. Each of
 * these calls, and each toggle, redraws every row with notifyDataSetChanged, and every toggle
 * passes the whole selectList to the select listener.
 */
package com.example.voicechanger.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.voicechanger.R
import com.example.voicechanger.call_back.OnItemClickMyStudioListener
import com.example.voicechanger.call_back.OnItemMyStudioSelectListener
import com.example.voicechanger.call_back.OpenMenuListener
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.extensions.strFormatDuration

import java.io.File

@SuppressLint("NotifyDataSetChanged")
class VideoConvertAdapter(
    var mContext: Context,
    var mList: ArrayList<Media>,
    var onItemAppListener: OnItemClickMyStudioListener,
    var openMenu: OpenMenuListener,
    var onItemMyStudioSelectListener: OnItemMyStudioSelectListener,
) :
    RecyclerView.Adapter<VideoConvertAdapter.MyViewHolder>() {
    /**
     * True while in selection mode; read on each bind and each row tap.
     */
    var featureLayout = false
    /**
     * Media the user has checked; rows test membership with contains, so the checked state follows
     * Media equality.
     */
    var selectList = ArrayList<Media>()

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_studio, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val media = mList[position]
        // In selection mode, swap the menu button for an unchecked box if neither box is shown yet
        if (holder.itemView.findViewById<View>(R.id.ivUnSelect).visibility == View.GONE && holder.itemView.findViewById<View>(
                R.id.ivSelected
            ).visibility == View.GONE && featureLayout
        ) {
            holder.itemView.findViewById<View>(R.id.ivUnSelect).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.ivMenu).visibility = View.GONE
        }
        // Visibility is reset on every bind because recycled rows keep the box and menu state of
        // whatever media they showed before.
        if (featureLayout) {
            if (selectList.contains(media)) {
                holder.itemView.findViewById<View>(R.id.ivSelected).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.ivUnSelect).visibility = View.GONE
            } else {
                holder.itemView.findViewById<View>(R.id.ivSelected).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.ivUnSelect).visibility = View.VISIBLE
            }
        } else {
            holder.itemView.findViewById<View>(R.id.ivUnSelect).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.ivSelected).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.ivMenu).visibility = View.VISIBLE
        }
        // Size is shown in whole kilobytes by integer division, so a 5000-byte file shows 4 kB; a
        // missing file has length 0 and shows 0 kB.
        holder.itemView.findViewById<TextView>(R.id.durationsAndSize).text = strFormatDuration(
            media.duration
        ) + " | " + File(media.path).length() / 1024 + " kB"
        setImageWithGlide(
            media.path,
            holder.itemView.findViewById<ImageView>(R.id.item_tracks_iv),
            holder.itemView.context
        )
        holder.itemView.findViewById<TextView>(R.id.item_tracks_name).text = media.title
        holder.itemView.findViewById<View>(R.id.ivMenu).setOnClickListener { openMenu.openMenu(media) }
        holder.itemView.setOnClickListener {

            // The visible box decides the toggle: an unchecked box adds the media, otherwise it is
            // removed, then the full list goes to the listener and all rows rebind.
            if (featureLayout) {
                if (holder.itemView.findViewById<View>(R.id.ivUnSelect).visibility == View.VISIBLE) {
                    selectList.add(media)
                } else selectList.remove(media)
                onItemMyStudioSelectListener.onSelectItemMedia(selectList)
                notifyDataSetChanged()
            } else {
                // Passes the position captured when this row was bound.
                onItemAppListener.onClickItemVideo(position)
            }
        }
    }

    fun selectAll() {
        // Clearing first keeps each media in the list once before all of mList is added.
        if (selectList.isNotEmpty()) selectList.clear()
        selectList.addAll(mList)
        notifyDataSetChanged()
    }

    fun unselectAll() {
        selectList.clear()
        notifyDataSetChanged()
    }

    fun setFeatureLayout() {
        featureLayout = true
        notifyDataSetChanged()
    }

    fun unSetFeatureLayout() {
        featureLayout = false
        // Leaving selection mode drops the selection, so re-entering starts with nothing checked.
        selectList.clear()
        notifyDataSetChanged()
    }


    private fun setImageWithGlide(path: String?, iv: ImageView, context: Context) {
        // The folder icon shows while loading and whenever the path cannot be loaded.
        Glide.with(context)
            .load(path)
            .placeholder(R.drawable.ic_folder)
            .error(R.drawable.ic_folder)
            .centerCrop()
            .into(iv)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

}
