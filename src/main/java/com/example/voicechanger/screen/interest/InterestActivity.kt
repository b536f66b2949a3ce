/*
 * Lists the interest choices and enables Continue only after ItemInterestAdapter reports a
 * selection through onSelectItem. On Continue it records that the welcome step was seen. It picks
 * the permission screen when that step is unseen and record-audio is not granted, and the home
 * screen otherwise. It leaves through BaseActivity.showAds, which may show an interstitial before
 * launching mIntent.
 */
package com.example.voicechanger.screen.interest

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.adapter.ItemInterestAdapter
import com.example.voicechanger.database.model.InterestData
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.main.MainActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.util.FirstOpenSharePre

/**
 * The voice interests; Continue works once one is chosen, marks the step as seen and goes on.
 */
class InterestActivity : BaseActivity(), ItemInterestAdapter.OnItemInterestVoiceListener {
    private var hasSelect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interest)
        findViewById<RecyclerView>(R.id.rvVoiceInterest).adapter =
            ItemInterestAdapter(this, InterestData.interestList, this)
        // Continue starts dimmed and inactive until the adapter reports a choice.
        onSelectItem(false)
        findViewById<TextView>(R.id.btnContinueInterest).setOnClickListener {
            if (!hasSelect) return@setOnClickListener
            FirstOpenSharePre.isOpenedWelcome = true
            mIntent = Intent(
                this,
                if (!FirstOpenSharePre.isOpenedPermission && !getPermissionManagerInstance().isRecordAudioGranted())
                    PermissionActivity::class.java else MainActivity::class.java
            )
            // NEW_TASK with CLEAR_TASK drops the onboarding screens from the back stack, so Back
            // on the next screen does not return here.
            mIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            showAds()
        }
    }

    override fun onSelectItem(hasSelect: Boolean) {
        this.hasSelect = hasSelect
        // Only the alpha changes here; the click handler's hasSelect check is what blocks the
        // action.
        findViewById<TextView>(R.id.btnContinueInterest).alpha = if (hasSelect) 1f else 0.5f
    }
}
