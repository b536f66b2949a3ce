/*
 * Shows one media list, audio or video, for the activity's current category inside
 * MyStudioActivity through a StudioAdapter, and handles its selection, share and delete actions.
 * The list is never stored here; each read of mListMedia asks the activity again, so
 * updateMediaData must be called after the activity's lists change. The activity drives the page
 * through the listener interfaces: selection mode is opened and closed with onShowLayout and
 * onHideLayout, and deletes come back through onDeleteSuccess or onDeleteFail. While a
 * multi-delete runs, isDeleting keeps adapter.selectList alive so onDeleteSuccess knows which
 * items to drop from the activity's full list.
 */
package com.example.voicechanger.screen.my_studio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.adapter.StudioAdapter
import com.example.voicechanger.call_back.DeleteFileListener
import com.example.voicechanger.call_back.OnClickSelectLayoutListener
import com.example.voicechanger.call_back.OnDeleteClickListener
import com.example.voicechanger.call_back.OnItemClickListener
import com.example.voicechanger.call_back.OnItemMyStudioSelectListener
import com.example.voicechanger.call_back.OpenMenuListener
import com.example.voicechanger.database.model.Media
import com.example.voicechanger.extensions.dialogConfirm
import com.example.voicechanger.util.AppConstant
import com.example.voicechanger.util.FileUtils
import kotlinx.coroutines.cancel

class BaseMyStudioFragment: Fragment, OpenMenuListener, OnClickSelectLayoutListener, OnItemMyStudioSelectListener, OnItemClickListener, DeleteFileListener {

    /**
     * Set only in onAttach and only when the host is a MyStudioActivity; onCreateView and most
     * later calls read it, so the fragment needs that host.
     */
    lateinit var mContext: MyStudioActivity
    private lateinit var adapter: StudioAdapter
    private lateinit var fileUtils: FileUtils
    private var isShowSelect : Boolean = false
    private var isDeleting : Boolean = false
    /**
     * With no "TYPE" argument, as when built through the empty constructor, the page treats itself
     * as an audio page.
     */
    private val mType: String
    get() = arguments?.getString("TYPE") ?: "AUDIO"

    /**
     * Read again on each access from the activity's current category and this page's type, so two
     * reads can differ if the category changes in between.
     */
    private val mListMedia: ArrayList<Media>
    get() {
        return mContext.listOfCategory(mContext.mCurrentCategory, mType)
    }

