/*
 * Turns typed text into an audio file with the platform TextToSpeech engine and then opens the
 * voice-effect screen on that file. A language spinner, filled from GetAllLanguageVoice, sets the
 * shared locale. A text watcher keeps canSpeak in step with the edit box. The Next button either
 * detours through the permission screen or calls saveTextToAudio, which builds an engine and
 * synthesizes to a file. Utterance callbacks then drive the loading overlay, the saving dialog
 * and, after a delay, the hand-off to AudioVoiceEffectActivity.
 */
package com.example.voicechanger.screen.text_to_audio

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.voicechanger.R
import com.example.voicechanger.ads.AdsManager
import com.example.voicechanger.ads.TemplateView
import com.example.voicechanger.ads.Utils
import com.example.voicechanger.database.GetAllLanguageVoice
import com.example.voicechanger.extensions.executeAsyncTask
import com.example.voicechanger.extensions.getPermissionManagerInstance
import com.example.voicechanger.screen.main.BaseActivity
import com.example.voicechanger.screen.open_audio.AudioVoiceEffectActivity
import com.example.voicechanger.screen.permission.PermissionActivity
import com.example.voicechanger.util.AppConstant
import com.example.voicechanger.util.FileDirectory
import com.example.voicechanger.util.SettingFile
import kotlinx.coroutines.cancel
import org.angmarch.views.NiceSpinner
import java.io.File
import java.util.Locale

