/*
 * Provides the tracks tab of the media picker: a vertical list fed from mContext.mListAllTrack
 * through TracksAdapter. Filtering is forwarded to that adapter. A tap opens
 * AudioVoiceEffectActivity with the item's path and duration.
 */
package com.example.voicechanger.screen.open_audio

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.voicechanger.adapter.TracksAdapter
import com.example.voicechanger.database.model.Media

class TracksMediaOnListener : BaseOpenMediaOnListener() {
  /**
   * Assigned only inside baseAdapter, so calling filterList before baseAdapter would throw an
   * uninitialized-property error.
   */
  private lateinit var tracksAdapter: TracksAdapter

  override fun layoutManager() = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
  override fun listAllMedia() = mContext.mListAllTrack

  override fun filterList(filterList: ArrayList<Media>) {
    tracksAdapter.filter(filterList)
  }

  @Suppress("UNCHECKED_CAST")
  override fun baseAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
    tracksAdapter = TracksAdapter(mListAllMedia, this)
    return tracksAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
  }

  override fun onItemClickAudio(path: String, duration: Long) {
    val intent = Intent(context, AudioVoiceEffectActivity::class.java)
    // PATH_AUDIO is the same key SavedFileActivity uses when returning to this activity.
    intent.putExtra("PATH_AUDIO", path)
    intent.putExtra("DURATION", duration)
    startActivity(intent)
  }
}
