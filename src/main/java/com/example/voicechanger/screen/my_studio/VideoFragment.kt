/*
 * Video counterpart of the audio studio fragment: it supplies a video adapter and the host's three
 * video lists, and forwards selection and feature-layout toggles to that adapter.
 */
package com.example.voicechanger.screen.my_studio

import androidx.recyclerview.widget.RecyclerView

import com.example.voicechanger.adapter.VideoConvertAdapter
import com.example.voicechanger.model.Media

class VideoFragment : BaseMyStudioFragment() {
    private lateinit var videoAdapter: VideoConvertAdapter
    override fun baseAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Unlike the audio adapter, this one also receives the host context.
        videoAdapter = VideoConvertAdapter(mContext, mListMedia, this, this, this)
        return videoAdapter
    }

    override fun listAllMedia(): ArrayList<Media> = mContext.mListAllVideos

    override fun handleSelect(isSelectAll: Boolean) {
        if (isSelectAll) videoAdapter.selectAll() else videoAdapter.unselectAll()
    }

    override fun listEffectMedia(): ArrayList<Media> = mContext.mListAllEffectVideos

    override fun listRecordMedia(): ArrayList<Media> = mContext.mListAllRecordVideos

    override fun unSetFeatureLayout() {
        videoAdapter.unSetFeatureLayout()
    }

    override fun setFeatureLayout() {
        videoAdapter.setFeatureLayout()
    }

    override fun onResume() {
        // Clears the feature layout before the base onResume runs, the reverse of the audio
        // fragment's order.
        videoAdapter.unSetFeatureLayout()
        super.onResume()
    }
}
