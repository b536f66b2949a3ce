/*
 * Shows Interests as tiles that toggle on tap. The chosen entries live in interestsVoiceSelected.
 * Each tap adds or removes its item, tells the listener whether anything is still selected, and
 * rebinds only that row so its check mark updates.
 */
package com.example.voicechanger.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.database.model.Interests

class ItemInterestAdapter(
    var mContext: Context,
    private val interestsVoice: ArrayList<Interests>,
    private val onItemInterestVoiceListener: OnItemInterestVoiceListener

) : RecyclerView.Adapter<ItemInterestAdapter.MyViewHolder>() {

    /**
     * Looked up with ArrayList contains and remove, which compare by equals, so entries that
     * compare equal share one selection state.
     */
    private val interestsVoiceSelected = ArrayList<Interests>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_item_interest_voice, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        with(holder.itemView) {
            val item = interestsVoice[position]
            // This is a snapshot taken at bind time. The click handler relies on it, and it stays
            // current because every toggle rebinds the row.
            val isSelected = interestsVoiceSelected.contains(item)
            findViewById<ImageView>(R.id.ivSelected).visibility =
                if (isSelected) View.VISIBLE else View.GONE

            findViewById<TextView>(R.id.name).text = mContext.getString(item.name)
            findViewById<ImageView>(R.id.img).setImageResource(item.iconRs)


            this.setOnClickListener {
                if (isSelected) {
                    interestsVoiceSelected.remove(item)
                } else {
                    interestsVoiceSelected.add(item)
                }
                // Reports true while at least one item is selected. Deselecting the last one
                // reports false.
                onItemInterestVoiceListener.onSelectItem(interestsVoiceSelected.isNotEmpty())
                // Rebinds just this row, using the position captured at bind time, so the new
                // isSelected snapshot and check mark take effect.
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return interestsVoice.size
    }

    interface OnItemInterestVoiceListener {
        fun onSelectItem(hasSelect: Boolean)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
