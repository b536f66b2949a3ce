/*
 * Lists the ambient sounds in a 3-column grid. Tapping a sound other than the first inserts a copy
 * of it right after that sound's row, where it shows as a full-width volume row. The fragment
 * keeps mListAmbient and the adapter's mIndexShowAdjustment in step, with -1 meaning no volume row
 * is open. Picks and volume changes are passed on to the hosting BaseVoiceEffectActivity.
 */
package com.example.voicechanger.screen.open_audio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.adapter.AmbientSoundAdapter
import com.example.voicechanger.database.model.Voice
import com.example.voicechanger.voice_effect.VoiceEffectList

/**
 * The ambient sound tab: the sounds in 3 columns, position 0 being none; the chosen sound's volume
 * row opens below its row. Choices go to the effect screen.
 */
class AmbientSoundFragment : Fragment(), AmbientSoundAdapter.HandleEventAmbientSoundListener {
    private lateinit var voiceEffectActivity: BaseVoiceEffectActivity
    lateinit var ambientAdapter: AmbientSoundAdapter
    /**
     * A copy of the shared list, so inserting and removing the volume row never changes
     * VoiceEffectList itself.
     */
    private val mListAmbient = ArrayList<Voice>(VoiceEffectList.mListAmbientSound)
    /**
     * Starts at 0, the no-sound entry, so tapping position 0 first does not notify the activity.
     */
    private var mCurrentPosition = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseVoiceEffectActivity; any other host makes this cast throw.
        voiceEffectActivity = context as BaseVoiceEffectActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ambient_sound, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ambientAdapter = AmbientSoundAdapter(voiceEffectActivity, mListAmbient, this)
        // Three columns. The span lookup below gives 1 column to normal items and all 3 to any
        // other view type.
        val gridLayoutManager = GridLayoutManager(voiceEffectActivity, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The volume row spans the whole row.
                return if (ambientAdapter.getItemViewType(position) == ambientAdapter.viewTypeNormal) 1 else 3
            }
        }
        view.findViewById<RecyclerView>(R.id.rvAmbient).layoutManager = gridLayoutManager
        view.findViewById<RecyclerView>(R.id.rvAmbient).adapter = ambientAdapter
    }

    override fun onAmbientSoundClick(position: Int, volumeValue: Int) {
        // Any open row is recorded and then closed first. Tapping the current sound again while
        // its row is open only closes the row, which makes the tap a toggle.
        val isShow = ambientAdapter.mIndexShowAdjustment != -1
        removeVolumeRow()
        if (position == mCurrentPosition && isShow) return
        if (position != mCurrentPosition) {
            mCurrentPosition = position
            voiceEffectActivity.setAmbientSound(position, volumeValue)
        }
        // Position 0 is the no-sound entry and never gets a volume row.
        if (position != 0) {
            // Below the row of 3 that holds the sound.
            val idx = minOf(((position / 3) + 1) * 3, mListAmbient.size)
            mListAmbient.add(idx, VoiceEffectList.mListAmbientSound[position])
            // The index is recorded before the insert is announced, so both changes reach the
            // adapter together.
            ambientAdapter.mIndexShowAdjustment = idx
            ambientAdapter.notifyItemInserted(idx)
        }
    }

    /**
     * Undoes the insert made in onAmbientSoundClick and marks the row closed with -1. It does
     * nothing when no row is open.
     */
    private fun removeVolumeRow() {
        val idx = ambientAdapter.mIndexShowAdjustment
        if (idx != -1) {
            mListAmbient.removeAt(idx)
            ambientAdapter.mIndexShowAdjustment = -1
            ambientAdapter.notifyItemRemoved(idx)
        }
    }

    override fun onVolumeAmbientSoundChange(volumeValue: Int) {
        // The new volume is applied live by the activity; nothing is re-rendered.
        voiceEffectActivity.setVolumeAmbientSound(volumeValue)
    }
}
