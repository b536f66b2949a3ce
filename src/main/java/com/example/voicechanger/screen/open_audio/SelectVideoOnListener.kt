/*
 * Provides the video tab of the media picker: a three-column grid fed from mContext.mListAllVideos
 * through VideoSelectAdapter. Filtering is forwarded to that adapter. A tap opens
 * VideoVoiceEffectActivity with the item's path and duration.
 */
package com.example.voicechanger.screen.open_audio

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.voicechanger.adapter.VideoSelectAdapter
import com.example.voicechanger.database.model.Media

class SelectVideoOnListener : BaseOpenMediaOnListener() {
  /**
   * Assigned only inside baseAdapter, so calling filterList before baseAdapter would throw an
   * uninitialized-property error.
   */
  private lateinit var selectVideoAdapter: VideoSelectAdapter

  override fun layoutManager() = GridLayoutManager(context, 3)

  override fun listAllMedia() = mContext.mListAllVideos
  override fun filterList(filterList: ArrayList<Media>) {
    selectVideoAdapter.filter(filterList)
  }

  @Suppress("UNCHECKED_CAST")
  override fun baseAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
    selectVideoAdapter = VideoSelectAdapter(mContext, mListAllMedia, this)
    return selectVideoAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
  }

  override fun onItemClickAudio(path: String, duration: Long) {
    val intent = Intent(context, VideoVoiceEffectActivity::class.java)
    // PATH_VIDEO is the key that VideoVoiceEffectActivity.getFilePath reads.
    intent.putExtra("PATH_VIDEO", path)
    intent.putExtra("DURATION", duration)
    startActivity(intent)
  }
}