class TextToAudioActivity : BaseActivity() {
    private var voice: Voice? = null
    var getAllLanguages: GetAllLanguageVoice? = null
    /**
     * Spoken language; it stays the device default until the spinner data arrives, then follows
     * the spinner position.
     */
    var locale: Locale = Locale.getDefault()
    /**
     * Fixed once per activity instance, so every synthesis from this screen writes to the same
     * name, which the saving dialog also shows.
     */
    private val fileName = "TextToAudio" + System.currentTimeMillis() + ".mp3"
    /**
     * True only while the trimmed text is non-empty; saveTextToAudio reads it once the engine is
     * ready, so whitespace-only input gets the toast, not a synthesis.
     */
    private var canSpeak = false
    private var tts: TextToSpeech? = null
    private var dialogSave: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_to_audio_new)
        initView()
        handleEvent()
    }

    private fun handleEvent() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            showAds(true)
        }
        findViewById<EditText>(R.id.edContent).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                canSpeak = if (s.trim().isEmpty()) {
                    findViewById<Button>(R.id.btnNext).setBackgroundResource(R.drawable.corner_22_gray_fill)
                    false
                } else {
                    findViewById<Button>(R.id.btnNext).setBackgroundResource(R.drawable.corner_22_light_primary_fill)
                    true
                }
                // Counts the untrimmed text, so "  hi" shows 4/200.
                findViewById<TextView>(R.id.tvLength).text = "${s.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Without storage access, the permission screen is stored in mIntent before showAds();
            // a result OK comes back through onHasResultOkCallBack, which starts the same
            // synthesis.
            if (!getPermissionManagerInstance().isExternalGranted()) {
                mIntent = null
                mIntent = Intent(this, PermissionActivity::class.java)
                showAds()
            } else {
                Utils.hideKeyboardFrom(this, findViewById<Button>(R.id.btnNext))
                saveTextToAudio()
            }
        }


    }


    private fun initView() {
        setSpLanguage()
        setToolbar(getString(R.string.txt_text_to_audio))

    }

    // The permission screen returned with storage granted: go on with the synthesis.
    override fun onHasResultOkCallBack() {
        super.onHasResultOkCallBack()
        saveTextToAudio()
    }

    private fun saveTextToAudio() {
        tts?.stop()
        tts?.shutdown()
        // A new engine is built on every tap and the language, text and listener are applied only
        // once initialisation reports its status; the previous engine is stopped and shut down
        // here.
        tts = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) {
                tts!!.language = locale
                if (!canSpeak) {
                    Toast.makeText(this, R.string.txt_input_text_is_not_null, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    val file = File(FileDirectory.folderRecordAndText, fileName)
                    // This platform constant string is used only as the utterance id, so callbacks
                    // can tell this request from any other.
                    val utteranceId = TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
                    // The listener is attached before synthesizeToFile so no early callback is
                    // missed; progress callbacks arrive on a background thread, hence runOnUiThread
                    // before touching views.
                    tts!!.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                        override fun onStart(id: String) {
                            runOnUiThread {
                                findViewById<FrameLayout>(R.id.fr_loading).visibility = View.GONE
                                // onStart also hides the overlay, which tells the 6000 ms check
                                // below that synthesis began; an id other than ours counts as an
                                // error.
                                if (id == utteranceId) {
                                    openDialogSave()
                                } else {
                                    showErrorToast()
                                }

                            }
                        }


                        override fun onDone(id: String) {
                            // Callbacks for other ids are ignored here.
                            if (id == utteranceId) {
                                runOnUiThread {
                                    val handle = Handler(Looper.getMainLooper())
                                    // After 3500 ms the file is passed to SettingFile.scanFile,
                                    // the dialog is closed and the effect screen opens with the
                                    // file path under "PATH_AUDIO"; finish() then removes this
                                    // screen from the back stack.
                                    handle.postDelayed({
                                        SettingFile.scanFile(
                                            this@TextToAudioActivity,
                                            file
                                        )
                                        dismissDialogSave()
                                        mIntent = null
                                        mIntent = Intent(
                                            this@TextToAudioActivity,
                                            AudioVoiceEffectActivity::class.java
                                        )
                                        mIntent!!.putExtra(
                                            "PATH_AUDIO",
                                            file.path
                                        )
                                        startActivity(mIntent)
                                        finish()

                                    }, 3500)
                                }
                            }
                        }

                        // The dialog is closed, if it is still showing, before the error toast.
                        override fun onError(utteranceId: String) {
                            runOnUiThread {
                                dismissDialogSave()
                                showErrorToast()
                            }
                        }
                    })
                    val result = tts!!.synthesizeToFile(
                        findViewById<EditText>(R.id.edContent).text.toString(), null, file, utteranceId
                    )
                    // The overlay is shown only when the request was queued; if another result
                    // comes back, nothing is shown.
                    if (result == TextToSpeech.SUCCESS) {
                        findViewById<FrameLayout>(R.id.fr_loading).visibility = View.VISIBLE
                        val handle = Handler(Looper.getMainLooper())
                        // Report an error if synthesis has not started in time
                        handle.postDelayed({
                            // If onStart arrives after the 6 s limit, the error toast has already
                            // shown, but the dialog still opens and onDone can still complete.
                            if (findViewById<FrameLayout>(R.id.fr_loading).visibility == View.VISIBLE) {
                                findViewById<FrameLayout>(R.id.fr_loading).visibility = View.GONE
                                showErrorToast()
                            }
                        }, 6000)
                    }
                }
            } else {
                Toast.makeText(this, R.string.txt_your_device_not_support_this_feature, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun showErrorToast(){
        Toast.makeText(this,"Error",Toast.LENGTH_SHORT).show()
    }

    fun dismissDialogSave() {
        // A finishing activity is left alone, so nothing is dismissed during teardown.
        if (isFinishing)
            return
        // Guards both a dialog that was never created (onError before onStart) and one already
        // closed.
        if (dialogSave != null && dialogSave!!.isShowing)
            dialogSave!!.dismiss()
    }

    fun openDialogSave() {
        // A new dialog is built on each call and replaces the reference, so only the latest one
        // can be dismissed later.
        dialogSave = Utils.onCreateDialog(this, R.layout.dialog_saving)
        dialogSave!!.setCancelable(false)
        val btCancel = dialogSave!!.findViewById<View>(R.id.frSave)
        val tvName = dialogSave!!.findViewById<TextView>(R.id.tvName_saving)
        // The frSave view is hidden and the dialog cannot be cancelled, so the user waits for
        // onDone or onError to close it.
        btCancel.visibility = View.GONE
        tvName.text = fileName
        dialogSave!!.show()
    }

    private fun setSpLanguage() {
        val data = ArrayList<String>()
        // The three blocks run in order: load the voice data, build display names, then bind the
        // spinner; they share data and getAllLanguages.
        lifecycleScope.executeAsyncTask({
            findViewById<FrameLayout>(R.id.fr_loading).visibility = View.VISIBLE
            getAllLanguages = GetAllLanguageVoice(this)
            // Takes the first voice the callback offers for the current locale; an empty list
            // leaves voice unchanged.
            getAllLanguages!!.getVoiceByLanguage(locale) { l ->
                if (l.size != 0)
                    voice = l[0]
            }
        }, {
            // Names are added in allLocal order, so spinner position i maps back to allLocal[i] in
            // onItemSelected.
            for (i in 0 until getAllLanguages!!.allLocal.size) {
                data.add(AppConstant.getLanguageNameByCode(getAllLanguages!!.allLocal[i].toString(), this))
            }
        }, {
            loadNativeAds()
            findViewById<NiceSpinner>(R.id.sp_language).attachDataSource(data)
            // The spinner shows the first language, so it is also the one spoken until the user picks.
            getAllLanguages!!.allLocal.firstOrNull()?.let { locale = it }
            findViewById<NiceSpinner>(R.id.sp_language).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Only the locale changes here; it is applied to the engine at the next
                    // saveTextToAudio.
                    locale = getAllLanguages!!.allLocal[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
            findViewById<FrameLayout>(R.id.fr_loading).visibility = View.GONE
        })

    }

    private fun loadNativeAds() {
        val template: TemplateView = findViewById(R.id.myTemplate)
        // The AdsManager flag passed along decides, inside Utils, whether this native ad is shown.
        Utils.loadNativeAds(this, template, R.string.voice_native_text_convert_id, AdsManager.isShowTextToAudioNative)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (tts != null) {
            // Speech is stopped before shutdown when it is still running, then the engine is
            // released in all cases.
            if (tts!!.isSpeaking) {
                tts!!.stop()
            }
            tts!!.shutdown()
        }
        // Cancelling the lifecycle scope stops any spinner loading still under way.
        lifecycleScope.cancel()
    }
}