    constructor() : super()
    /**
     * The type must be "AUDIO" or "VIDEO". It is kept in the arguments, so a fragment that the
     * system recreates through the empty constructor keeps its type.
     */
    constructor(type: String) : this() {
        arguments = Bundle().apply { putString("TYPE", type) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =  inflater.inflate(R.layout.fragment_studio, container, false)
        // Built here rather than in a field initializer because mContext is only known once
        // onAttach has run.
        fileUtils = FileUtils(mContext)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MyStudioActivity) {
            mContext = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        handleEvent()
        // A load that finished before this page existed could not fill it
        if (mContext.isLoadedData) {
            updateMediaData()
        }
    }

    private fun handleEvent() {
        view!!.findViewById<TextView>(R.id.tvGoToRecord).setOnClickListener {
            mContext.goToRecordActivity()
        }
        view!!.findViewById<TextView>(R.id.tvGoToOpenAudio).setOnClickListener {
            mContext.goToOpenAudioActivity()
        }
    }

    private fun initView() {
        adapter = StudioAdapter(this, this, this)
        val rvListStudio = view!!.findViewById<RecyclerView>(R.id.rvListStudio)
        rvListStudio.adapter = adapter
    }
    
    override fun openMenu(media: Media) {
        mContext.openDialogMenu(media, mType)
    }

    /**
     * Called from onViewCreated and after deletes; the view!! calls mean it must only run while
     * the view exists. Any running scroll is stopped before the data is swapped, the record prompt
     * shows only for an empty list, and the activity's shimmer is hidden.
     */
    fun updateMediaData() {
        if (view!!.findViewById<RecyclerView>(R.id.rvListStudio).scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            view!!.findViewById<RecyclerView>(R.id.rvListStudio).stopScroll()
        }
        val listMedia = mListMedia
        adapter.updateData(listMedia)

        val layoutGotoRecord = view!!.findViewById<FrameLayout>(R.id.layout_goto_record)
        layoutGotoRecord.visibility = if (listMedia.isEmpty()) View.VISIBLE else View.GONE
        mContext.hideShimmerLoading()
    }

    /**
     * During a delete the selection is kept, because onDeleteSuccess still reads
     * adapter.selectList to know what to remove.
     */
    override fun onHideLayout() {
        isShowSelect = false
        adapter.unSetFeatureLayout()
        if(!isDeleting) {
            Log.d("========>>6655555555555555", "onHideLayout: ")
            adapter.selectList.clear()
        }
    }

    /**
     * Shares the path of each selected item in one call; outside selection mode nothing happens.
     */
    override fun onShare() {
        if(isShowSelect) {
            val list: ArrayList<String> = arrayListOf()
            adapter.selectList.forEach {
                list.add(it.path)
            }
            fileUtils.multipleShare(list)
        }
    }

    /**
     * Does nothing outside selection mode or with nothing selected. On confirm, isDeleting is set
     * before the activity deletes, and the outcome returns through onDeleteSuccess or
     * onDeleteFail.
     */
    override fun onDelete() {
        if(isShowSelect) {
            val list = adapter.selectList
            if(list.isEmpty()) return
            val txtDelete = mContext.getString(R.string.txt_delete)
            val txt =
                mContext.getString(R.string.txt_are_you_sure_to_delete_the_selected_audios)
            mContext.dialogConfirm(txt, txtDelete, object : OnDeleteClickListener {
                override fun onDelete() {
                    val selectList = adapter.selectList
                    isDeleting = true
                    mContext.deleteMultipleFileMedia(selectList, mType)
                }

                override fun onCancel() {
                }

            }).show()
        }
    }

    /**
     * Compares the selected count with the whole list: with 5 items, 5 selected calls selectAll on
     * the activity and 3 selected calls unSelectAll.
     */
    override fun onSelectItemMedia(lsMedia: ArrayList<Media>) {
        if(isShowSelect) {
            if(lsMedia.size == mListMedia.size ) (requireActivity() as MyStudioActivity).selectAll()
            else (requireActivity() as MyStudioActivity).unSelectAll()
        }
    }

    override fun onShowLayout() {
        isShowSelect = true
        adapter.setFeatureLayout()
    }

    override fun selectAll() {
        if(isShowSelect) {
            adapter.selectAllEvent(true)
        }
    }

    override fun unSelectAll() {
        if(isShowSelect) {
            adapter.selectAllEvent(false)
        }
    }

    /**
     * Video pages pass the file path; audio pages pass the list position and the activity's
     * current category, so the player gets the position together with its category.
     */
    override fun onItemClick(position: Int) {
        val intent = when(mType) {
            "VIDEO" -> {
                val intent = Intent(mContext, PlayVideoActivity::class.java)
                intent.putExtra("VIDEO", mListMedia[position].path)
                intent
            }
            else -> {
                val intent = Intent(mContext, PlayBacksActivity::class.java)
                intent.putExtra("AUDIO", position)
                intent.putExtra("POS_AUDIO_IN_LIST_FOR_CATEGORY", mContext.mCurrentCategory)
                intent
            }
        }
        startActivity(intent)
    }

    override fun onDeleteSuccess(media: Media?, typeDelete: Int) {
        // The full list for this page's type, from which deleted items are removed before the page
        // is refreshed.
        val mListAllMedia = when(mType) {
            "AUDIO" -> {
                mContext.mListAllAudios
            }
            else -> {
                mContext.mListAllVideos
            }
        }

        Log.d("======5555555555555555", "onDeleteSuccess: ////"+adapter.selectList.size)
        isDeleting = false
        Toast.makeText( mContext, mContext.getString(R.string.txt_delete_success), Toast.LENGTH_SHORT).show()
         // For a multi-delete every selected item is removed from the full list; the page
         // refreshes and the selection resets only if something was actually removed.
         if(AppConstant.TYPE_DELETE_MULTIPLE != null && typeDelete == AppConstant.TYPE_DELETE_MULTIPLE) {
             val isRemove = mListAllMedia.removeAll(adapter.selectList.toSet())
             Log.d("======5555555555555555", "onDeleteSuccess: ${isRemove}////"+adapter.selectList.size)
             if(isRemove) {
                 updateMediaData()
                 mContext.resetViewSelect()
                 adapter.selectList.clear()
             }

         } else {
             // A single delete uses the given media, or the activity's mCurrentMediaDelete when it
             // is null.
             val mMedia = media ?: mContext.mCurrentMediaDelete
             val currentPosition = adapter.studioList.indexOf(mMedia)
             // Removal happens only when the item's adapter index fits both lists: index 4 with 3
             // items in the full list is skipped and mCurrentMediaDelete stays set.
             if(currentPosition >= 0 && currentPosition < mListMedia.size && currentPosition < mListAllMedia.size) {
                 mContext.mCurrentMediaDelete = null
                 mListAllMedia.remove(mMedia)
                 updateMediaData()
             }
         }
        // Recomputed even when nothing was removed above.
        val layoutGotoRecord = view!!.findViewById<FrameLayout>(R.id.layout_goto_record)
        layoutGotoRecord.visibility = if (mListMedia.size == 0) View.VISIBLE else View.GONE

    }

    /**
     * Clears the flag so the next onHideLayout empties the selection again.
     */
    override fun onDeleteFail() {
        isDeleting = false
    }

    override fun onPause() {
        // Leaving the page in selection mode asks the activity to reset its selection views.
        if(isShowSelect) {
            Log.d("======666666666666666", "onPause: ")
            mContext.resetViewSelect()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Cancels any coroutines started in this fragment's lifecycleScope before the fragment is
        // destroyed.
        lifecycleScope.cancel()
        super.onDestroy()
    }

}
