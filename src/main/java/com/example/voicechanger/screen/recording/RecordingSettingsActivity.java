/*
 * Settings screen for recording, where the chosen sample rate, bitrate and channel count and the
 * keep-screen-on flag are stored in RecordingSharePreference. onCreate must create the preference
 * store before handleEvent, which reads it, and must call initView before initData, which fills
 * the RecyclerViews that initView found. Each of the three grids reports a tap that writes one
 * value, and the rate grid calls this activity directly while the other two go through lambdas to
 * the same handlers. The info icons open one shared dialog layout and change its texts to fit each
 * setting. Reset writes the defaults and tells all three adapters to rebind.
 */
package com.example.voicechanger.screen.recording;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.voicechanger.R;
import com.example.voicechanger.adapter.BitrateAdapter;
import com.example.voicechanger.adapter.ChannelsAdapter;
import com.example.voicechanger.adapter.RateAdapter;
import com.example.voicechanger.model.Bitrate;
import com.example.voicechanger.model.Channels;
import com.example.voicechanger.model.Rate;
import com.example.voicechanger.screen.main.BaseActivity;
import com.example.voicechanger.util.CustomDialog;
import com.example.voicechanger.util.RecordingSharePreference;

import java.util.ArrayList;

public class RecordingSettingsActivity extends BaseActivity implements RateAdapter.OnRateListener,
        BitrateAdapter.OnBitrateListener, ChannelsAdapter.OnChannelListener {
    /**
     * Channel counts passed to Channels and stored as they are when a channel item is tapped.
     */
    public static final int MONO = 1;
    public static final int STEREO = 2;

    ImageView toolbar_back;
    TextView tvResetSettings;
    private RecordingSharePreference sharePreference;
    private RateAdapter rateAdapter;
    private BitrateAdapter bitrateAdapter;
    private ChannelsAdapter channelsAdapter;
    private RecyclerView rvKhz, rvkbps, rvchannels;
    private ArrayList<String> rateArrayList;
    private Switch swKeepScreenOn, swAskToRename;
    ImageView ivWarningBitrate, ivWarningRate, ivWarningChannel;
    /**
     * Holds the info dialog opened last, and each icon tap replaces it. The dismiss lambdas read
     * this field when they run, not the dialog they were created with.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_settings);
        sharePreference = new RecordingSharePreference(this);
        initView();
        handleEvent();
        initData();
    }

    private void initData() {
        ArrayList<Rate> rates = new ArrayList<>();
        // Sample rates in Hz. With six items the three-column grid fills two full rows.
        rates.add(new Rate(8000));
        rates.add(new Rate(16000));
        rates.add(new Rate(22050));
        rates.add(new Rate(32000));
        rates.add(new Rate(44100));
        rates.add(new Rate(48000));
        rateAdapter = new RateAdapter(rates, this.getApplicationContext(), this);
        rvKhz.setLayoutManager(new GridLayoutManager(this, 3));
        rvKhz.setAdapter(rateAdapter);


        ArrayList<Bitrate> bitrates = new ArrayList<>();
        // Bitrates in bits per second, so 96000 is the 96 kbps shown as the default in the bitrate
        // dialog. Seven items fill the three-column grid as rows of 3, 3 and 1.
        bitrates.add(new Bitrate(12000));
        bitrates.add(new Bitrate(48000));
        bitrates.add(new Bitrate(96000));
        bitrates.add(new Bitrate(128000));
        bitrates.add(new Bitrate(192000));
        bitrates.add(new Bitrate(256000));
        bitrates.add(new Bitrate(320000));
        bitrateAdapter = new BitrateAdapter(bitrates, this.getApplicationContext(), (position, value) -> this.onItemBitrateClick(position, value));
        rvkbps.setLayoutManager(new GridLayoutManager(this, 3));
        rvkbps.setAdapter(bitrateAdapter);

        ArrayList<Channels> channels = new ArrayList<>();
        // Only two channel items exist, so the three-column grid shows one row with an empty third
        // cell.
        channels.add(new Channels(MONO));
        channels.add(new Channels(STEREO));
        channelsAdapter = new ChannelsAdapter(channels, this.getApplicationContext(), (position, value) -> this.onItemChannelClick(position, value));
        rvchannels.setLayoutManager(new GridLayoutManager(this, 3));
        rvchannels.setAdapter(channelsAdapter);
    }

    private void initView() {
        toolbar_back = findViewById(R.id.back);
        swKeepScreenOn = findViewById(R.id.swKeepScreenOn);
        swAskToRename = findViewById(R.id.swAskToRename);
        rvKhz = findViewById(R.id.rvkHz);
        rvchannels = findViewById(R.id.rvchannels);
        rvkbps = findViewById(R.id.rvkbps);
        ivWarningBitrate = findViewById(R.id.ivWarningBitrate);
        ivWarningChannel = findViewById(R.id.ivWarningChannel);
        ivWarningRate = findViewById(R.id.ivWarningRate);
        tvResetSettings = findViewById(R.id.tvResetSettings);

        setTextToolbar(getString(R.string.txt_setting));
    }

    private void handleEvent() {
        toolbar_back.setOnClickListener(v -> finish());


        // The saved state is applied before the listener is attached, so this initial setChecked
        // writes nothing and shows no toast.
        swKeepScreenOn.setChecked(sharePreference.getKeepScreenOn());
        swKeepScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Every toggle is written at once and confirmed with a short on or off toast.
                    sharePreference.setKeepScreenOn(true);
                    Toast.makeText(RecordingSettingsActivity.this, R.string.txt_on, Toast.LENGTH_SHORT).show();
                } else {
                    sharePreference.setKeepScreenOn(false);
                    Toast.makeText(RecordingSettingsActivity.this, R.string.txt_off, Toast.LENGTH_SHORT).show();
                }
            }
        });

        swAskToRename.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        ivWarningRate.setOnClickListener(v -> {
            // The rate dialog shows the layout's own texts without changes.
            dialog = new CustomDialog().setDialog(this, R.layout.dialog_choose_khz_recording);
            TextView tv_dismiss = dialog.findViewById(R.id.tvDismissDialog);
            tv_dismiss.setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
        });

        ivWarningBitrate.setOnClickListener(v -> {
            // Reuses the rate dialog layout and overrides its title, body, default line and button
            // label with bitrate texts.
            dialog = new CustomDialog().setDialog(this, R.layout.dialog_choose_khz_recording);
            TextView tv_dismiss = dialog.findViewById(R.id.tvDismissDialog);
            TextView tvDefaultDialog = dialog.findViewById(R.id.tvDefaultDialog);
            TextView tvContentDialog = dialog.findViewById(R.id.tvContentDialog);
            TextView tvTitleDialog = dialog.findViewById(R.id.tvTitleDialog);

            tvTitleDialog.setText(getString(R.string.txt_bitrate));
            tvContentDialog.setText(R.string.txt_the_number_of_bits);
            tvDefaultDialog.setText(getString(R.string.txt_default_96_kbps));

            tv_dismiss.setText(getString(R.string.txt_ok));
            tv_dismiss.setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
        });

        ivWarningChannel.setOnClickListener(v -> {
            dialog = new CustomDialog().setDialog(this, R.layout.dialog_choose_khz_recording);
            TextView tv_dismiss = dialog.findViewById(R.id.tvDismissDialog);
            TextView tvTypeDialog = dialog.findViewById(R.id.tvTypeDialog);
            TextView tvDefaultDialog = dialog.findViewById(R.id.tvDefaultDialog);
            TextView tvContentDialog = dialog.findViewById(R.id.tvContentDialog);
            TextView tvTitleDialog = dialog.findViewById(R.id.tvTitleDialog);

            // The extra type line is made visible only in the channel dialog, where it carries the
            // stereo text next to the mono text in the body.
            tvTypeDialog.setVisibility(View.VISIBLE);
            tvTitleDialog.setText(getString(R.string.txt_channels_count));
            tvContentDialog.setText(R.string.txt_mono_signal);
            tvTypeDialog.setText(R.string.txt_stereo_two);
            tvDefaultDialog.setText(R.string.txt_default_mono);



            tv_dismiss.setText(getString(R.string.txt_ok));
            tv_dismiss.setOnClickListener(v1 -> dialog.dismiss());
            dialog.show();
        });

        tvResetSettings.setOnClickListener(v -> {
            // The defaults are written first, so when the three adapters rebind their items they
            // show the reset values.
            sharePreference.setDefaultSetting();
            rateAdapter.notifyDataSetChanged();
            bitrateAdapter.notifyDataSetChanged();
            channelsAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onBackPressed() {
        // finish() after super.onBackPressed() closes the screen even if the base handling does
        // not.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void keepScreenOn(boolean keepScreenOn) {

    }

    @Override
    public void onItemRateClick(int position, int value) {
        // Stores the tapped value itself, not its index, so tapping 44100 stores 44100. position
        // is not used.
        sharePreference.setSampleRate(value);
    }

    @Override
    public void onItemBitrateClick(int position, int value) {
        // Stores bits per second, for example 128000 for the 128 kbps item.
        sharePreference.setBitrate(value);
    }

    @Override
    public void onItemChannelClick(int position, int value) {
        // Stores MONO (1) or STEREO (2) as the channel count.
        sharePreference.setChannelsCount(value);
    }

}
