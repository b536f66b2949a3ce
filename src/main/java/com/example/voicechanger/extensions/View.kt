/*
 * Holds view helpers for press feedback, image tinting and loading, and status bar styling. The
 * touch-scale listener ties the two scale animations together. A press shrinks the view, a release
 * or cancel restores it, and a release also posts a delayed click. The status bar helpers write
 * decorView.systemUiVisibility: one toggles a single flag, the other replaces all flags.
 */
package com.example.voicechanger.extensions

import android.animation.ObjectAnimator
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.example.voicechanger.R

fun View.startScaleAnimation() {
    // Both axes shrink to 0.8 of full size over 150 ms. ofFloat with a single value starts from
    // the view's current scale.
    val scaleDownX: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.8f)
    val scaleDownY: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.8f)
    scaleDownX.duration = 150
    scaleDownY.duration = 150
    scaleDownX.start()
    scaleDownY.start()
}

fun View.cancelScaleAnimation() {
    // This restores both axes to full size (1.0) over the same 150 ms.
    val scaleUpX: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0f)
    val scaleUpY: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0f)
    scaleUpX.duration = 150
    scaleUpY.duration = 150
    scaleUpX.start()
    scaleUpY.start()
}

fun View.setOnTouchScaleListener() {
    // Returning true consumes every event, so the view's own click detection never runs. Instead,
    // the click is posted to the main looper 100 ms after release, once the restore animation has
    // started.
    this.setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startScaleAnimation()
            }
            MotionEvent.ACTION_UP -> {
                cancelScaleAnimation()
                Handler(Looper.getMainLooper()).postDelayed(
                    {performClick()}, 100
                )
            }
            MotionEvent.ACTION_CANCEL -> {
                cancelScaleAnimation()
            }
        }
        return@setOnTouchListener true
    }
}

fun ImageView.setImageTint(color: Int) {
    setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

private fun ImageView.setImageWithGlide(path: String) {
    Glide.with(context).load(path).placeholder(R.drawable.ic_folder).error(R.drawable.ic_folder)
        .centerCrop().into(this)
}

fun AppCompatActivity.setStatusBarLight(isLight: Boolean) {
    val decorView = window.decorView
    val flag = decorView.systemUiVisibility
    // Only the light-status-bar bit changes. For example, clearing it ANDs with the flag's
    // inverse, so layout flags that were already set stay set.
    decorView.systemUiVisibility = if (isLight) {
        flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        flag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

fun AppCompatActivity.setUIFullScreen() {
    // This assigns rather than ORs, so any flags set earlier are overwritten, such as a cleared
    // light bit from setStatusBarLight(false).
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    window.statusBarColor =
        ContextCompat.getColor(applicationContext, R.color.color_transparent_white)
}
