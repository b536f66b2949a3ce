/*
 * Shows a grid of voice effects from the shared view model and passes the user's choices and
 * slider changes to the host activity. onViewCreated calls initView, which observes the event
 * stream and requests the data. setUI then builds the adapter and grid, selects the first Voice,
 * opens its adjustment panel and asks the activity to prepare the audio file. The fragment and
 * adapter share listVoiceEffect, and each insert or removal of the single Adjustment row is paired
 * with a notify call and with the adapter's mIndexShowAdjustment, which is -1 while no panel is
 * shown.
 */
package com.example.voicechanger.screen.open_audio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.adapter.VoiceEffectAdapter
import com.example.voicechanger.call_back.OnAdjustmentChangeListener
import com.example.voicechanger.call_back.OnItemVoiceEffectClickListener
import com.example.voicechanger.database.model.Adjustment
import com.example.voicechanger.database.model.MusicType
import com.example.voicechanger.database.model.TitleVoiceGroup
import com.example.voicechanger.database.model.Voice
import com.example.voicechanger.extensions.executeAsyncTask
import com.example.voicechanger.viewmodel.VoiceEffectEvent
import com.example.voicechanger.viewmodel.VoiceEffectViewModel
import kotlinx.coroutines.cancel

class VoiceEffectFragment : Fragment(), OnItemVoiceEffectClickListener,
    OnAdjustmentChangeListener {
    /**
     * Scoped to the host activity, so the activity and its other fragments get this same view
     * model instance.
     */
    private val mVoiceEffectViewModel: VoiceEffectViewModel by activityViewModels()
    lateinit var voiceAdapter: VoiceEffectAdapter
    private lateinit var voiceEffectActivity: BaseVoiceEffectActivity
    private lateinit var listVoiceEffect: ArrayList<Any>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not a BaseVoiceEffectActivity.
        voiceEffectActivity = context as BaseVoiceEffectActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_voice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        mVoiceEffectViewModel.voiceEffectEventData.observe(viewLifecycleOwner) {
            when (it) {
                is VoiceEffectEvent.Result -> {
                    setUI(it.voiceEffectList)
                }
            }
        }

        // Requested only after the observer is registered, so the Result event reaches setUI.
        mVoiceEffectViewModel.fetchVoiceEffectData()
    }

    private fun setUI(voiceEffectList: List<Any>) {
        try {
            //set data for recyclerView
            lifecycleScope.executeAsyncTask(
                {
                    listVoiceEffect = ArrayList()
                },
                {
                    // The cast keeps the very list instance passed in, so the Adjustment row
                    // inserted later also changes that list.
                    listVoiceEffect = voiceEffectList as ArrayList<Any>
                },
                {
                    // first throws NoSuchElementException if the list holds no Voice.
                    val itemVoiceEffect =
                        listVoiceEffect.first { it is Voice } as Voice

                    val idx = listVoiceEffect.indexOf(itemVoiceEffect)

                    voiceAdapter = VoiceEffectAdapter(
                        voiceEffectActivity, listVoiceEffect,
                        this, this
                    )
                    voiceAdapter.mCurrentSoundEffectSelected = itemVoiceEffect

                    val gridLayoutManager = GridLayoutManager(voiceEffectActivity, 3)
                    // Grid of three columns: a voice cell takes one column, and every other row
                    // type (titles, the adjustment panel) spans the full width.
                    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val viewType = voiceAdapter.getItemViewType(position)
                            return if (viewType == voiceAdapter.TYPE_VOICE) 1 else 3
                        }
                    }

                    requireView().findViewById<RecyclerView>(R.id.rvVoiceGroup).layoutManager =
                        gridLayoutManager
                    requireView().findViewById<RecyclerView>(R.id.rvVoiceGroup).adapter =
                        voiceAdapter

                    // Opens the adjustment panel under the preselected first voice before the
                    // loading overlay is hidden.
                    setLayoutAdjustByAnotherItems(idx, itemVoiceEffect)

                    requireView().findViewById<View>(R.id.layoutLoadingFile).visibility = View.GONE
                    voiceEffectActivity.initAudioFile()
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onItemVoiceEffectClick(voice: Voice, position: Int) {
        val isShow = voiceAdapter.mIndexShowAdjustment != -1
        val isSameSelected = voiceAdapter.mCurrentSoundEffectSelected == voice

        // Any open panel is always removed first; the branches below reinsert it at the right
        // place.
        if (isShow) {
            removeLayoutAdjustment()
        }

        // A different voice applies its effect, reopens the panel under it and refreshes every
        // cell to move the highlight. Its index is looked up again because the removal above may
        // have shifted positions.
        if (!isSameSelected) {
            voiceAdapter.mCurrentSoundEffectSelected = voice
            voiceEffectActivity.setVoiceEffect(voice.typeEffect)
            setLayoutAdjustByAnotherItems(listVoiceEffect.indexOf(voice), voice)
            voiceAdapter.notifyDataSetChanged()
        } else {
            // Tapping the selected voice again toggles its panel: it was closed above if open, and
            // is reopened only if it was closed.
            if (!isShow) {
                setLayoutAdjustByAnotherItems(position, voice)
            }
        }
    }

    private fun removeLayoutAdjustment() {
        if (voiceAdapter.mIndexShowAdjustment != -1) {
            // Only one Adjustment row exists at a time. first throws if none is found even though
            // the index says one is shown.
            val itemAdjustment =
                listVoiceEffect.first { it is Adjustment } as Adjustment

            val index = listVoiceEffect.indexOf(itemAdjustment)
            if (index != -1) {
                listVoiceEffect.removeAt(index)
                voiceAdapter.notifyItemRemoved(index)
                voiceAdapter.mIndexShowAdjustment = -1
            }
        }
    }

    private fun removeAllItemLayoutAdjustments() {
        try {
            // Guards against onDestroy running before setUI has created the adapter.
            if (::voiceAdapter.isInitialized) {
                removeLayoutAdjustment()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inserts the panel at the end of the grid row that holds pos. Titles are taken out of the
     * index before dividing by three and added back after. Example: [Title, V1, V2, V3, V4…] with
     * pos 2 gives countTitles 1, idx 1, then (0+1)*3 = 3, then 4, so the panel goes right after
     * V3. pos must lie between 0 and size, or subList throws.
     */
    private fun setLayoutAdjustByAnotherItems(pos: Int, itemVoice: Voice) {
        if (voiceAdapter.mIndexShowAdjustment == -1) {
            val size = listVoiceEffect.size
            var idx = pos

            //count title VoiceGroups
            val countTitles = listVoiceEffect.subList(0, idx).filterIsInstance<TitleVoiceGroup>().size

            idx -= countTitles

            idx = ((idx / 3) + 1) * 3
            idx += countTitles

            // A short last row would give an index past the end, so the panel is appended instead.
            if (idx > size) {
                idx = size
            }
            voiceAdapter.mIndexShowAdjustment = idx

            val adjustment = itemVoice.adjustment

            // The panel item gets a copy of the voice's stored adjustment values plus its effect
            // type.
            val itemAdjustment = Adjustment(
                adjustment.pitchShifting,
                adjustment.bass,
                adjustment.echoFeedback,
                adjustment.echoDelay,
                adjustment.speed,
                itemVoice.typeEffect
            )

            listVoiceEffect.add(idx, itemAdjustment)
            voiceAdapter.notifyItemInserted(idx)
        }
    }

    override fun onDestroy() {
        // Stops pending work in the scope, then takes the temporary Adjustment row out of the list
        // instance received in setUI.
        lifecycleScope.cancel()
        removeAllItemLayoutAdjustments()
        super.onDestroy()
    }

    override fun onSbVolumeChange(progress: Int) {
        // Converts the progress to a fraction, so a progress of 50 becomes 0.5.
        voiceEffectActivity.setVolume(progress / 100.0f)
    }

    override fun onSbReduceNoiseChange(progress: Int) {
        voiceEffectActivity.reduceNoise(progress)
    }

    override fun onSbPitchShiftingChange(progress: Int) {
        voiceEffectActivity.setPitchSound(progress)
    }

    override fun onSbBassChange(progress: Int) {
        voiceEffectActivity.setBass(progress)
    }

    override fun onSbEchoFeedbackChange(progress: Int) {
        voiceEffectActivity.setEchoFeedBack(progress)
    }

    override fun onSbEchoDelayChange(progress: Int) {
        voiceEffectActivity.setEchoDelay(progress)
    }

    override fun onSpeedChange(progress: Int) {
        voiceEffectActivity.setSpeed(progress)
    }

    override fun onMusicTypeChange(type: MusicType) {
        // Passes the enum ordinal, so the order of the MusicType constants decides which equalizer
        // is set.
        voiceEffectActivity.setEqualizer(type.ordinal)
    }
}
