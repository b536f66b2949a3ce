/*
 * Gathers the media the app can list: audio and video rows from the shared MediaStore, plus files
 * in the app's studio, record-and-text and video folders as given by GetFileConvert. Each item
 * becomes a Media with a name, a path and a duration read from the file's metadata. Folder
 * listings are ordered newest first by file modification time. getAllAudio and getAllVideo also
 * hand their results to the shared Constants holder. The class further builds fixed lists of Voice
 * options with localized labels and icons.
 */
package com.example.voicechanger.database;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Log;

import com.example.voicechanger.R;
import com.example.voicechanger.ads.Constants;
import com.example.voicechanger.model.Media;
import com.example.voicechanger.model.Voice;
import com.example.voicechanger.util.GetFileConvert;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataManager {
    String selection;
    private final Context context;
    /**
     * Each getListStudio call replaces this, so a list returned earlier is not altered by later
     * calls.
     */
    private List<Media> listStudio;
    /**
     * addList appends here, so it only works once getAllAudio has replaced this with a new list.
     */
    private List<Media> listTracks;
    private final String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";


    private final String[] projection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
    };

    public DataManager(Context context) {
        selection = MediaStore.Audio.Media.IS_MUSIC + " != 0" ;
        this.context = context;
    }

    public List<Media> getAllAudio() {
        listTracks = new ArrayList<>();
        // Null projection, selection and sort order request every column of every audio row in
        // unspecified order. The order is settled later by the file-time sort.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column indices are looked up once, before the loop, since they are the same for
                // every row.
                int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

                do {
                    String nameRoot = cursor.getString(title);
                    String path = cursor.getString(data);
                    Long duration = cursor.getLong(durationColumn);

                    // Blank or whitespace-only titles get a localized placeholder. Both branches
                    // then pass through the duration filter in addList.
                    if (nameRoot == null || nameRoot.trim().equals("")) {
                        nameRoot = context.getString(R.string.txt_sound_no_title);
                        addList(nameRoot, path, duration);
                    } else addList(nameRoot, path, duration);

                    Log.d("====>345345", "getTracks: " + nameRoot + "//" + path + "//" + duration);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Files from the app's own folders are appended without the duration filter, so a clip of
        // 25 minutes or more still appears.
        listTracks.addAll(getListStudio(new GetFileConvert(context).getFolderStudio()));
        listTracks.addAll(getListStudio(new GetFileConvert(context).getFolderRecordAndText()));

        // newest files first
        Collections.sort(listTracks, new Comparator<Media>() {
            @Override
            public int compare(Media o1, Media o2) {
                // Comparing o2 against o1 puts newer files first, and the long difference is
                // reduced to its sign rather than cast to int. Example: o1 at 1000 and o2 at 2000
                // give k = 1000, return 1, so o1 follows o2. A missing file reports lastModified
                // as 0 and sorts last.
                long k = new File(o2.getPath()).lastModified() -
                        new File(o1.getPath()).lastModified();
                if (k > 0) {
                    return 1;
                } else if (k == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        // The shared holder receives this list before it is returned.
        Constants.INSTANCE.setMListAllAudio(listTracks);
        return listTracks;
    }

    public List<Media> getListStudio(File file) {
        listStudio = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, which yields an empty
        // list. Subdirectories are listed too and get whatever duration the metadata read returns,
        // 0 on failure.
        File[] allFiles = file.listFiles();

        if (allFiles == null) return listStudio;
        for (int j = 0; j < allFiles.length; j++) {
            // A failure on one entry is printed and only that entry is skipped; the rest of the
            // folder is still listed.
            try {
                String path = allFiles[j].getPath();
                String name = allFiles[j].getName();
                listStudio.add(new Media(name, path, getDurationByPath(path)));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Same newest-first, sign-only ordering as in getAllAudio.
        Collections.sort(listStudio, new Comparator<Media>() {
            @Override
            public int compare(Media o1, Media o2) {
                long k = new File(o2.getPath()).lastModified() -
                        new File(o1.getPath()).lastModified();
                if (k > 0) {
                    return 1;
                } else if (k == 0) {
                    return 0;
                } else {
                    return -1;
                }            }
        });

        return listStudio;
    }

    public List<Media> getAllListAudio() {
        List<Media> medias = new ArrayList<>();
        // Each folder is sorted on its own and the two are joined without a re-sort. All studio
        // files therefore precede record files, each group newest first.
        medias.addAll(getListStudio(new GetFileConvert(context).getFolderStudio()));
        medias.addAll(getListStudio(new GetFileConvert(context).getFolderRecordAndText()));
        return medias;
    }

    public List<Media> getListEffectAudio() {
        List<Media> medias = new ArrayList<>();
        medias.addAll(getListStudio(new GetFileConvert(context).getFolderStudio()));
        return medias;
    }

    public List<Media> getListRecordAudio() {
        List<Media> medias = new ArrayList<>();
        medias.addAll(getListStudio(new GetFileConvert(context).getFolderRecordAndText()));
        return medias;
    }

    public List<Media> getAllListVideo() {
        List<Media> medias = new ArrayList<>();
        // Converted videos come first, then the plain video folder, each newest first, with no
        // overall re-sort.
        medias.addAll(getListVideoConvert(new GetFileConvert(context).getFolderVideoConvert()));
        medias.addAll(getListVideoConvert(new GetFileConvert(context).getFolderVideo()));
        return medias;
    }

    public List<Media> getListEffectVideo() {
        List<Media> medias = new ArrayList<>();
        medias.addAll(getListVideoConvert(new GetFileConvert(context).getFolderVideoConvert()));
        return medias;
    }

    public List<Media> getListRecordVideo() {
        List<Media> medias = new ArrayList<>();
        medias.addAll(getListVideoConvert(new GetFileConvert(context).getFolderVideo()));
        return medias;
    }

    public ArrayList<Media> getAllVideo() {
        ArrayList<Media> videos = new ArrayList<Media>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA};
        // Only the file path is requested. Rows keep the provider's date_added descending order;
        // no file-time sort follows here.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // Rows whose file is empty or missing are skipped, since File.length returns 0 for
                // both.
                if (new File(path).length() != 0) {
                    File file = new File(path);
                    videos.add(new Media(file.getName(), path, getDurationByPath(path)));
                }
            }
            cursor.close();
        }
        // The shared holder receives this list before it is returned.
        Constants.INSTANCE.setMListAllVideo(videos);
        return videos;
    }

    public List<Media> getListVideoConvert(File file) {
        // Builds a local list, unlike getListStudio, so no field is touched; otherwise it lists,
        // skips failures and sorts the same way.
        List<Media> listVideoConvert = new ArrayList<>();
        File[] allFiles = file.listFiles();
        if (allFiles == null) return listVideoConvert;

        for (File file1 : allFiles) {
            try {
                listVideoConvert.add(new Media(file1.getName(), file1.getPath(), getDurationByPath(file1.getPath())));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(listVideoConvert, new Comparator<Media>() {
            @Override
            public int compare(Media o1, Media o2) {
                long k = new File(o2.getPath()).lastModified() -
                        new File(o1.getPath()).lastModified();
                if (k > 0) {
                    return 1;
                } else if (k == 0) {
                    return 0;
                } else {
                    return -1;
                }            }
        });

        return listVideoConvert;
    }

    private void addList (String title, String path, Long duration) {
        // Both bounds are exclusive and in milliseconds: 25 * 60 * 1000 = 1,500,000. A track of
        // exactly 25 minutes is dropped, as are durations of 0 or 1.
        if (duration > 1 && duration < (25 * 60 * 1000)) {
            listTracks.add(new Media(title, path, duration));
        }
    }

    /**
     * Opens the file through MediaMetadataRetriever and parses the duration string as
     * milliseconds. A missing key and any exception, including a non-numeric value, both yield 0,
     * so callers never see an error from here.
     */
    private Long getDurationByPath(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return 0L;
            } else return Long.parseLong(duration);
        }catch (Exception e) {return 0L;}
        finally {
            // Released on every path, a failure in setDataSource or a bad number included.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Twenty-three entries whose first argument runs 0 to 22 via i++, the same range and order as
     * the second argument in getListVoice. The remaining numbers are passed as written.
     */
    public ArrayList<Voice> getListAdjustment() {
        ArrayList<Voice> list = new ArrayList<>();

        int i = 0;
        list.add(new Voice(i++, 30, 0, 0, 0, 0, 0));
        list.add(new Voice(i++, 30, 20, 0, 0, 0, 30));
        list.add(new Voice(i++, 30, 80, 0, 0, 0, 0));
        list.add(new Voice(i++, 30, 75, 0, 0, 0, 0));
        list.add(new Voice(i++, 30, 40, 0, 0, 60, 0));
        list.add(new Voice(i++, 30, 35, 0, 0, 0, 0));
        list.add(new Voice(i++, 30, 85, 0, 0, 0, 0));
        list.add(new Voice(i++, 30, 0, 0, 0, 40, 0));
        list.add(new Voice(i++, 30, 0, 0, 50, 100, 0));
        list.add(new Voice(i++, 30, 0, 0, 0, 0, 0));
        list.add(new Voice(i++, 30, 0, 0, 0, 100, 0));
        list.add(new Voice(i++, 30, 70, 70, 0, 70, 0));
        list.add(new Voice(i++, 30, 0, 0, 0, 0, 0));
        list.add(new Voice(i++, 30, 60, 0, 0, 0, 40));
        list.add(new Voice(i++, 30, 35, 0, 100, 100, 0));
        list.add(new Voice(i++, 30, 100, 0, 0, 0, 75));
        list.add(new Voice(i++, 30, 0, 0, 100, 100, 0));
        list.add(new Voice(i++, 30, 0, 0, 100, 50, 0));
        list.add(new Voice(i++, 30, 25, 0, 100, 0, 35));
        list.add(new Voice(i++, 30, 25, 0, 100, 0, 35));
        list.add(new Voice(i++, 30, 100, 0, 0, 0, 75));
        list.add(new Voice(i++, 30, 25, 0, 100, 0, 35));
        list.add(new Voice(i++, 30, 25, 0, 100, 0, 35));


        return list;
    }

    /**
     * Twenty-three entries numbered 0 to 22 in list order, each with a localized name, an icon
     * resource and false as the last argument.
     */
    public ArrayList<Voice> getListVoice() {
        ArrayList<Voice> list = new ArrayList<>();

        list.add(new Voice(context.getString(R.string.txt_normal),
                0,
                R.drawable.icon_normal, false));
        list.add(new Voice(context.getString(R.string.txt_zombie),
                1,
                R.drawable.icon_zombie, false));
        list.add(new Voice(context.getString(R.string.txt_girl),
                2,
                R.drawable.icon_girl, false));
        list.add(new Voice(context.getString(R.string.txt_woman),
                3,
                R.drawable.icon_woman, false));
        list.add(new Voice(context.getString(R.string.txt_boy),
                4,
                R.drawable.icon_boy, false));
        list.add(new Voice(context.getString(R.string.txt_man),
                5,
                R.drawable.icon_man, false));
        list.add(new Voice(context.getString(R.string.txt_baby),
                6,
                R.drawable.icon_baby, false));
        list.add(new Voice(context.getString(R.string.txt_fan),
                7,
                R.drawable.icon_fan, false));
        list.add(new Voice(context.getString(R.string.txt_karaoke),
                8,
                R.drawable.icon_music, false));
        list.add(new Voice(context.getString(R.string.txt_bass_booster),
                9,
                R.drawable.icon_bassbooster, false));
        list.add(new Voice(context.getString(R.string.txt_telephone),
                10,
                R.drawable.icon_call, false));
        list.add(new Voice(context.getString(R.string.txt_robot),
                11,
                R.drawable.icon_robot, false));
        list.add(new Voice(context.getString(R.string.txt_under_water),
                12,
                R.drawable.icon_underwater, false));
        list.add(new Voice(context.getString(R.string.txt_alien),
                13,
                R.drawable.icon_allien, false));
        list.add(new Voice(context.getString(R.string.txt_devil),
                14,
                R.drawable.icon_devil, false));
        list.add(new Voice(context.getString(R.string.txt_bee),
                15,
                R.drawable.icon_bee, false));
        list.add(new Voice(context.getString(R.string.txt_echo),
                16,
                R.drawable.icon_echo, false));
        list.add(new Voice(context.getString(R.string.txt_cave),
                17,
                R.drawable.icon_cave, false));
        list.add(new Voice(context.getString(R.string.txt_ghost),
                18,
                R.drawable.icon_ghost, false));
        list.add(new Voice(context.getString(R.string.txt_dark),
                19,
                R.drawable.icon_dark, false));
        list.add(new Voice(context.getString(R.string.txt_chipmunk),
                20,
                R.drawable.icon_chipmunk, false));
        list.add(new Voice(context.getString(R.string.txt_lion),
                21,
                R.drawable.icon_lion, false));
        list.add(new Voice(context.getString(R.string.txt_old_radio),
                22,
                R.drawable.icon_old_radio, false));
        return list;
    }

    public ArrayList<Voice> getListAmbient() {
        ArrayList<Voice> list = new ArrayList<>();
        int i = 0;
        // Only this first entry uses the numbered constructor, with 0; the following entries use
        // the constructor without a number.
        list.add(new Voice(context.getString(R.string.txt_none), i++, R.drawable.icon_normal,false));
        list.add(new Voice(context.getString(R.string.txt_sea), R.drawable.icon_sea, false));
        list.add(new Voice(context.getString(R.string.txt_heavy_rain), R.drawable.icon_heavyrain, false));
        list.add(new Voice(context.getString(R.string.txt_strong_wind), R.drawable.icon_strong_wind, false));
        list.add(new Voice(context.getString(R.string.txt_summer_night), R.drawable.icon_night, false));
        list.add(new Voice(context.getString(R.string.txt_children_playing), R.drawable.icon_childrenplaying, false));
        // Bar noise and fireworks are the only ambient entries passing true as the last argument.
        list.add(new Voice(context.getString(R.string.txt_bar_noise), R.drawable.icon_bar_noise, true));
        list.add(new Voice(context.getString(R.string.txt_fireworks), R.drawable.icon_fireworks, true));
        list.add(new Voice(context.getString(R.string.txt_noisy_street), R.drawable.icon_street, false));
        list.add(new Voice(context.getString(R.string.txt_bird), R.drawable.icon_bird, false));
        list.add(new Voice(context.getString(R.string.txt_train), R.drawable.icon_train, false));
        list.add(new Voice(context.getString(R.string.txt_alarm), R.drawable.icon_alarm, false));
        return list;
    }
}
