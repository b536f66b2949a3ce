/*
 * Binds video Media items to rows with duration, title and a picture loaded by Glide from
 * item.path, which fades in with a crossfade. A progress view covers each row until Glide reports
 * either success or failure. A tap passes the item's path and duration to the listener. filter
 * replaces the list and dispatches DiffUtil changes instead of redrawing everything.
 */
package com.example.voicechanger.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.voicechanger.R
import com.example.voicechanger.call_back.OnItemMediaClickListener
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.diff_callback.ItemDiffCallBack
import kotlinx.android.synthetic.main.item_select_video.view.*

class VideoSelectAdapter(
    var mContext: Context,
    var mList: ArrayList<Media>,
    var onItemClickListener: OnItemMediaClickListener
) :
    RecyclerView.Adapter<VideoSelectAdapter.MyViewHolder>() {

    // Holds no view fields. The row views are reached through synthetic accessors on itemView.
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_select_video,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.apply {
            val item = mList[position]
            tvDuration.text = item.durationFormat
            // A recycled row shows the loading indicator again until its own image is in.
            progressLoadBackground.isVisible = true
            // Glide.with(this) scopes the request to the row view. Loading into ivVideo replaces
            // any earlier request on that recycled view, so an old row's image does not land here.
            Glide.with(this)
                .load(item.path)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide handle the failure itself. The loading indicator
                    // is hidden.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Hiding the indicator here and on success means it clears whichever way
                        // the load ends.
                        progressLoadBackground.isVisible = false
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide still put the picture into ivVideo with the
                        // crossfade. Returning true would leave the target untouched.
                        progressLoadBackground.isVisible = false
                        return false
                    }

                })
                .into(ivVideo)
            tvFileName.text = item.title
            setOnClickListener {
                // The values are captured from this bind's item, so each tap reports the row's
                // current content.
                onItemClickListener.onItemClickAudio(item.path, item.duration)
            }
        }
    }

    // The old mList is compared with filterList before the field is replaced. getItemCount then
    // gives the new size when dispatchUpdatesTo sends the inserts, removals and moves. The adapter
    // keeps the caller's list object itself.
    fun filter(filterList: ArrayList<Media>) {
        val diffCallBack = ItemDiffCallBack(mList, filterList)
        val diffResult = DiffUtil.calculateDiff(diffCallBack)
        this.mList = filterList
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        // Follows mList, so after filter the count is the filtered list's size.
        return mList.size
    }
}
