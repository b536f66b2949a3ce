/*
 * Shows the settings screen with the stored recording format (sample rate, bitrate, mono or
 * stereo) and entries for recording settings, rating the app, buying premium and choosing a
 * language. onCreate binds the views in initView and then attaches listeners in handleEvent. The
 * toolbar back button goes through showAds. A user who is not upgraded may first see an
 * interstitial, and the screen finishes only once AdsManager reports it dismissed through
 * onAdDismissed. Otherwise it finishes at once.
 */
package com.example.voicechanger.screen.setting;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.voicechanger.R;
import com.example.voicechanger.ads.AdsListener;
import com.example.voicechanger.ads.AdsManager;
import com.example.voicechanger.buy_premium.BillingClientSetup;
import com.example.voicechanger.language.activity.LanguageActivity;
import com.example.voicechanger.screen.BuyPreniumActivity;
import com.example.voicechanger.screen.main.BaseActivity;
import com.example.voicechanger.screen.recording.RecordingSettingsActivity;
import com.example.voicechanger.util.AppConstant;
import com.example.voicechanger.util.CustomDialog;
import com.example.voicechanger.util.RecordingSharePreference;

/**
 * The activity passes itself as the AdsListener to AdsManager.showAds, so the ad callbacks below
 * decide when the screen closes.
 */
public class SettingsActivity extends BaseActivity implements AdsListener {
    private RelativeLayout rlRecordingSettings;
    private TextView tvSampleRate, tvBitrate, tvChannel, tvBuy,tvRestore;
    private ImageView ivLike;
    private TextView tvTitleBottom, tvYesBottom, tvNoBottom;

    private LinearLayout lnRate;
    private LinearLayout lnLanguage;
    /**
     * Created in initView. Every sample rate, bitrate and channel label on this screen is read
     * from it.
     */
    private RecordingSharePreference sharePreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // initView must run first, because handleEvent sets listeners on fields that initView
        // assigns and they would still be null otherwise.
        initView();
        handleEvent();
    }

    /**
     * There are three cases. An upgraded user finishes at once. A user who is not upgraded, with
     * the interstitial flag off, also finishes at once. Only a user who is not upgraded, with the
     * flag on, gets the ad, and finishing waits for onAdDismissed.
     */
    private void showAds() {
        if (!BillingClientSetup.isUpgraded(this)) {
            if (AdsManager.INSTANCE.getIsShowInterAds()){
                // Nothing is finished here; the activity stays open until the dismiss callback
                // arrives.
                AdsManager.INSTANCE.showAds(this, this);
            }else {
                gotoNextScreen();
            }

        }else {
            gotoNextScreen();
        }
    }

    /**
     * Finishing returns to whatever activity lies beneath this one on the back stack.
     */
    private void gotoNextScreen() {
        finish();
    }

    private void handleEvent() {
        // The toolbar's back button (the id was once written against another app's R class).
        findViewById(R.id.back).setOnClickListener(view -> { showAds();});
        // Starts recording settings with request code GET_SETTING and the boolean extra "temp";
        // onActivityResult matches on that same request code.
        rlRecordingSettings.setOnClickListener(view -> {
            Intent intent = new Intent(this, RecordingSettingsActivity.class);
            intent.putExtra("temp", true);
            startActivityForResult(intent, AppConstant.GET_SETTING);
            finish();
        });
        lnRate.setOnClickListener(view -> {openDialogBottom();});
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SettingsActivity.this,BuyPreniumActivity.class);
            }
        });
        lnLanguage.setOnClickListener(view -> {startActivity(SettingsActivity.this, LanguageActivity.class);});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The labels are refreshed only for the GET_SETTING request with RESULT_OK, using the same
        // "kHz" and "kbs" suffixes as initView; any other result leaves them unchanged.
        if (requestCode == AppConstant.GET_SETTING && resultCode == RESULT_OK){
            tvSampleRate.setText(sharePreference.getSampleRate() + "kHz");
            tvBitrate.setText(sharePreference.getBitrate() + "kbs");
            // Only a channel count of exactly 1 shows mono; 0, 2 or any other value shows stereo.
            if (sharePreference.getChannelsCount() == 1)
            {
                tvChannel.setText(getString(R.string.txt_mono));
            }else {
                tvChannel.setText(getString(R.string.txt_stereo));
            }
        }
    }
    /**
     * A new dialog is built on every tap, and the bottom-sheet view fields are overwritten with
     * the views of the newest dialog. Bottom gravity pins the dialog to the screen's lower edge.
     */
    private void openDialogBottom() {
        Dialog dialog = new CustomDialog().setDialog(this, R.layout.custom_bottom_sheet);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        tvTitleBottom = dialog.findViewById(R.id.tvDidYouLike);
        tvYesBottom = dialog.findViewById(R.id.bottom_yes);
        tvNoBottom = dialog.findViewById(R.id.bottom_no);
        ivLike = dialog.findViewById(R.id.bottom_ivMain);

        // Yes opens the store listing before dismissing; No only dismisses.
        tvYesBottom.setOnClickListener(view -> {
            rateApp();
            dialog.dismiss();
        });

        tvNoBottom.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
    public void rateApp() {
        final String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    private void initView() {
        rlRecordingSettings = findViewById(R.id.lnRecordingSettings);
        tvSampleRate = findViewById(R.id.tvSampleRate);
        tvBitrate = findViewById(R.id.tvBirate);
        tvChannel = findViewById(R.id.tvChanel);
        tvBuy = findViewById(R.id.tvBuyPremium);
        tvRestore = findViewById(R.id.tvRestorePurchases);
        lnRate = findViewById(R.id.lnRateApp);
        lnLanguage = findViewById(R.id.lnLanguage);

        sharePreference = new RecordingSharePreference(this);

         setTextToolbar(getString(R.string.txt_setting));
        tvSampleRate.setText(sharePreference.getSampleRate() + "kHz");
        tvBitrate.setText(sharePreference.getBitrate() + "kbs");
        if (sharePreference.getChannelsCount() == 1)
        {
            tvChannel.setText(getString(R.string.txt_mono));
        }else {
            tvChannel.setText(getString(R.string.txt_stereo));
        }
    }

    /**
     * System back only calls super, so it finishes without passing through showAds, unlike the
     * toolbar back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Nothing is shown while an ad is loading.
     */
    @Override
    public void onWaitAds() {

    }

    @Override
    public void onAdDismissed() {
        gotoNextScreen();
    }
}
