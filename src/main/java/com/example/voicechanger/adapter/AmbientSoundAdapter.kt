/*
 * Lists Voice ambient sounds in a RecyclerView where one position can render as a
 * volume-adjustment row instead of a normal tile. getItemViewType picks the row type from
 * mIndexShowAdjustment, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * hands mList[position] to either holder, so the adjustment row also consumes a list entry. Normal
 * rows track the selection in currentItem and report taps through the listener, while adjustment
 * rows report seek-bar volume. mIndexShowAdjustment is never assigned in this class, so the host
 * sets it.
 */
package com.example.voicechanger.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.database.model.Voice
import com.example.voicechanger.extensions.loadGlideByResource
import com.example.voicechanger.screen.BuyPremiumActivity

class AmbientSoundAdapter(
    private var mContext: Context,
    private var mList: ArrayList<Voice>,
    val handleEventAmbientSoundListener: HandleEventAmbientSoundListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    val viewTypeNormal = 0
    val viewTypeAdjustmentVolume = 1

    /**
     * -1 means no adjustment row. Otherwise it is the position drawn with the adjustment layout,
     * except that 0 never is.
     */
    var mIndexShowAdjustment = -1

    /**
     * Starts at 0, so the first row shows the check mark before any tap. Binding compares it
     * against adapterPosition.
     */
    var currentItem = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        // Any view type other than viewTypeNormal gets the adjustment layout.
        if (viewType == viewTypeNormal) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_voice, parent, false)
            holder = MyViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_adjustment_ambient, parent, false)
            holder = VolumeAdjustmentViewHolder(view)

        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mList[position]
        if (holder is MyViewHolder) {
            holder.onBind(item)
        } else if (holder is VolumeAdjustmentViewHolder) {
            holder.onBind(item)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun onBind(ambientSound: Voice) {
            with(itemView) {
                val isCurrent = currentItem == adapterPosition
                findViewById<ImageView>(R.id.ivSelected).visibility =
                    if (isCurrent) View.VISIBLE else View.GONE

                // Premium items are badged only until the user has upgraded. The same flag later
                // sends taps to the purchase screen instead of selecting.
                val isShowCvPremium = ambientSound.isPremiumFeature && !BillingClientSetup.isUpgraded(context)
                findViewById<ImageView>(R.id.cvPremium).visibility =
                    if (isShowCvPremium) View.VISIBLE else View.GONE

                findViewById<TextView>(R.id.item_voice_name).text =
                    mContext.getString(ambientSound.voiceName)

                findViewById<ImageView>(R.id.item_voice_img).loadGlideByResource(ambientSound.image)

                // The listener is reattached on every bind and captures this bind's ambientSound
                // and premium flag.
                itemView.setOnClickListener {

                    if (isShowCvPremium) {
                        mContext.startActivity(Intent(mContext, BuyPremiumActivity::class.java))
                        return@setOnClickListener
                    }

                    // Skip the adjustment row when it is shown above this item
                    val pos = if (mIndexShowAdjustment == -1 || mIndexShowAdjustment >= position) {
                        // Example: with mIndexShowAdjustment = 2, a tap on position 5 fails the 2
                        // >= 5 test, so pos is 4. A tap on position 1 reports 1 unchanged.
                        adapterPosition
                    } else {
                        adapterPosition - 1
                    }
                    // Re-tapping the selected row still notifies the listener but skips the
                    // rebind, since nothing visible changes.
                    if (currentItem == adapterPosition) {
                        handleEventAmbientSoundListener.onAmbientSoundClick(pos, ambientSound.volume)
                        return@setOnClickListener
                    } else {
                        currentItem = pos
                        handleEventAmbientSoundListener.onAmbientSoundClick(pos, ambientSound.volume)
                        // A full rebind is needed so the previously selected row also hides its
                        // check mark.
                        notifyDataSetChanged()
                    }


                }

            }
        }
    }

    inner class VolumeAdjustmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun onBind(ambientSound: Voice) {
            with(itemView) {
                findViewById<TextView>(R.id.titleAdjustment).text =
                    mContext.getString(ambientSound.voiceName)

                findViewById<ImageView>(R.id.resetAll).setOnClickListener {
                    // Reset puts the bar back to the stored volume and hands it to the listener;
                    // the stored value itself is never changed here.
                    findViewById<SeekBar>(R.id.sbVolume).progress = ambientSound.volume
                    handleEventAmbientSoundListener.onVolumeAmbientSoundChange(ambientSound.volume)
                }

                findViewById<SeekBar>(R.id.sbVolume).setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {
                    // The label follows every change, including the programmatic one at bind time,
                    // while the listener hears only finished drags.
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        findViewById<TextView>(R.id.prVolume).text = progress.toString()
                    }


                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    // Fires once per drag gesture, when the finger lifts. Setting progress in code
                    // never reaches here, so binding does not report a volume.
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        seekBar?.let {
                            handleEventAmbientSoundListener.onVolumeAmbientSoundChange(it.progress)
                        }
                    }
                })
                // Set after the listener is attached, so the label shows it too.
                findViewById<SeekBar>(R.id.sbVolume).progress = ambientSound.volume
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Example: with mIndexShowAdjustment = 3, only row 3 uses the adjustment layout. A value
        // of 0 or -1 leaves every row normal.
        return if (position == mIndexShowAdjustment && mIndexShowAdjustment != 0) viewTypeAdjustmentVolume
        else viewTypeNormal
    }

    /**
     * Implemented by the host to receive the reported position and volume values.
     */
    interface HandleEventAmbientSoundListener {
        fun onAmbientSoundClick(position: Int, volumeValue: Int)
        fun onVolumeAmbientSoundChange(volumeValue: Int)
    }

}
