/*
 * Drives the prank category list and a category's detail screen under Robolectric, over a Room
 * catalogue. Before each test the catalogue is seeded with three categories holding two, three and
 * one sounds. The tests wait for the lists to fill from background loading, then type into the
 * search box and click rows and toolbar buttons. Each click is judged by the next started activity
 * and its extras. The detail test also reads the shared PrankSoundList.listPrankSoundDetail, which
 * that screen fills.
 */
package com.example.voicechanger.prank

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.database.PrankSoundList
import com.example.voicechanger.screen.BuyPremiumActivity
import com.example.voicechanger.screen.prank_sound.PlayPrankSoundActivity
import com.example.voicechanger.screen.prank_sound.PrankSoundDetailActivity
import com.example.voicechanger.screen.prank_sound.PrankSoundsActivity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 10 jobs 2 and 3: browse the categories, search them, open one and its sounds. */
@RunWith(RobolectricTestRunner::class)
class PrankScreensTest {
    @Before
    fun catalogue() {
        resetPrankSingletons()
        storePrankSound(1, "Hair clipper", "Clip 1", "Clip 2")
        storePrankSound(2, "Fart", "Fart 1", "Fart 2", "Fart 3")
        storePrankSound(3, "Air horn", "Horn 1")
    }

    /**
     * RecyclerView creates no view holders until it has been measured and laid out, so the list is
     * given a fixed 1080 by 1920 size first. findViewHolderForAdapterPosition then returns a
     * holder for a row that fits on that screen, and the !! fails the test for one that does not.
     */
    private fun RecyclerView.clickItem(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun categoriesSearchAndOpenOne() {
        val activity = Robolectric.buildActivity(PrankSoundsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvPrankSound)
        idleUntil("the categories") { list.adapter!!.itemCount == 3 }

        val search = activity.findViewById<EditText>(R.id.edSearchSounds)
        // Search ignores case: the upper-case FART still finds the single Fart category.
        search.setText("FART")
        assertEquals(1, list.adapter!!.itemCount)
        // A query that matches nothing hides the list outright and shows the not-found layout
        // instead of an empty list.
        search.setText("nothing like it")
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutSearchNotFound).visibility)
        search.setText("")
        assertEquals(3, list.adapter!!.itemCount)

        // Position 1 is Fart, the second category stored, so the detail screen must be started
        // with category id 2.
        list.clickItem(1)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PrankSoundDetailActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("PRANK_SOUND_ID", 0))
    }

    @Test
    fun toolbarPremiumAndBack() {
        val controller = Robolectric.buildActivity(PrankSoundsActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<View>(R.id.btnGotoPremium).performClick()
        assertEquals(BuyPremiumActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun detailListsTheCategorySoundsAndOpensThePlayer() {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), PrankSoundDetailActivity::class.java)
            .putExtra("PRANK_SOUND_ID", 2)
        val activity = Robolectric.buildActivity(PrankSoundDetailActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvPrankSoundDetail)
        idleUntil("the sounds") { list.adapter!!.itemCount == 3 }
        assertEquals("Fart", activity.findViewById<TextView>(R.id.titleTbPrankSound).text)
        // The three sound names come from the category's stored sound string, split back into one
        // entry per sound and kept in their order.
        assertEquals(listOf("Fart 1", "Fart 2", "Fart 3"), PrankSoundList.listPrankSoundDetail.map { it.name })
        // Every sound row carries the id of its category, 2 here, and not its own position.
        assertTrue(PrankSoundList.listPrankSoundDetail.all { it.id == 2 })

        // Clicking the third sound passes its list position, 2, as PRANK_SOUND_POSITION and not
        // the category id.
        list.clickItem(2)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PlayPrankSoundActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("PRANK_SOUND_POSITION", 0))
    }
}
