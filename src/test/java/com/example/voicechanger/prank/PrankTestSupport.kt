package com.example.voicechanger.prank

import android.os.Looper
import com.example.voicechanger.database.PrankSoundDatabase
import com.example.voicechanger.database.model.PrankSound
import com.example.voicechanger.database.model.convertArrayToString
import com.example.voicechanger.retrofit.RetrofitClient
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Forgets the process-wide singletons so each test gets its own database and server client. */
fun resetPrankSingletons() {
    // Both fields are static and private. Clearing them by reflection makes the next getInstance
    // build anew.
    for ((cls, name) in listOf(PrankSoundDatabase::class.java to "INSTANCE", RetrofitClient::class.java to "instance")) {
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

/**
 * Built from the current application, so after a reset it opens a new database.
 */
fun prankDao() = PrankSoundDatabase.getInstance(RuntimeEnvironment.getApplication()).soundDao()

/** Stores a category the way the splash does. */
fun storePrankSound(id: Int, name: String, vararg sounds: String) =
    prankDao().insert(PrankSound(id, name, convertArrayToString(arrayListOf(*sounds))))

/** Runs the main looper until work from background threads has landed. */
fun idleUntil(what: String, condition: () -> Boolean) {
    // Up to 200 rounds with a 25 ms sleep each, about 5 seconds, before failing.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The sleep gives background threads time to post their results before the next idle.
        Thread.sleep(25)
    }
    // Checks once more so that a failure names what was awaited.
    assertTrue("timed out waiting for $what", condition())
}
