/*
 * Lets the user choose the recording sample rate, bitrate and channel count and the keep-screen-on
 * flag, writing each choice straight into Settings. Each list has its own ItemParamSettingAdapter,
 * and all three report clicks back through onItemParamsSettingsClick. A single help dialog is
 * shared by the three info icons. Each icon stores its type in currentTypeSettings before showing
 * the dialog, and the dialog picks its texts from that field each time it opens. Reset writes the
 * Settings defaults and then redraws the lists and the switch.
 */
package com.example.voicechanger.screen.setting

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.voicechanger.R
import com.example.voicechanger.adapter.ItemParamSettingAdapter
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.database.model.ParamsSetting
import com.example.voicechanger.database.model.TypeSettings
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.util.Settings

class RecordingSettingsActivity : BaseActivity(), ItemParamSettingAdapter.OnItemParamsSettingsClick {

    private lateinit var sampleRateAdapter: ItemParamSettingAdapter
    private lateinit var bitrateAdapter: ItemParamSettingAdapter
    private lateinit var channelsAdapter: ItemParamSettingAdapter
    /**
     * One dialog instance is built once in onCreate and reused for every info icon.
     */
    private var dialog : Dialog? = null
    /**
     * The dialog's show listener reads this field, so it must be set before dialog.show().
     */
    private var currentTypeSettings : TypeSettings = TypeSettings.SAMPLE_RATE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recording_settings)
        initView()
        handleEvent()
        initData()
        initDialog()
    }

    private fun initDialog() {
        dialog = Utils.onCreateDialog(this, R.layout.dialog_choose_khz_recording)
        dialog?.let { dialog ->
            dialog.findViewById<TextView>(R.id.tvDismissDialog)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                }
            }

            // This runs on every show, so the one dialog takes on the title, intro and default
            // text of the icon tapped last.
            dialog.setOnShowListener {
                val titleDialog = when (currentTypeSettings){
                    TypeSettings.SAMPLE_RATE -> R.string.txt_sample_rate
                    TypeSettings.BIT_RATE -> R.string.txt_bitrate
                    else -> R.string.txt_channels_count
                }
                val introDialog = when (currentTypeSettings){
                    TypeSettings.SAMPLE_RATE -> R.string.txt_the_frequency_at_which_the_signal_value_coming_from_the_input_device_microphone_is_measured_and_digitized
                    TypeSettings.BIT_RATE -> R.string.txt_the_number_of_bits
                    else -> R.string.txt_mono_signal
                }
                val defaultDialog = when (currentTypeSettings){
                    TypeSettings.SAMPLE_RATE -> R.string.txt_default_44_1_khz
                    TypeSettings.BIT_RATE -> R.string.txt_default_96_kbps
                    else -> R.string.txt_default_mono
                }

                // The extra type line is shown only for channel types; the channel icon sets
                // CHANNEL_COUNT_MONO, so that line appears for the channel help.
                dialog.findViewById<TextView>(R.id.tvTypeDialog).visibility =
                    if (currentTypeSettings == TypeSettings.CHANNEL_COUNT_MONO || currentTypeSettings == TypeSettings.CHANNEL_COUNT_STEREO) View.VISIBLE
                    else View.GONE
                dialog.findViewById<TextView>(R.id.tvTitleDialog).text = getString(titleDialog)
                dialog.findViewById<TextView>(R.id.tvContentDialog).setText(introDialog)
                dialog.findViewById<TextView>(R.id.tvDefaultDialog).text = getString(defaultDialog)
            }
        }
    }

    private fun initData() {
        // Sample rates are in Hz, from 8000 up to 48000.
        val sampleRateList = arrayListOf(
            ParamsSetting(8000, TypeSettings.SAMPLE_RATE),
            ParamsSetting(16000, TypeSettings.SAMPLE_RATE),
            ParamsSetting(22050, TypeSettings.SAMPLE_RATE),
            ParamsSetting(32000, TypeSettings.SAMPLE_RATE),
            ParamsSetting(44100, TypeSettings.SAMPLE_RATE),
            ParamsSetting(48000, TypeSettings.SAMPLE_RATE)
        )

        // Bitrates are in bits per second, from 12000 up to 320000.
        val bitrateList = arrayListOf(
            ParamsSetting(12000, TypeSettings.BIT_RATE),
            ParamsSetting(48000, TypeSettings.BIT_RATE),
            ParamsSetting(96000, TypeSettings.BIT_RATE),
            ParamsSetting(128000, TypeSettings.BIT_RATE),
            ParamsSetting(192000, TypeSettings.BIT_RATE),
            ParamsSetting(256000, TypeSettings.BIT_RATE),
            ParamsSetting(320000, TypeSettings.BIT_RATE),
        )

        // Mono and stereo carry separate types, and onItemParamsSettingsClick maps these to 1 and
        // 2 channels.
        val channelList = arrayListOf(ParamsSetting(1, TypeSettings.CHANNEL_COUNT_MONO), ParamsSetting(
            2, TypeSettings.CHANNEL_COUNT_STEREO))

        // The activity serves both as context and as the click listener for every adapter.
        sampleRateAdapter = ItemParamSettingAdapter(this, sampleRateList, this)
        bitrateAdapter = ItemParamSettingAdapter(this, bitrateList, this)
        channelsAdapter = ItemParamSettingAdapter(this, channelList, this)

        findViewById<RecyclerView>(R.id.rvSampleRate).adapter = sampleRateAdapter
        findViewById<RecyclerView>(R.id.rvBitRate).adapter = bitrateAdapter
        findViewById<RecyclerView>(R.id.rvChannel).adapter = channelsAdapter
    }

    private fun initView() {
        setToolbar(getString(R.string.txt_setting))
        // The switch is set from Settings before handleEvent attaches its listener, so restoring
        // the saved state does not write it back.
        findViewById<Switch>(R.id.swKeepScreenOn).isChecked = Settings.keepScreenOn
    }

    private fun handleEvent() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<Switch>(R.id.swKeepScreenOn).setOnCheckedChangeListener { buttonView, isChecked ->
            Settings.keepScreenOn = isChecked
        }

        findViewById<ImageView>(R.id.ivWarningRate).setOnClickListener {
            currentTypeSettings = TypeSettings.SAMPLE_RATE
            dialog?.show()
        }
        findViewById<ImageView>(R.id.ivWarningBitrate).setOnClickListener {
            currentTypeSettings = TypeSettings.BIT_RATE
            dialog?.show()
        }
        findViewById<ImageView>(R.id.ivWarningChannel).setOnClickListener {
            currentTypeSettings = TypeSettings.CHANNEL_COUNT_MONO
            dialog?.show()
        }

        // The adapters are lateinit, but initData assigns them in onCreate before any click can
        // reach this listener.
        findViewById<TextView>(R.id.tvResetSettings).setOnClickListener {
            Settings.setDefaultSetting()
            // Changing isChecked fires the listener attached above, which stores false in
            // Settings.keepScreenOn.
            findViewById<Switch>(R.id.swKeepScreenOn).isChecked = false
            // The lists are redrawn so they bind again after setDefaultSetting has written the
            // defaults.
            sampleRateAdapter.notifyDataSetChanged()
            bitrateAdapter.notifyDataSetChanged()
            channelsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * For sample rate and bitrate the clicked value is stored as is, so tapping 22050 sets
     * Settings.sampleRate to 22050. The channel types ignore value and store a fixed 1 or 2, and
     * any other type is ignored.
     */
    override fun onItemParamsSettingsClick(type: TypeSettings, value: Int) {
        when(type){
            TypeSettings.SAMPLE_RATE -> Settings.sampleRate = value
            TypeSettings.BIT_RATE -> Settings.bitRate = value
            TypeSettings.CHANNEL_COUNT_MONO -> Settings.channelCount = 1
            TypeSettings.CHANNEL_COUNT_STEREO -> Settings.channelCount = 2
            else -> {}
        }
    }
}
