/*
 * Supplies the pages of an intro slider from a fixed list of Intro items, one page per item, so
 * the page count is the list size. Each page inflates the intro item layout. On bind, it loads the
 * slide image through Glide into the image view and fills the title and content text views from
 * the same item.
 */
package com.example.voicechanger.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.voicechanger.R
import com.example.voicechanger.model.Intro

class IntroViewPager(val context: Context, private val introSlides: List<Intro>) :
    RecyclerView.Adapter<IntroViewPager.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_item_intro, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val mData = introSlides[position]
        // Glide decodes the image to a 720 by 720 pixel target instead of the view's measured
        // size.
        Glide.with(holder.itemView.context).load(mData.image).override(720, 720)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivIntro))
        holder.itemView.findViewById<TextView>(R.id.tvTitleIntro).setText(mData.title)
        holder.itemView.findViewById<TextView>(R.id.tvContentIntro).setText(mData.des)
    }


    override fun getItemCount(): Int {
        return introSlides.size
    }
}
