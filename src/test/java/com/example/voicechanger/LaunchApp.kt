package com.example.voicechanger

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as its host does (MyApplication, then the launcher activity), lets the main
 * looper run, follows each activity it starts, prints each screen and writes a PNG of it under
 * target/screens. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        val dir = File("target/screens").apply { mkdirs() }
        // The chain starts at SplashActivity with the intent the launcher would send.
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.example.voicechanger", "com.example.voicechanger.screen.main.SplashActivity")
        var n = 0
        // Ends at the first screen that starts nothing explicit, or after 10 screens so a cycle
        // cannot run forever.
        while (intent != null && n < 10) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Fifteen seconds of looper time lets timers and delayed starts fire before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS)
            val root = activity.window.decorView
            // A view not yet laid out has zero size, and createBitmap rejects a zero width or
            // height. 1 is the floor.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The 01, 02 prefixes keep the files in start order when sorted.
            val png = File(dir, "%02d_%s.png".format(++n, type.simpleName))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("SCREEN ${type.name} -> $png")
            // Starts without a component, such as choosers, cannot be built as an activity, so
            // they end the chain.
            intent = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }
        }
    }
}
