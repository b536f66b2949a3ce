/*
 * Shows prank sound icons that Glide loads from a URL built from each item's id and its 1-based
 * list position, with a spinner shown until the load succeeds or fails. Each icon works as a
 * press-and-hold control: touch down triggers the icon's click, which reports onPerformClick, and
 * release or cancel reports onActionUpAndCancelClick. Both events pass only the icon view, never
 * the item or its position.
 */
package com.example.voicechanger.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.voicechanger.R
import com.example.voicechanger.database.model.PrankSound
import com.example.voicechanger.database.model.linkIconSound
import com.google.android.material.progressindicator.CircularProgressIndicator

class ItemPlayerPrankSoundAdapter(
    var mContext: Context,
    private var prankSoundList: ArrayList<PrankSound>,
    private var playPrankSoundEventListener: PlayPrankSoundEventListener
) : RecyclerView.Adapter<ItemPlayerPrankSoundAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Both methods receive the icon ImageView of the row, so any caller that needs the item has to
     * work it out from that view.
     */
    interface PlayPrankSoundEventListener {
        fun onPerformClick(view: View)
        fun onActionUpAndCancelClick(view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.layout_item_player_prank_sound, parent, false)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.apply {
            val item = prankSoundList[position]
         // The second argument is the 1-based position, so the URL depends on list order; for
         // example, the first row passes 1.
         val   url = linkIconSound(item.id, position + 1)
            Log.d("========>333333333333", "onBindViewHolder: $url")
            // A recycled row shows the spinner again until its own icon is in.
            findViewById<CircularProgressIndicator>(R.id.progressLoad).visibility = View.VISIBLE
            // Glide.with ties the request to the context's lifecycle, and into() on a recycled
            // ImageView replaces any earlier request for that view. DiskCacheStrategy.ALL keeps
            // both the source data and the decoded result on disk.
            Glide.with(holder.itemView.context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_prank_example)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide still apply the error drawable, with the
                        // spinner gone.
                        findViewById<CircularProgressIndicator>(R.id.progressLoad).visibility =
                            View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The spinner is hidden once the icon is in.
                        findViewById<CircularProgressIndicator>(R.id.progressLoad).visibility =
                            View.GONE
                        return false
                    }
                })
                .into(findViewById(R.id.iconPrank))


            // This listener is reached only through performClick on ACTION_DOWN, so onPerformClick
            // fires when the icon is pressed, not when it is released.
            findViewById<ImageView>(R.id.iconPrank).setOnClickListener {
                playPrankSoundEventListener.onPerformClick(findViewById<ImageView>(R.id.iconPrank))
            }
            // Press starts the sound via a click, release or cancel stops it
            findViewById<ImageView>(R.id.iconPrank).setOnTouchListener { iconPrank, event ->
                when (event.action) {
                    // Calling performClick keeps click semantics such as accessibility events and
                    // routes the press through the click listener above.
                    MotionEvent.ACTION_DOWN -> {
                        iconPrank.performClick()
                    }
                    // ACTION_CANCEL is included so that a gesture taken over by a scrolling parent
                    // still reports an end, rather than leaving the press unfinished.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        playPrankSoundEventListener.onActionUpAndCancelClick(iconPrank)
                    }
                }
                // Consuming every event keeps the view's own touch handling from firing a second
                // click on release, so each press yields exactly one onPerformClick.
                return@setOnTouchListener true
            }
        }
    }

    override fun getItemCount(): Int {
        return prankSoundList.size
    }

}
