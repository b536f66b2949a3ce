/*
 * Shared fragment that lists media from the host OpenAudioActivity, lets subclasses choose the
 * layout manager, adapter, source list and filter, and wires the host's search box to itself. One
 * list, mListAllMedia, is both the adapter's data and the unfiltered search source: loadData
 * clears and refills it from listAllMedia on a background step, then notifies the adapter.
 * initView must run before any load, because it creates that list and the adapter; onResume
 * re-registers this fragment's search handler.
 */
package com.example.voicechanger.screen.open_audio

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.example.voicechanger.R
import com.example.voicechanger.call_back.FragmentSearch
import com.example.voicechanger.call_back.OnItemMediaClickListener
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.screen.recording.RecorderActivity
import com.example.voicechanger.extensions.executeAsyncTask

import kotlinx.coroutines.cancel

abstract class BaseOpenMediaFragment : Fragment(),
    OnItemMediaClickListener,
    FragmentSearch {
    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity.
     */
    lateinit var mContext: OpenAudioActivity
    /**
     * Mutated in place by loadData, so an adapter built on this instance sees every reload without
     * being replaced.
     */
    lateinit var mListAllMedia: ArrayList<Media>
    private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tracks_audio, container, false)
        mContext = requireContext() as OpenAudioActivity

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        handleEvent()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvGoToOpenAudio).visibility = View.GONE

        // Created before baseAdapter so subclasses can hand this same instance to their adapter.
        mListAllMedia = arrayListOf()

        val layoutManager = layoutManager()

        requireView().findViewById<RecyclerView>(R.id.rv_tracksAudio).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_tracksAudio).adapter = baseAdapter()

        // Reads back the adapter already set rather than calling baseAdapter again, which would
        // build a second, unattached adapter.
        adapter =
            requireView().findViewById<RecyclerView>(R.id.rv_tracksAudio).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    }

    private fun handleEvent() {
        requireView().findViewById<TextView>(R.id.tvGoToRecord).setOnClickListener {
            startActivity(Intent(mContext, RecorderActivity::class.java))
        }
    }

    /**
     * Reload entry point; it needs a live view, since it uses requireView here and the view's
     * lifecycle scope in loadData.
     */
    fun setListData() {
        Log.d("======>1111111111", "setListData: ")
        // Halts any ongoing scroll before the list is cleared and refilled underneath it.
        if (requireView().findViewById<RecyclerView>(R.id.rv_tracksAudio).scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            requireView().findViewById<RecyclerView>(R.id.rv_tracksAudio).stopScroll()
        }
        loadData()
    }

    override fun onSearch(name: String) {
        // Case-insensitive substring match on the title: "rec" matches "My Recording", and an
        // empty name matches every item.
        val filterList = ArrayList(mListAllMedia.filter {
            it.title.lowercase().contains(name.lowercase())
        })
        mContext.findViewById<View>(R.id.layoutSearchNotFound).visibility =
            if (filterList.isEmpty()) View.VISIBLE else View.GONE
        // Passes a new list, so mListAllMedia stays complete for later searches.
        filterList(filterList)
    }

    abstract fun layoutManager(): RecyclerView.LayoutManager

    /**
     * Read on the background step of loadData and copied into mListAllMedia.
     */
    abstract fun listAllMedia(): ArrayList<Media>

    abstract fun filterList(filterList: ArrayList<Media>)

    /**
     * Order matters: clear and show loading, fill in the background, then hide loading, show the
     * empty-state view if nothing loaded, and refresh the adapter. The load runs on the view's
     * scope, so it ends with the view and never touches a destroyed one.
     */
    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.executeAsyncTask(onPreExecute = {
            mListAllMedia.clear()
            mContext.findViewById<View>(R.id.layoutShrimpLoading).visibility = View.VISIBLE
        }, doInBackground = {
            mListAllMedia.addAll(listAllMedia())
        }, onPostExecute = {
            mContext.findViewById<View>(R.id.layoutShrimpLoading).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.layout_goto_record).visibility =
                if (mListAllMedia.isEmpty()) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        })
    }

    /**
     * Called once from initView; it should be built on mListAllMedia, since loadData only notifies
     * it after changing that list.
     */
    abstract fun baseAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>

    override fun onResume() {
        super.onResume()
        // Re-registered on every resume, so the host's search is routed to whichever fragment
        // resumed last.
        mContext.initSearchListener(this::onSearch)
        // A count mismatch, such as 3 shown against 10 loaded, leads to the host hiding its search
        // view.
        if (adapter.itemCount != mListAllMedia.size) {
            mContext.hideViewSearch()
        }
    }

    /**
     * Cancels the lifecycle scope before super; a pending load has already ended with the view.
     */
    override fun onDestroy() {
        lifecycleScope.cancel()
        super.onDestroy()
    }
}
