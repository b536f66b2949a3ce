/*
 * Provides a fragment base that shows media in a RecyclerView and leaves the data source, layout
 * manager, adapter and filtering to subclasses. After the view is created, the list and adapter
 * are set up. setListData then reloads mListAllMedia through executeAsyncTask, showing the host's
 * shimmer while it loads and toggling the empty-state layout afterwards. Search text from the host
 * filters the loaded list by title and passes the matches to filterList.
 */
package com.example.voicechanger.screen.open_audio

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.call_back.OnItemMediaClickListener
import com.example.voicechanger.call_back.OnSearchListener
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.extensions.executeAsyncTask
import kotlinx.coroutines.cancel

abstract class BaseOpenMediaOnListener : Fragment(), OnItemMediaClickListener,
    OnSearchListener {
    /**
     * Set in onAttach only when the host is an OpenAudioActivity; every later call through it
     * relies on that assignment.
     */
    lateinit var mContext: OpenAudioActivity
    private lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Holds the full, unfiltered list that search filters against; it is created empty in initView
     * and filled only by loadData.
     */
    lateinit var mListAllMedia: ArrayList<Media>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        when (context) {
            is OpenAudioActivity -> mContext = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_studio, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        handleEvent()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvGoToOpenAudio).visibility = GONE
        // Reset to an empty list each time the view is created, so a reload starts from nothing.
        mListAllMedia = ArrayList()

        // set up for rvListStudio
        requireView().findViewById<RecyclerView>(R.id.rvListStudio).layoutManager = layoutManager()
        requireView().findViewById<RecyclerView>(R.id.rvListStudio).adapter = baseAdapter()
        // The cast keeps this field pointing at the same adapter instance that is installed on the
        // RecyclerView, so notifyDataSetChanged reaches the visible list.
        @Suppress("UNCHECKED_CAST")
        adapter =
            requireView().findViewById<RecyclerView>(R.id.rvListStudio).adapter as
                    RecyclerView.Adapter<RecyclerView.ViewHolder>
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun handleEvent() {
        requireView().findViewById<TextView>(R.id.tvGoToRecord).setOnClickListener {
            mContext.goToRecorderActivity()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setListData() {
        // Any ongoing fling or drag is halted before the reload replaces the list contents.
        if (requireView().findViewById<RecyclerView>(R.id.rvListStudio).scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            requireView().findViewById<RecyclerView>(R.id.rvListStudio).stopScroll()
        }
        loadData()
    }

    override fun onSearch(name: String) {
        // Both sides are lowercased, so the query "ab" matches titles "Abc" and "tab", and an
        // empty query matches every title.
        val filterList = mListAllMedia.filter { it.title.lowercase().contains(name.lowercase()) }
        filterList.let {
            // "not found" is shown only when nothing matches and the go-to-record layout is hidden
            mContext.findViewById<View>(R.id.layoutSearchNotFound).visibility =
                if (it.isEmpty() && (requireView().findViewById<FrameLayout>(R.id.layout_goto_record).visibility == GONE)) VISIBLE else GONE
            filterList(ArrayList(it))
        }
    }

    abstract fun listAllMedia(): ArrayList<Media>

    abstract fun layoutManager(): RecyclerView.LayoutManager

    abstract fun baseAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>

    abstract fun filterList(filterList: ArrayList<Media>)

    @SuppressLint("NotifyDataSetChanged")
    private fun loadData() {
        // The list is cleared and the shimmer shown first, then filled from listAllMedia in the
        // background step; afterwards the shimmer is hidden, the go-to-record layout is shown only
        // for an empty result, and the adapter is told its data changed.
        lifecycleScope.executeAsyncTask(onPreExecute = {
            mListAllMedia.clear()
            mContext.showShimmerLoading()
        }, doInBackground = {
            mListAllMedia.addAll(listAllMedia())
        }, onPostExecute = {
            mContext.hideShimmerLoading()
            requireView().findViewById<FrameLayout>(R.id.layout_goto_record).visibility =
                if (mListAllMedia.isEmpty()) VISIBLE else GONE
            adapter.notifyDataSetChanged()
        })
    }

    override fun onResume() {
        super.onResume()
        Log.d("====>33333333333333", "onResume: ")
        // This is registered on every resume, so the host forwards search text to this fragment's
        // onSearch.
        mContext.initSearchListener { search -> onSearch(search) }
        // If the adapter count differs from the full list, for example 3 shown out of 10 loaded,
        // hideViewSearch is called.
        if (adapter.itemCount != mListAllMedia.size) {
            mContext.hideViewSearch()
        }
    }

    override fun onDestroy() {
        // Cancelling the lifecycle scope stops any loadData task that is still pending when the
        // fragment is destroyed.
        lifecycleScope.cancel()
        super.onDestroy()
    }

}
