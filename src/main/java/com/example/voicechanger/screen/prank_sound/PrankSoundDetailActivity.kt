/*
 * Shows the individual clips of one prank sound category. initData loads the category by the
 * PRANK_SOUND_ID extra and creates the empty list, initView binds that list to the adapter and
 * starts loading, and handleEvent wires the toolbar with the default back action. The clips come
 * from splitting the category's stringLsPrankDetail string, and each one is wrapped in a
 * PrankSound with a background. The list is also published to PrankSoundList.listPrankSoundDetail.
 * Tapping a clip stores an Intent for PlayPrankSoundActivity with its position before calling
 * showAds.
 */
package com.example.voicechanger.screen.prank_sound

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.adapter.ItemPrankSoundAdapter
import com.example.voicechanger.call_back.OnItemPrankSoundClick
import com.example.voicechanger.database.PrankBackground
import com.example.voicechanger.database.PrankSoundList
import com.example.voicechanger.database.model.PrankSound
import com.example.voicechanger.database.model.convertStringToArray
import com.example.voicechanger.extensions.executeAsyncTask
import com.example.voicechanger.extensions.getPrankSoundDAO
import kotlinx.coroutines.cancel

class PrankSoundDetailActivity : BasePrankSoundActivity(), OnItemPrankSoundClick {


    private lateinit var mPrankSound: PrankSound
    private lateinit var mListPrankSound: ArrayList<PrankSound>

    private lateinit var adapter: ItemPrankSoundAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prank_soun_detail)
        // initData must run before initView, because initView reads the lateinit mPrankSound and
        // mListPrankSound.
        initData()
        initView()
        handleEvent()

    }

    private fun handleEvent() {
        handleToolbarEvent()
    }

    private fun initView() {
        findViewById<TextView>(R.id.titleTbPrankSound).apply {
            text = mPrankSound.name
        }
        adapter = ItemPrankSoundAdapter(this, mListPrankSound, this, true)
        findViewById<RecyclerView>(R.id.rvPrankSoundDetail).apply {
            adapter = this@PrankSoundDetailActivity.adapter
        }
        loadPrankSound()
    }


    private fun loadPrankSound() {
        // The list is cleared in doInBackground and rebuilt in onPostExecute, and the adapter is
        // notified only after every clip has been added.
        lifecycleScope.executeAsyncTask(
                onPreExecute = {},
                doInBackground = {
                    mListPrankSound.clear()
                },
                onPostExecute = {
                    val arr = convertStringToArray(mPrankSound.stringLsPrankDetail)
                    var count = 0
                    arr.forEach {
                        // count is incremented before the lookup, so the first clip uses
                        // bgPrankList[1], the second uses bgPrankList[2], and so on.
                        count++
                        mListPrankSound.add(
                            PrankSound(
                                mPrankSound.id,
                                it,
                                background = PrankBackground.bgPrankList[count]
                            )
                        )
                        // The same list reference is assigned on every pass, so PrankSoundList
                        // also sees the clips added after it.
                        PrankSoundList.listPrankSoundDetail = mListPrankSound
                    }
                    adapter.notifyDataSetChanged()
                })

    }

    private fun initData() {
        // If the extra is absent, the ID defaults to 0.
        mPrankSound = getPrankSoundDAO()
            .getPrankSoundByID(intent.getIntExtra("PRANK_SOUND_ID", 0))

        mListPrankSound = ArrayList<PrankSound>()
    }

    override fun onItemFeatureClick(prankSound: PrankSound, position: Int) {
        mIntent = null
        mIntent = Intent(this, PlayPrankSoundActivity::class.java)
        // Only the clip's position travels with the Intent, not the PrankSound itself.
        mIntent?.putExtra("PRANK_SOUND_POSITION", position)
        showAds()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any coroutines still running in lifecycleScope, such as an unfinished load.
        lifecycleScope.cancel()
    }
}
