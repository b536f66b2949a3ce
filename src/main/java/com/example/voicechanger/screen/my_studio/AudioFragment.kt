/*
 * Supplies the shared studio fragment with an audio adapter and with the three audio lists held by
 * the host context, then forwards select-all and feature-layout toggles to that adapter.
 */
package com.example.voicechanger.screen.my_studio

import androidx.recyclerview.widget.RecyclerView

import com.example.voicechanger.adapter.StudioAdapter
import com.example.voicechanger.model.Media

class AudioFragment : BaseMyStudioFragment() {

    /**
     * Assigned only in baseAdapter, so handleSelect, the feature-layout methods and onResume throw
     * if they run before it.
     */
    private lateinit var studioAdapter: StudioAdapter

    override fun baseAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Built on the inherited mListMedia, with this fragment passed for all three listener
        // slots.
        studioAdapter = StudioAdapter(
            mListMedia,
            this,
            this,
            this
        )

        return studioAdapter
    }

    override fun listAllMedia(): ArrayList<Media> = mContext.mListAllAudios

    override fun listEffectMedia(): ArrayList<Media> = mContext.mListAllEffectAudios

    override fun listRecordMedia(): ArrayList<Media> = mContext.mListAllRecordAudios

    override fun handleSelect(isSelectAll: Boolean) {
        if (isSelectAll) studioAdapter.selectAll() else studioAdapter.unselectAll()
    }

    override fun unSetFeatureLayout() {
        studioAdapter.unSetFeatureLayout()
    }

    override fun setFeatureLayout() {
        studioAdapter.setFeatureLayout()
    }

    override fun onResume() {
        super.onResume()
        // Clears the feature layout each time the fragment resumes, after the base onResume.
        studioAdapter.unSetFeatureLayout()
    }
}
