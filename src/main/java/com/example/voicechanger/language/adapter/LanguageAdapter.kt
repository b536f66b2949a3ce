/*
 * Binds each Country to a row that shows its flag and name, and reports clicks to the listener by
 * adapter position. The tick is not stored here: it is read from LanguageActivity.mPosCheck on
 * every bind, so it moves only when the rows are rebound after mPosCheck changes.
 */
package com.example.voicechanger.language.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.language.activity.LanguageActivity
import com.example.voicechanger.language.model.Country

/**
 * The language rows; the row at LanguageActivity.mPosCheck carries the tick.
 */
class LanguageAdapter(
    private val mContext: Context,
    private val languages: List<Country>,
    private val listener: OnItemLanguageListener
) : RecyclerView.Adapter<LanguageAdapter.MyViewHolder>() {

    interface OnItemLanguageListener {
        fun onItemLanguageClick(position: Int)
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MyViewHolder(
        LayoutInflater.from(mContext).inflate(R.layout.layout_item_language, parent, false)
    )

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val country = languages[position]
        with(holder.itemView) {
            findViewById<ImageView>(R.id.imgIconFlag).setImageResource(country.icon)
            findViewById<TextView>(R.id.tvLanguage).text = country.name
            // If the context is not a LanguageActivity, the cast gives null and no row is ticked.
            // INVISIBLE keeps the tick's space, so the rows stay aligned.
            findViewById<ImageView>(R.id.ivTickLg).visibility =
                if ((mContext as? LanguageActivity)?.mPosCheck == position) View.VISIBLE else View.INVISIBLE
            // The position is read at click time rather than taken from the bind, so it reflects
            // any moves made since binding.
            setOnClickListener { listener.onItemLanguageClick(holder.adapterPosition) }
        }
    }

    override fun getItemCount() = languages.size
}
