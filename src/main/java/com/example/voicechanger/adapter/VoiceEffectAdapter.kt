/*
 * Adapter for a RecyclerView that shows three kinds of rows from one untyped list: group titles,
 * voice effects and one adjustment panel. getItemViewType picks a layout from each element's
 * runtime class, onCreateViewHolder inflates it, and onBindViewHolder casts the holder back, so
 * these three methods must stay in step. mCurrentSoundEffectSelected controls the tick on voice
 * rows and the title of the adjustment panel. When a seek bar is released, the adjustment listener
 * is told. Volume and noise reduction are also written into AiSound's shared fields, and the panel
 * reads them back each time it is bound.
 */
package com.example.voicechanger.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.buy_premium.BillingClientSetup
import com.example.voicechanger.call_back.OnAdjustmentChangeListener
import com.example.voicechanger.call_back.OnItemVoiceEffectClickListener
import com.example.voicechanger.database.model.Adjustment
import com.example.voicechanger.database.model.MusicType
import com.example.voicechanger.database.model.TitleVoiceGroup
import com.example.voicechanger.database.model.Voice
import com.example.voicechanger.extensions.loadGlideByResource
import com.example.voicechanger.screen.open_audio.BaseVoiceEffectActivity
import com.example.voicechanger.voice_effect.SoundEffect
import com.example.voicechanger.voice_effect.VoiceEffectList
import io.microshow.aisound.AiSound

/**
 * mList may mix TitleVoiceGroup, Voice and Adjustment elements in any order; the list is read by
 * position and never copied or changed here.
 */
