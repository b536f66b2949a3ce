/*
 * Shows the host's track list in a vertical list, filters through the tracks adapter, and opens a
 * clicked track's path in the audio effect screen.
 */
package com.example.voicechanger.screen.open_audio

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.voicechanger.adapter.TracksAdapter
import com.example.voicechanger.database.model.Media

class TracksMediaFragment : BaseOpenMediaFragment() {

    override fun layoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    /**
     * Read by the base class during loadData's background step.
     */
    override fun listAllMedia(): ArrayList<Media> = mContext.mListAllTrack

    override fun filterList(filterList: ArrayList<Media>) {
        tracksAdapter.filter(filterList)
    }

    /**
     * Assigned in baseAdapter, which initView calls before any search can reach filterList.
     */
    private lateinit var tracksAdapter: TracksAdapter

    override fun baseAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        tracksAdapter =
            TracksAdapter(
                mListAllMedia,
                this
            )
        @Suppress("UNCHECKED_CAST")
        return tracksAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    }

    /**
     * The duration is ignored; only the path is sent, under the key "TRACKS", which the receiving
     * screen must read with that string.
     */
    override fun onItemClickAudio(path: String, duration: Long) {
        val intent =
            Intent(context, AudioVoiceEffectActivity::class.java)
        intent.putExtra("TRACKS", path)
        startActivity(intent)
    }

}
