/*
 * Supplies intro slides to a RecyclerView-based pager. Each row inflates layout_item_intro, and
 * binding loads its image with Glide and sets its MagicTextView title from the matching Intro in
 * introSlides.
 */
package com.example.voicechanger.adapter.viewpager_adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.voicechanger.R
import com.example.voicechanger.database.model.Intro
import com.fanhl.magictextview.MagicTextView

class IntroViewPager(
    val mContext: Context,
    private val introSlides: List<Intro>
) : RecyclerView.Adapter<IntroViewPager.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v =
            LayoutInflater.from(mContext).inflate(R.layout.layout_item_intro, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Position indexes introSlides directly, so it must stay below getItemCount, which is the
        // list size.
        val item = introSlides[position]

        Glide.with(mContext).load(item.image).into(holder.itemView.findViewById<ImageView>(R.id.ivIntro))
        // item.title is used as a string resource id and is resolved through mContext, not shown
        // as raw text.
        holder.itemView.findViewById<MagicTextView>(R.id.tvTitleIntro).text = mContext.getString(item.title)
    }

    override fun getItemCount(): Int = introSlides.size
}
