/*
 * Builds, creating them when absent, the app's folders on external storage: Records and Studio
 * under Music/VoiceChanger, VIDEO_RECORD and VIDEO_CHANGER under Movies/VoiceChanger. Each getter
 * makes the VoiceChanger parent before its subfolder. pathNameVideoRecorder uses getFolderVideo to
 * name a new .mp4 file and, when that folder is writable, saves the path through
 * MySharedPreferences with the stored Context.
 */
package com.example.voicechanger.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class GetFileConvert {
    /**
     * Set only by the one-argument constructor, and read only by pathNameVideoRecorder, which
     * passes it to MySharedPreferences.
     */
    private Context context;

    public GetFileConvert() {
    }
    public GetFileConvert(Context c) {
        context = c;
    }
    public File getFolderRecordAndText() {
        File folderRecordAndText = new File(Environment.getExternalStorageDirectory()
                + "/" + Environment.DIRECTORY_MUSIC, "VoiceChanger/");
        // The parent is made first because mkdir creates just one level, so the nested subfolder
        // call would fail without it.
        if (!folderRecordAndText.exists())
            folderRecordAndText.mkdir();

        File f = new File(folderRecordAndText, "Records");
        if(!f.exists())
            f.mkdir();
        return f;
    }

    public File getFolderStudio() {
        File folderStudio = new File(Environment.getExternalStorageDirectory()
                + "/" + Environment.DIRECTORY_MUSIC, "VoiceChanger/");
        if (!folderStudio.exists())
            folderStudio.mkdir();

        File f = new File(folderStudio, "Studio");
        if(!f.exists())
            f.mkdir();
        return f;
    }

    public File getFolderVideo() {
        File folderVideo = new File(Environment.getExternalStorageDirectory()
                + "/" + Environment.DIRECTORY_MOVIES, "VoiceChanger/");
        if (!folderVideo.exists())
            folderVideo.mkdir();

        File f = new File(folderVideo, "VIDEO_RECORD");
        if(!f.exists())
            f.mkdir();
        return f;
    }
    /**
     * Shares the Movies/VoiceChanger parent with getFolderVideo but uses its own VIDEO_CHANGER
     * subfolder, keeping converted videos apart from recorded ones.
     */
    public File getFolderVideoConvert() {
        File folderVideoConvert = new File(Environment.getExternalStorageDirectory()
                + "/" + Environment.DIRECTORY_MOVIES, "VoiceChanger/");
        if (!folderVideoConvert.exists())
            folderVideoConvert.mkdir();

        File f = new File(folderVideoConvert, "VIDEO_CHANGER");
        if(!f.exists())
            f.mkdir();
        return f;
    }

    public File pathNameVideoRecorder(String nameFile) {
        File folder = this.getFolderVideo();
        folder.mkdirs();

        // For nameFile "clip" this yields external
        // storage/Movies/VoiceChanger/VIDEO_RECORD/clip.mp4, and that same path is saved as the
        // video path.
        if (folder.canWrite()) {
            MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
            mySharedPreferences.setPathVideo(new File(folder, nameFile + ".mp4").getPath());
            return new File(folder, nameFile + ".mp4");
        } else {
            // The fallback path is in the Movies folder of external storage, with the ".mp4"
            // suffix; nothing is stored in preferences on this path.
            return new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES, nameFile + ".mp4");
        }
    }
}
