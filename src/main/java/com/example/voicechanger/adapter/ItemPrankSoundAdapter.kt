/*
 * Shows prank sound tiles, each with a name, a per-item background resource and an icon that Glide
 * loads with a spinner until the load finishes. The icon URL comes from linkIconSound with the
 * item id and its 1-based position when isItemPrankSoundDetail is true, and from linkIcon with the
 * id alone otherwise. A tap anywhere on the row passes the item and its position to
 * OnItemPrankSoundClick.onItemFeatureClick, and filterList replaces the backing list and redraws
 * all rows.
 */
package com.example.voicechanger.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.voicechanger.R
import com.example.voicechanger.call_back.OnItemPrankSoundClick
import com.example.voicechanger.database.model.PrankSound
import com.example.voicechanger.database.model.linkIcon
import com.example.voicechanger.database.model.linkIconSound
import com.google.android.material.progressindicator.CircularProgressIndicator

class ItemPrankSoundAdapter(
    var mContext: Context,
    private var prankSoundList: ArrayList<PrankSound>,
    private var onItemPrankSoundClick: OnItemPrankSoundClick,
    private val isItemPrankSoundDetail: Boolean = false
) : RecyclerView.Adapter<ItemPrankSoundAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.layout_item_prank_sound, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.apply {
            val item = prankSoundList[position]
            findViewById<TextView>(R.id.namePrankSound).text = item.name
            findViewById<LinearLayout>(R.id.layoutPrankSound).setBackgroundResource(item.background)
            // In detail mode the URL depends on the row's place in the list; for example, the
            // third row passes (id, 3), so the same item can get a different number after
            // filterList changes the order.
            val urlIcon=if (isItemPrankSoundDetail){
                linkIconSound(item.id,position+1)
            }else{
                linkIcon(item.id)
            }
            // A recycled row shows the spinner again until its own icon is in.
            findViewById<CircularProgressIndicator>(R.id.progressLoad).visibility = View.VISIBLE
            // into() on a recycled ImageView replaces the earlier request for that view, so a late
            // result cannot land on a row that has since been rebound.
            Glide.with(holder.itemView.context)
                .load(urlIcon)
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
                        // Returning false leaves Glide to show the error drawable, with the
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
                        // The spinner disappears once the icon is in.
                        findViewById<CircularProgressIndicator>(R.id.progressLoad).visibility =
                            View.GONE
                        return false
                    }
                })
                .into(findViewById(R.id.iconPrank))

            // Both the item and the position are fixed at bind time; they stay valid because
            // filterList redraws every row.
            setOnClickListener {
                onItemPrankSoundClick.onItemFeatureClick(item, position)
            }
        }
    }

    fun filterList(filterList: ArrayList<PrankSound>) {
        // Stores the given list itself rather than a copy, so later changes the caller makes to it
        // reach the screen only after another notify.
        prankSoundList = filterList
        // Without a diff, every row is rebound, which also restarts each icon load and its
        // spinner.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return prankSoundList.size
    }

}
