/*
 * Lists every prank sound category from the DAO and lets the user filter them by name and open
 * one. The full list stays in mListPrankSound. The text watcher filters it case-insensitively into
 * a new list for the adapter and switches between the RecyclerView and the not-found layout. While
 * the search field has focus, both toolbar back and system back clear and unfocus the search
 * instead of leaving. Tapping a category stores an Intent for PrankSoundDetailActivity carrying
 * PRANK_SOUND_ID before calling showAds.
 */
package com.example.voicechanger.screen.prank_sound

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.adapter.ItemPrankSoundAdapter
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.OnItemPrankSoundClick
import com.example.voicechanger.database.model.PrankSound
import com.example.voicechanger.extensions.executeAsyncTask
import com.example.voicechanger.extensions.getPrankSoundDAO
import kotlinx.coroutines.cancel
import java.util.Locale

class PrankSoundsActivity : BasePrankSoundActivity(), OnItemPrankSoundClick {

    private lateinit var mListPrankSound: ArrayList<PrankSound>
    private var currentID = 0
    private lateinit var adapter: ItemPrankSoundAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prank_sounds)
        initView()
        handleEvent()

    }

    /**
     * Each keystroke filters against the full list, so deleting characters widens the results
     * again. For example, "CAT" is lowercased to "cat" and matches any name containing "cat" in
     * any case.
     */
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence counts as empty, and an empty query matches every name, which
            // restores the full list.
            val searchText = s ?: ""
            val query = searchText.toString().lowercase(Locale.ROOT)
            val filteredList = mListPrankSound.filter { prankSound ->
                val name = prankSound.name.lowercase(Locale.ROOT)
                name.contains(query)
            }
            val isFilteredListEmpty = filteredList.isEmpty()

            findViewById<RecyclerView>(R.id.rvPrankSound).visibility = if (isFilteredListEmpty) View.GONE else View.VISIBLE
            findViewById<View>(R.id.layoutSearchNotFound).visibility = if (isFilteredListEmpty) View.VISIBLE else View.GONE
            // The adapter gets the filtered copy while mListPrankSound stays complete for the next
            // query.
            adapter.filterList(filteredList as ArrayList<PrankSound>)
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }

    private fun handleEvent() {
        // Custom back: with search focused it only resets the search, otherwise it leaves through
        // the ads flow with no next screen.
        handleToolbarEvent {
            if (findViewById<EditText>(R.id.edSearchSounds).hasFocus()) {
                resetView()
            } else {
                mIntent = null
                showAds()
            }
        }
        // The watcher is registered after initView, so adapter and mListPrankSound already exist
        // when the first text change arrives.
        findViewById<EditText>(R.id.edSearchSounds).addTextChangedListener(textWatcher)
    }

    private fun initView() {
        findViewById<TextView>(R.id.titleLayoutNoData).text = getString(R.string.txt_no_data_found)
        mListPrankSound = ArrayList()
        adapter = ItemPrankSoundAdapter(this, mListPrankSound, this)
        findViewById<RecyclerView>(R.id.rvPrankSound).apply {
            adapter = this@PrankSoundsActivity.adapter
        }

        loadPrankSound()
    }

    private fun loadPrankSound() {
        // mListPrankSound is cleared in doInBackground and filled from getAll in onPostExecute,
        // then the adapter is told the data changed.
        lifecycleScope.executeAsyncTask(
                onPreExecute = {},
                doInBackground = {
                    mListPrankSound.clear()

                },
                onPostExecute = {
                    mListPrankSound.addAll(getPrankSoundDAO().getAll())
                    adapter.notifyDataSetChanged()
                })
    }

    private fun resetView() {
        // Setting empty text fires the watcher, which puts the full list back before focus is
        // cleared.
        Utils.hideKeyboardFrom(this, findViewById(R.id.edSearchSounds))
        findViewById<EditText>(R.id.edSearchSounds).setText("")
        findViewById<EditText>(R.id.edSearchSounds).clearFocus()
    }

    override fun onItemFeatureClick(prankSound: PrankSound, position: Int) {
        // A pending search is cleared before navigating, so this screen shows the full list again
        // on return.
        if (findViewById<EditText>(R.id.edSearchSounds).hasFocus()) {
            resetView()
        }
        // currentID keeps the ID of the last category tapped.
        currentID = prankSound.id
        mIntent = null
        mIntent = Intent(this, PrankSoundDetailActivity::class.java)
        mIntent?.putExtra("PRANK_SOUND_ID", currentID)
        showAds()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleScope.cancel()
        // Detaches the watcher from the search field once the screen is destroyed.
        findViewById<EditText>(R.id.edSearchSounds).removeTextChangedListener(textWatcher)
    }

    override fun onBackPressed() {
        // System back mirrors the toolbar: with the search focused it only resets the search.
        if (findViewById<EditText>(R.id.edSearchSounds).hasFocus()) resetView()
        else super.onBackPressed()
    }
}
