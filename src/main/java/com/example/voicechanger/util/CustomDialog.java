/*
 * Builds the app's modal dialogs from layout resources and wires their buttons. Every method
 * starts from setDialog, which styles the window, and all except setDialog and
 * dialogWatchToMoreEffect also show the dialog before returning it. Button handlers dismiss the
 * dialog and, depending on the dialog, call back a listener, start another activity or finish the
 * calling activity.
 */
package com.example.voicechanger.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.voicechanger.R;
import com.example.voicechanger.call_back.HandleDialogWatchListener;
import com.example.voicechanger.call_back.OnDeleteClickListener;
import com.example.voicechanger.screen.BuyPremiumActivity;
import com.example.voicechanger.screen.open_audio.OpenAudioActivity;

public class CustomDialog {
    /**
     * Returns the dialog unshown, with outside touches not cancelling it, a transparent window
     * background, full screen width with content height, and enter and exit animations from
     * R.style.DialogTheme.
     */
    public Dialog setDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        return dialog;
    }

    public Dialog dialogConfirm(Context context, String textTitle, String textButton, OnDeleteClickListener onClickListener) {
        Dialog dialog = setDialog(context, R.layout.dialog_cornfirm);
        TextView tvTitle = dialog.findViewById(R.id.txtTitleDelete);
        Button button = dialog.findViewById(R.id.btnDelete);
        button.setText(textButton);
        tvTitle.setText(textTitle);
        // Cancel closes the dialog without invoking the listener.
        dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.btnDelete).setOnClickListener(view -> {
            // The listener runs before dismiss, so it is called while the dialog is still open.
            onClickListener.onDelete();
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    public Dialog dialogPlayFailed(Activity activity) {
        Dialog dialog = setDialog(activity, R.layout.dialog_file_error);
        dialog.findViewById(R.id.btnTryAgain).setOnClickListener(view -> {
            dialog.dismiss();
            dialog.show();
        });
        dialog.findViewById(R.id.btnSelectFile).setOnClickListener(view -> {
            // Opens OpenAudioActivity and finishes the calling activity, so back navigation does
            // not return to it.
            activity.startActivity(new Intent(activity, OpenAudioActivity.class));
            activity.finish();
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }


    public Dialog dialogTip(Context context) {
        Dialog dialog = setDialog(context, R.layout.dialog_tip);
        dialog.findViewById(R.id.btnGotIt).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    public Dialog dialogWatchToMoreEffect(Context context, HandleDialogWatchListener handleDialogWatch) {
        Dialog dialog = setDialog(context, R.layout.dialog_watch_to_more_effect);
        // Overrides the false set by setDialog so tapping outside closes this dialog; the caller
        // must call show() itself, since this method does not.
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.btnGotoPremium).setOnClickListener(view -> {
            context.startActivity(new Intent(context, BuyPremiumActivity.class));
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btnWatchVideo).setOnClickListener(view -> {
            handleDialogWatch.onClickWatchVideo();
            dialog.dismiss();
        });

        return dialog;
    }

    public Dialog dialogAskWhenNotSave(Activity activity) {

        Dialog dialog = setDialog(activity, R.layout.layout_dialog_stay);
        dialog.setCanceledOnTouchOutside(false);
        View btnStay = dialog.findViewById(R.id.btnStay);
        btnStay.setOnClickListener(view -> dialog.dismiss());

        View btnLeave = dialog.findViewById(R.id.btnLeave);
        btnLeave.setOnClickListener(view -> {
            // Leave finishes the calling activity, while Stay only dismisses the dialog.
            activity.finish();
            dialog.dismiss();
        });

        dialog.show();
        return dialog;
    }

}
