/*
 * Shows a horizontal strip of drawable resource ids, each loaded by Glide into the row's image
 * view with a cross-fade on every bind.
 */
package com.example.voicechanger.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.example.voicechanger.R

class ImageScrollPremiumAdapter(
    var context: Context, private val listImage:  ArrayList<Int>
): RecyclerView.Adapter<ImageScrollPremiumAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Inflates with the stored context rather than the parent's.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_scroll_premium,parent,false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        with(holder.itemView){
            // The this@ qualifier is needed because inside with(itemView) a bare context would
            // resolve to the row view's own context.
            Glide.with(this@ImageScrollPremiumAdapter.context)
                .load(listImage[position])
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(findViewById<ImageView>(R.id.btnPremium))
        }

    }

    override fun getItemCount(): Int {
// One row per resource id in the list.
return listImage.size
    }
    inner class MyViewHolder(view:View):RecyclerView.ViewHolder(view)

}
