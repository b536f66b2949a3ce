/*
 * Lists audio setting choices, namely sample rate, bit rate and channel layout, each with a label
 * formatted for its type, and highlights the entry whose value equals the matching value held in
 * Settings. A tap passes the entry's type and value to OnItemParamsSettingsClick and then redraws
 * every row. The adapter never writes to Settings itself, so the highlight moves only if the
 * callback has changed Settings before the redraw.
 */
package com.example.voicechanger.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.database.model.ParamsSetting
import com.example.voicechanger.database.model.TypeSettings
import com.example.voicechanger.util.Settings

class ItemParamSettingAdapter(
    var mContext: Context,
    private var paramsSetting: ArrayList<ParamsSetting>,
    private var onItemParamsSettingsClick: OnItemParamsSettingsClick
) : RecyclerView.Adapter<ItemParamSettingAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemParamsSettingsClick {
        fun onItemParamsSettingsClick(type: TypeSettings, value: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        return MyViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_param_setting, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.apply {
            val item = paramsSetting[position]
            val valueParams = item.valueParams
            val type = item.type
            val nameParam = when (type) {
                // Example: 44100 gives "44.1 kHz", and 48000 gives "48.0", which removeSuffix
                // trims to "48 kHz".
                TypeSettings.SAMPLE_RATE -> "${(valueParams / 1000.0).toString().removeSuffix(".0")} kHz"
                // Integer division truncates the value: 128000 gives "128 kbps" and 96500 gives
                // "96 kbps".
                TypeSettings.BIT_RATE -> "${valueParams / 1000} kbps"
                // Any type other than the three named ones gets the mono label, whatever its
                // value.
                TypeSettings.CHANNEL_COUNT_STEREO -> mContext.getString(R.string.txt_stereo)
                else -> mContext.getString(R.string.txt_mono)
            }

            // The else branch compares against Settings.channelCount for stereo and for every
            // other type that is not sample rate or bit rate.
            findViewById<TextView>(R.id.tvParams).isSelected = when (type) {
                TypeSettings.SAMPLE_RATE -> valueParams == Settings.sampleRate
                TypeSettings.BIT_RATE -> valueParams == Settings.bitRate
                else -> valueParams == Settings.channelCount
            }

            var color = if (findViewById<TextView>(R.id.tvParams).isSelected) {
                R.color.white
            } else {
                R.color.text_color_primary
            }
            findViewById<TextView>(R.id.tvParams).setTextColor(
                ContextCompat.getColor(mContext, color)
            )
            findViewById<TextView>(R.id.tvParams).text = nameParam

            setOnClickListener {
                onItemParamsSettingsClick.onItemParamsSettingsClick(type, valueParams)
                // The redraw runs after the callback, so each row's selection is recomputed from
                // whatever Settings holds by then.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return paramsSetting.size
    }
}
