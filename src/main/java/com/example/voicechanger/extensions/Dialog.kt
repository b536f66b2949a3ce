/*
 * Builds the app's small modal dialogs, each from a layout passed to Utils.onCreateDialog, with
 * click handlers wired to that layout's buttons. Every builder returns the Dialog without showing
 * it, so the caller must call show(). Each button handler dismisses the dialog and may also run
 * the caller's callback or start another screen. The AppCompatActivity variants can also finish
 * the host activity from a button.
 */
package com.example.voicechanger.extensions

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.voicechanger.R
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.call_back.HandleDialogWatchListener
import com.example.voicechanger.call_back.OnDeleteClickListener
import com.example.voicechanger.screen.BuyPremiumActivity
import com.example.voicechanger.screen.open_audio.OpenAudioActivity

/**
 * The caller supplies the title and the delete button's label. Pressing delete runs onDelete first
 * and then dismisses. Cancel only dismisses.
 */
fun Context.dialogConfirm(
    strTitle: String, strDelete: String, onDeleteClickListener: OnDeleteClickListener
): Dialog {
    val dialog = Utils.onCreateDialog(this, R.layout.dialog_cornfirm)
    dialog.findViewById<TextView>(R.id.txtTitleDelete).text = strTitle
    dialog.findViewById<Button>(R.id.btnDelete).text = strDelete
    dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
        dialog.dismiss()
    }
    dialog.findViewById<Button>(R.id.btnDelete).setOnClickListener {
        onDeleteClickListener.onDelete()
        dialog.dismiss()
    }
    return dialog
}

/**
 * Try again dismisses and then calls onRetry. Select file dismisses, opens OpenAudioActivity and
 * finishes this activity, so going back does not return to it.
 */
fun AppCompatActivity.dialogPlayFailed(onRetry: () -> Unit): Dialog {
    val dialog = Utils.onCreateDialog(this, R.layout.dialog_file_error)
    dialog.findViewById<Button>(R.id.btnTryAgain).setOnClickListener {
        dialog.dismiss()
        onRetry.invoke()
    }
    dialog.findViewById<Button>(R.id.btnSelectFile).setOnClickListener {
        dialog.dismiss()
        startActivity(Intent(this, OpenAudioActivity::class.java))
        finish()
    }
    return dialog
}

fun Context.dialogNotifyRequestDelete(type: String, onAccept: () -> Unit): Dialog {
    val dialog = Utils.onCreateDialog(this, R.layout.dialog_notify_delete)

    // Only the exact string "VIDEO" selects the video text. Any other type, including lowercase
    // "video", gets the audio text.
    val strAlert = if (type == "VIDEO") {
        getString(R.string.txt_allow_delete_video)
    } else {
        getString(R.string.txt_allow_delete_audio)
    }

    dialog.findViewById<TextView>(R.id.tvTitleNotifyDelete).text = strAlert

    val btnAccept = dialog.findViewById<TextView>(R.id.btnConfirm)
    // onAccept runs before dismiss. Deny only dismisses, without calling back.
    btnAccept.setOnClickListener {
        onAccept()
        dialog.dismiss()
    }

    val btnDeny = dialog.findViewById<TextView>(R.id.btnDeny)
    btnDeny.setOnClickListener {
        dialog.dismiss()
    }
    return dialog
}

fun Context.dialogTip(): Dialog {
    val dialog = Utils.onCreateDialog(this, R.layout.dialog_tip)
    dialog.findViewById<TextView>(R.id.btnGotIt).setOnClickListener {
        dialog.dismiss()
    }
    return dialog
}

/**
 * The premium button starts BuyPremiumActivity without finishing the caller. The watch button
 * hands control to the listener's onClickWatchVideo. Both buttons then dismiss.
 */
fun Context.dialogWatchToMoreEffect(handleDialogWatchListener: HandleDialogWatchListener): Dialog {
    val dialog = Utils.onCreateDialog(this, R.layout.dialog_watch_to_more_effect)
    dialog.findViewById<ConstraintLayout>(R.id.btnGotoPremium).setOnClickListener {
        startActivity(Intent(this, BuyPremiumActivity::class.java))
        dialog.dismiss()
    }
    dialog.findViewById<ConstraintLayout>(R.id.btnWatchVideo).setOnClickListener {
        handleDialogWatchListener.onClickWatchVideo()
        dialog.dismiss()
    }
    return dialog
}

fun AppCompatActivity.dialogAskWhenNotSave(): Dialog {
    // Stay only closes the dialog. Leave closes it and finishes the activity, so the user leaves
    // the screen.
    val dialog = Utils.onCreateDialog(this, R.layout.layout_dialog_stay, false)
    dialog.findViewById<TextView>(R.id.btnStay).setOnClickListener {
        dialog.dismiss()
    }
    dialog.findViewById<TextView>(R.id.btnLeave).setOnClickListener {
        dialog.dismiss()
        finish()
    }
    return dialog
}

/**
 * Upgrade opens BuyPremiumActivity and closes the dialog. The close icon only dismisses.
 */
fun Context.dialogUpgradeToSendMessage(): Dialog {
    val dialog = Utils.onCreateDialog(this, R.layout.layout_dialog_send_voice_message,false)
    dialog.findViewById<TextView>(R.id.btnUpgrade).setOnClickListener {
        startActivity(Intent(this, BuyPremiumActivity::class.java))
        dialog.dismiss()
    }
    dialog.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
        dialog.dismiss()
    }
    return dialog
}

fun Context.dialogShareNow(): Dialog {
    val dialog = Utils.onCreateDialog(this, R.layout.layout_dialog_share_app)
    dialog.findViewById<TextView>(R.id.btnShareNow).setOnClickListener {
        // Sharing uses the dialog's own context. This builder wires no close button, so any other
        // way of closing depends on how onCreateDialog set up cancelling.
        Utils.shareApp(dialog.context)
        dialog.dismiss()
    }
    return dialog
}