class VoiceEffectAdapter(
    var mContext: Context,
    private var mList: List<Any>,
    var onItemClickListener: OnItemVoiceEffectClickListener,
    private val onAdjustmentChangeListener: OnAdjustmentChangeListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These values must match what getItemViewType returns and what onCreateViewHolder tests for.
     */
    val TYPE_TITLE = 0
    val TYPE_VOICE = 1
    val TYPE_ADJUSTMENT = 2
    /**
     * Null means no voice is selected; voice rows then show no tick, but binding an Adjustment row
     * in that state throws.
     */
    var mCurrentSoundEffectSelected: Voice? = null
    /**
     * The cast runs at construction, so passing any other Context throws ClassCastException
     * straight away.
     */
    private val mVoiceEffectActivity = mContext as BaseVoiceEffectActivity
    var mIndexShowAdjustment = -1

    /**
     * Any view type other than title or voice gets the adjustment layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_TITLE) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_item_title_type_voice, parent, false)
            return TitleViewHolder(view)
        } else if (viewType == TYPE_VOICE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_voice, parent, false)
            return MyViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_adjustment, parent, false)
            return LayoutAdjustmentViewHolder(view)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The when has no else branch, so an element of any other class leaves the recycled holder
        // as it was.
        val item = mList[position]
        when (item) {
            is Voice -> (holder as MyViewHolder).onBindVoiceEffect(item)
            is TitleVoiceGroup -> (holder as TitleViewHolder).onBindTitle(item)
            is Adjustment -> (holder as LayoutAdjustmentViewHolder).onBindAdjustment(item)
        }
    }

    /**
     * The label follows every progress step, but the listener hears only on release, so it gets
     * one value per drag rather than every step.
     */
    private fun setOnCheckedSeekbar(
        sb: SeekBar,
        tv: TextView,
        isSpeedValue: Boolean = false
    ) {
        sb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (isSpeedValue) {
                    // The speed bar label shows tenths, so progress 15 reads "1.5x" and 10 reads
                    // "1.0x".
                    val value = progress.toDouble() / 10
                    tv.text = "${value}x"
                } else {
                    tv.text = "$progress"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The framework may pass null; with no bar there is no id to route on.
                if (seekBar == null) return
                val progress = seekBar.progress
                // One listener object per bar, routed by view id, so a bar whose id is not listed
                // here only updates its label.
                when (seekBar.id) {
                    R.id.sbPitchSifting -> onAdjustmentChangeListener.onSbPitchShiftingChange(progress)
                    R.id.sbBass -> onAdjustmentChangeListener.onSbBassChange(progress)
                    R.id.sbEchoDelay -> onAdjustmentChangeListener.onSbEchoDelayChange(progress)
                    R.id.sbReduceNoise -> {
                        AiSound.reduceNoiseValue = progress
                        onAdjustmentChangeListener.onSbReduceNoiseChange(progress)
                    }
                    R.id.sbEchoFeedBack -> onAdjustmentChangeListener.onSbEchoFeedbackChange(progress)
                    R.id.sbVolume -> {
                        AiSound.volumeVoicePercent = progress
                        onAdjustmentChangeListener.onSbVolumeChange(progress)
                    }
                    R.id.sbSpeed -> onAdjustmentChangeListener.onSpeedChange(progress)
                    R.id.sbSpeed2 -> {
                        // Integer division rescales the bar so that 35 maps to 100; the default 15
                        // gives 1500/35 = 42, with the fraction dropped.
                        val percent = (progress *100)/35
                        onAdjustmentChangeListener.onSpeedChange(percent)
                    }
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Every element that is not a title or a voice is treated as an adjustment, even if
     * onBindViewHolder would not bind it.
     */
    override fun getItemViewType(position: Int): Int {
        if (mList[position] is TitleVoiceGroup) {
            return TYPE_TITLE
        } else if (mList[position] is Voice) {
            return TYPE_VOICE
        } else
            return TYPE_ADJUSTMENT

    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun onBindTitle(titleVoiceGroup: TitleVoiceGroup) {
            val tvTypeVoiceName: TextView = itemView.findViewById(R.id.tvTypeVoiceName)
            tvTypeVoiceName.text = mContext.getString(titleVoiceGroup.txtTitle)
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun onBindVoiceEffect(voice: Voice) {
            // The selection test uses Voice's equals, so an equal copy of the selected voice also
            // shows the tick.
            val isSelected = mCurrentSoundEffectSelected == voice

            itemView.findViewById<ImageView>(R.id.ivSelected).run {
                visibility = if (isSelected) View.VISIBLE else View.GONE
            }

            // The premium badge appears only for premium voices while BillingClientSetup reports
            // no upgrade for this context.
            val showPremium = voice.isPremiumFeature && !BillingClientSetup.isUpgraded(itemView.context)

            itemView.findViewById<ImageView>(R.id.cvPremium).run {
                visibility = if (showPremium) View.VISIBLE else View.GONE
            }

            itemView.findViewById<TextView>(R.id.item_voice_name).run {
                text = mContext.getString(voice.voiceName)
            }

            itemView.findViewById<ImageView>(R.id.item_voice_img).run {
                loadGlideByResource(voice.image)
            }

            // adapterPosition is read when the click happens, not when the row is bound, so it
            // follows later moves of the row.
            itemView.setOnClickListener {
                onItemClickListener.onItemVoiceEffectClick(voice, adapterPosition)
            }
        }
    }

    inner class LayoutAdjustmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBindAdjustment(voiceAdjustment: Adjustment) {
            // The `!!` throws NullPointerException if the panel is bound before any voice has been
            // selected.
            val currentVoice = mCurrentSoundEffectSelected!!
            itemView.findViewById<TextView>(R.id.titleAdjustment).text =
                mContext.getString(currentVoice.voiceName)
            // A control is shown only when the preset's value is non-zero, so a preset of 0 hides
            // that control completely.
            itemView.findViewById<LinearLayout>(R.id.lnPitchShifting).visibility =
                if (voiceAdjustment.pitchShifting != 0) View.VISIBLE else View.GONE

            itemView.findViewById<LinearLayout>(R.id.lnBass).visibility =
                if (voiceAdjustment.bass != 0) View.VISIBLE else View.GONE

            itemView.findViewById<LinearLayout>(R.id.lnEchoFeedback).visibility =
                if (voiceAdjustment.echoFeedback != 0) View.VISIBLE else View.GONE

            itemView.findViewById<LinearLayout>(R.id.lnEchoDelay).visibility =
                if (voiceAdjustment.echoDelay != 0) View.VISIBLE else View.GONE

            itemView.findViewById<LinearLayout>(R.id.lnSpeed).visibility =
                if (voiceAdjustment.speed != 0) View.VISIBLE else View.GONE

            // The second speed row depends on the effect type, not on a preset value.
            itemView.findViewById<LinearLayout>(R.id.lnSpeed2).visibility =
                if (voiceAdjustment.typeVoiceEffect == SoundEffect.SPEED) View.VISIBLE else View.GONE

            // Listeners are attached before the progress values below are set. Setting progress in
            // code calls onProgressChanged, which fills the labels, but never onStopTrackingTouch,
            // so binding does not notify the listener.
            setOnCheckedSeekbar(itemView.findViewById(R.id.sbReduceNoise), itemView.findViewById(R.id.prReduceNoise))
            setOnCheckedSeekbar(itemView.findViewById(R.id.sbVolume), itemView.findViewById(R.id.prVolume))
            setOnCheckedSeekbar(itemView.findViewById(R.id.sbPitchSifting), itemView.findViewById(R.id.prPitchSifting))
            setOnCheckedSeekbar(itemView.findViewById(R.id.sbBass), itemView.findViewById(R.id.prBass))
            setOnCheckedSeekbar(
                itemView.findViewById(R.id.sbEchoFeedBack),
                itemView.findViewById(R.id.prEchoFeedBack)
            )
            setOnCheckedSeekbar(itemView.findViewById(R.id.sbEchoDelay), itemView.findViewById(R.id.prEchoDelay))
            setOnCheckedSeekbar(itemView.findViewById(R.id.sbSpeed), itemView.findViewById(R.id.prSpeed))
            setOnCheckedSeekbar(itemView.findViewById(R.id.sbSpeed2), itemView.findViewById(R.id.prSpeed2), true)
            // Volume and noise reduction come from AiSound rather than from the preset, so they
            // carry over when the user switches voices.
            itemView.findViewById<SeekBar>(R.id.sbVolume).progress = AiSound.volumeVoicePercent
            itemView.findViewById<SeekBar>(R.id.sbReduceNoise).progress = AiSound.reduceNoiseValue
            itemView.findViewById<SeekBar>(R.id.sbPitchSifting).progress = voiceAdjustment.pitchShifting
            itemView.findViewById<SeekBar>(R.id.sbBass).progress = voiceAdjustment.bass
            itemView.findViewById<SeekBar>(R.id.sbEchoFeedBack).progress = voiceAdjustment.echoFeedback
            itemView.findViewById<SeekBar>(R.id.sbEchoDelay).progress = voiceAdjustment.echoDelay
            itemView.findViewById<SeekBar>(R.id.sbSpeed).progress = voiceAdjustment.speed
            // 15 shows as "1.5x" on the label and becomes 42 if sent through the rescaling above.
            val speed2Value = 15
            itemView.findViewById<SeekBar>(R.id.sbSpeed2).progress = speed2Value
            // The equalizer presets; a tap hands the preset to the listener.
            itemView.findViewById<RecyclerView>(R.id.rvMusic).adapter = ItemMusicEqualizerAdapter(
                mContext, VoiceEffectList.mListMusicEqualizer,
                object : ItemMusicEqualizerAdapter.OnItemMusicClick {
                    // Only the equalizer choice is passed on; the adapter keeps no record of it.
                    override fun onItemMusicClick(musicType: MusicType) =
                        onAdjustmentChangeListener.onMusicTypeChange(musicType)
                })

            // Reset writes progress back in code, so the labels update but no per-bar listener
            // call happens. The effect is instead reapplied in full through the activity at the
            // end. Each bar's own visibility is checked, not that of its surrounding row.
            itemView.findViewById<ImageView>(R.id.resetAll).setOnClickListener {
                if (itemView.findViewById<SeekBar>(R.id.sbVolume).visibility == View.VISIBLE) {
                    itemView.findViewById<SeekBar>(R.id.sbVolume).progress = 80
                }
                if (itemView.findViewById<SeekBar>(R.id.sbPitchSifting).visibility == View.VISIBLE) {
                    itemView.findViewById<SeekBar>(R.id.sbPitchSifting).progress = voiceAdjustment.pitchShifting
                }
                if (itemView.findViewById<SeekBar>(R.id.sbBass).visibility == View.VISIBLE) {
                    itemView.findViewById<SeekBar>(R.id.sbBass).progress = voiceAdjustment.bass
                }
                if (itemView.findViewById<SeekBar>(R.id.sbEchoFeedBack).visibility == View.VISIBLE) {
                    itemView.findViewById<SeekBar>(R.id.sbEchoFeedBack).progress = voiceAdjustment.echoFeedback
                }
                if (itemView.findViewById<SeekBar>(R.id.sbEchoDelay).visibility == View.VISIBLE) {
                    itemView.findViewById<SeekBar>(R.id.sbEchoDelay).progress = voiceAdjustment.echoDelay
                }
                if (itemView.findViewById<SeekBar>(R.id.sbSpeed).visibility == View.VISIBLE) {
                    itemView.findViewById<SeekBar>(R.id.sbSpeed).progress = voiceAdjustment.speed
                }
                if (itemView.findViewById<SeekBar>(R.id.sbSpeed2).visibility == View.VISIBLE) {
                    itemView.findViewById<SeekBar>(R.id.sbSpeed2).progress = 15
                }
                if (itemView.findViewById<SeekBar>(R.id.sbReduceNoise).visibility == View.VISIBLE) {
                    itemView.findViewById<SeekBar>(R.id.sbReduceNoise).progress = 0
                }
                // What is heard goes back to the preset too.
                AiSound.volumeVoicePercent = 80
                // This matches the noise bar reset to 0 above, just as volume 80 matches the
                // volume bar.
                AiSound.reduceNoiseValue = 0
                // Set before setVoiceEffect so that reapplying the effect sees the cleared
                // equalizer value.
                mVoiceEffectActivity.mEqualizer = -1
                // The preset's effect type is reapplied after AiSound's fields are reset, so it
                // runs with volume 80 and noise reduction 0.
                mVoiceEffectActivity.setVoiceEffect(voiceAdjustment.typeVoiceEffect)
            }

        }
    }
}
