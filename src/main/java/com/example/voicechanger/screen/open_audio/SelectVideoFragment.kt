/*
 * Shows the host's video list in a three-column grid, filters through the video adapter, and opens
 * a clicked video's path in the video effect screen.
 */
package com.example.voicechanger.screen.open_audio

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.voicechanger.adapter.VideoSelectAdapter
import com.example.voicechanger.database.model.Media

class SelectVideoFragment : BaseOpenMediaFragment() {
    override fun layoutManager(): RecyclerView.LayoutManager =
        GridLayoutManager(context, 3)

    /**
     * Read by the base class during loadData's background step.
     */
    override fun listAllMedia(): ArrayList<Media> = mContext.mListAllVideos

    override fun filterList(filterList: ArrayList<Media>) {
        selectVideoAdapter.filter(filterList)
    }

    /**
     * Assigned in baseAdapter, which initView calls before any search can reach filterList.
     */
    private lateinit var selectVideoAdapter: VideoSelectAdapter

    override fun baseAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        selectVideoAdapter =
            VideoSelectAdapter(
                mContext, mListAllMedia,
                this
            )
        @Suppress("UNCHECKED_CAST")
        return selectVideoAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    }

    /**
     * The duration is ignored; only the path is passed, under the key "PATH_VIDEO", which the
     * receiving screen must read with the same string.
     */
    override fun onItemClickAudio(path: String, duration: Long) {
        val intent =
            Intent(context, VideoVoiceEffectActivity::class.java)
        intent.putExtra("PATH_VIDEO", path)
        startActivity(intent)
    }

}
