package com.example.voicechanger.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.voicechanger.R;
import com.example.voicechanger.ads.Utils;
import com.example.voicechanger.model.Tracks;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers for setting a file as ringtone, notification or alarm sound, and for sharing and
 * deleting recorded files.
 */
public class AddSoundSetting {

    private Context context;

    public AddSoundSetting(Context context) {
        this.context = context;
    }

    public AddSoundSetting() {
    }

    /**
     * Below Q the ContentValues are inserted into the media store and the content URI it returns is
     * handed to RingtoneManager; from Q on the media store refuses an insert with a file path, so
     * the content URI of the row the media scanner made for the file is handed over instead. The
     * same holds for the two methods below.
     */
    public void setRingtone(String filePath) {
        // Tạo một ContentValues
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, "My Ringtone");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.MediaColumns.DATA, filePath);
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);

        // Lấy URI của tệp âm thanh
        Uri audioUri = Utils.INSTANCE.getSoundContentUri(context, filePath, contentValues);

        // Đặt tệp âm thanh làm nhạc chuông
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, audioUri);
    }



    public void setNotification(String filePath) {
        // Tạo một ContentValues
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, "My Notification");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.MediaColumns.DATA, filePath);
        contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

        // Lấy URI của tệp âm thanh
        Uri audioUri = Utils.INSTANCE.getSoundContentUri(context, filePath, contentValues);

        // Đặt tệp âm thanh làm âm báo thông báo
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, audioUri);
    }

    public void setAsAlarm(String filePath) {
        // Tạo một ContentValues
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.TITLE, "My Alarm");
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        contentValues.put(MediaStore.MediaColumns.DATA, filePath);
        contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);

        // Lấy URI của tệp âm thanh
        Uri audioUri = Utils.INSTANCE.getSoundContentUri(context, filePath, contentValues);

        // Đặt tệp âm thanh làm chuông báo thức
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, audioUri);
    }
    public void share(String filePath) {
        File file = new File(filePath);
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(context, "com.example.provider", file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType("*/*");
        context.startActivity(Intent.createChooser(shareIntent, "Share file media"));
    }
    /**
     * Uses the context argument rather than the field, so it works with the no-arg constructor.
     */
    public void multipleShare(ArrayList<String> listPath, Context context) {
        if (listPath.size() == 0) {
            return;
        }

        // More than 3 paths shows a toast and shares nothing; an empty list returns silently.
        if (listPath.size() > 3) {
            Toast.makeText(context, R.string.txt_you_can_only_share_up_to_3_videos, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<Uri> uris = new ArrayList<>();

        for (int i = 0; i < listPath.size(); i++) {
            File file = new File(listPath.get(i));
            Uri fileUri = FileProvider.getUriForFile(context, "com.example.provider", file);
            uris.add(fileUri);
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // The list is put as the single EXTRA_STREAM value, which ACTION_SEND_MULTIPLE expects to
        // be a list of Uris.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setType("*/*");

        context.startActivity(Intent.createChooser(shareIntent, "Share file media"));
    }

    public void delete(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        // A second attempt is made if the file is still present after the first delete.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes each file by its path; an empty list does nothing.
     */
    public void multipleDeleteVideo(ArrayList<File> listPath) {
        if (listPath.isEmpty()) {
            return;
        }
        for (int i = 0; i < listPath.size(); i++) {
            delete(listPath.get(i).getPath());
        }
    }

    public void multipleDeleteTracks(ArrayList<Tracks> listPath) {
        if (listPath.isEmpty()) {
            return;
        }
        for (int i = 0; i < listPath.size(); i++) {
            delete(listPath.get(i).getPath());
        }
    }

}
