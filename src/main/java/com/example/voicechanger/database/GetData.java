/*
 * Builds media lists from the device MediaStore and from app folders, plus two fixed option lists
 * for voices and ambient effects. getTracks reads every external audio row and keeps those that
 * pass addList's duration range. It then appends the files that getListStudio finds in the two
 * folders given by GetFileConvert and sorts the combined list newest-modified first. The fields
 * listTracks and listStudio are replaced on each call, so addList only works while getTracks is
 * filling listTracks. getAllVideo reads the MediaStore video table, while getListVideoConvert just
 * lists a directory.
 */
package com.example.voicechanger.database;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Log;

import com.example.voicechanger.R;
import com.example.voicechanger.model.Tracks;
import com.example.voicechanger.model.Voice;
import com.example.voicechanger.util.GetFileConvert;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetData {
    private Context context;
    private List<Tracks> listTracks;
    private List<Tracks> listStudio;
    /**
     * Used only by getAllVideo, so videos come back newest DATE_ADDED first.
     */
    private String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";
    String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    private String[] projection = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
    };
    /**
     * The context serves the content resolver queries, string resources and the GetFileConvert
     * folder lookups.
     */
    public GetData(Context context) {
        this.context = context;
    }

    /**
     * Method lấy danh sách các bản nhạc theo thời gian
     */
    public List<Tracks> getTracks() {
        listTracks = new ArrayList<>();
        // Null projection, selection and sort order return every column of every external audio
        // row with no filtering; the order here does not matter because the list is re-sorted
        // below.
        Cursor musicCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // moveToFirst is false on an empty cursor, so the loop is skipped, yet the cursor is still
        // closed below.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int pathColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int durationColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            do {
                String titleName = musicCursor.getString(titleColumn);
                String pathName = musicCursor.getString(pathColumn);
                Long duration = musicCursor.getLong(durationColumn);
                // Blank or whitespace-only titles get the localized placeholder; both branches
                // still pass through addList, so the duration range applies either way.
                if(titleName.trim().equals("")){
                    titleName = context.getString(R.string.txt_sound_no_title);
                    addList(titleName,pathName,duration);
                }else{
                    addList(titleName,pathName,duration);
                }

                Log.d("====>345345", "getTracks: "+titleName+"//"+pathName+"//"+duration);
            } while (musicCursor.moveToNext());
        }
        if (musicCursor != null) {
            musicCursor.close();
        }
        // Folder files are appended without addList, so the 1 to 1500000 ms range is not applied
        // to them.
        listTracks.addAll(getListStudio(new GetFileConvert(context).getFolderStudio()));
        listTracks.addAll(getListStudio(new GetFileConvert(context).getFolderRecordAndText()));
        // Sorting after merging interleaves MediaStore tracks and folder files by file
        // modification time rather than keeping the two groups apart.
        Collections.sort(listTracks, new Comparator<Tracks>() {
            @Override
            public int compare(Tracks o1, Tracks o2) {
                // The sign of o2 minus o1 sets the order. If o1 was modified at 2000 and o2 at
                // 1000, x is -1000, -1 is returned and o1 comes first, which gives newest first. A
                // missing file reports 0 and so sorts last.
                long x = new File(o2.getPath()).lastModified() - new File(o1.getPath()).lastModified();
                if (x > 0) {
                    return 1;
                } else if (x == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return listTracks;
    }

    /**Method cắt
     * lấy ra danh sách các bản nhạc cắt
     */
    public List<Tracks> getListStudio(File directory) {
        listStudio = new ArrayList<>();
        File[] files = directory.listFiles(); // This stores all the files from a directory in an array of files
        // listFiles returns null when the directory can't be read


        if (files == null) {
            return listStudio;
        }
        // Each file is handled in its own try, so a file that cannot be read is skipped and the
        // loop goes on with the rest.
        for (int i = 0; i < files.length; i++) //going through all the files
            try {
                String path = files[i].getPath();
                String name = files[i].getName();
                // A new retriever is made for each file and released even if setDataSource or
                // parseLong throws.
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                long duration;
                try {
                    metadataRetriever.setDataSource(path);
                    // If the duration key is absent, extractMetadata can return null and parseLong
                    // then throws NumberFormatException, an IllegalArgumentException caught below,
                    // and the file is left out of the list.
                    duration = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    metadataRetriever.release();
                }
                Log.d("Files", "Path: " + path+"//" +name +"//"+ duration);
                listStudio.add(new Tracks(name, path, duration));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        // Sort
        Collections.sort(listStudio, new Comparator<Tracks>() {
            @Override
            public int compare(Tracks o1, Tracks o2) {
                long x = new File(o2.getPath()).lastModified() - new File(o1.getPath()).lastModified();
                if (x > 0) {
                    return 1;
                } else if (x == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return listStudio;
    }


    /**
     * Method lấy ra video
     */
    public ArrayList<File> getAllVideo() {
        ArrayList<File> list = new ArrayList<>();
        File file;
        String[] proj = {MediaStore.Video.Media.DATA};
        // Only the DATA path column is fetched, and the DATE_ADDED descending order from the query
        // is kept in the returned list.
        Cursor curVideo = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, sortOrder);
        if (curVideo != null) {
            while (curVideo.moveToNext()) {
                String data = curVideo.getString(curVideo.getColumnIndex(MediaStore.Video.Media.DATA));
                file = new File(data);
                long fileSize = file.length();
                // length() is 0 both for empty files and for paths that no longer exist, so both
                // are dropped.
                if (fileSize != 0) {
                    list.add(new File(data));
                }
            }
            curVideo.close();
        }
        return list;
    }


    /**
     * Method lấy ra video đã tách từ video
     */
    public List<File> getListVideoConvert(File directory){
        List<File> list = new ArrayList<>();
        // Every entry is returned with no type filter, including subdirectories; a missing or
        // unreadable directory yields an empty list.
        File[]files = directory.listFiles();
        if (files == null) {
            return list;
        }
        for (int i = 0; i < files.length; i++) //going through all the files
            try {
               list.add(files[i]);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Newest modification time sorts first. For example, o1 at 500 and o2 at 900 give
                // x = 400, so 1 is returned and o2 goes ahead of o1.
                long x=  o2.lastModified() -o1.lastModified();
                if(x > 0){
                    return 1;
                } else if(x == 0){
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        return list;
    }
    // Only keeps tracks whose duration lies between 1 and 1500000 ms
    private void addList(String titleName,String pathName, Long duration){
        // The range is inclusive. A 0 ms track is dropped by the second branch, 1500000 ms is kept
        // and 1500001 ms is dropped by the last branch.
        if(duration >=1 && duration <=1500000){
            listTracks.add(new Tracks(titleName,pathName,duration));
        }else if(duration <1){
            Log.d("=====>@#4234234", "addList:min 1 ");
        }else{
            Log.d("=====>@#4234234", "addList:max 1200000 ");
        }

    }
    /**
     * Trả về danh sách các giọng nói
     */
    public ArrayList<Voice> getListVoice() {
        // List order fixes each voice's position. The third argument is true only for karaoke,
        // telephone, robot and under water.
        ArrayList<Voice>voices = new ArrayList<>();
        voices.add(new Voice(context.getString(R.string.txt_normal),R.drawable.icon_normal,false));
        voices.add(new Voice(context.getString(R.string.txt_zombie),R.drawable.icon_allien,false));
        voices.add(new Voice(context.getString(R.string.txt_girl),R.drawable.icon_girl,false));
        voices.add(new Voice(context.getString(R.string.txt_woman),R.drawable.icon_woman,false));
        voices.add(new Voice(context.getString(R.string.txt_boy),R.drawable.icon_boy,false));
        voices.add(new Voice(context.getString(R.string.txt_man),R.drawable.icon_man,false));
        voices.add(new Voice(context.getString(R.string.txt_baby),R.drawable.icon_baby,false));
        voices.add(new Voice(context.getString(R.string.txt_fan),R.drawable.icon_fan,false));
        voices.add(new Voice(context.getString(R.string.txt_karaoke),R.drawable.icon_music,true));
        voices.add(new Voice(context.getString(R.string.txt_bass_booster),R.drawable.icon_bassbooster,false));
        voices.add(new Voice(context.getString(R.string.txt_telephone),R.drawable.icon_call,true));
        voices.add(new Voice(context.getString(R.string.txt_robot),R.drawable.icon_robot,true));
        voices.add(new Voice(context.getString(R.string.txt_under_water),R.drawable.icon_underwater,true));
        voices.add(new Voice(context.getString(R.string.txt_alien),R.drawable.icon_allien,false));
        voices.add(new Voice(context.getString(R.string.txt_devil),R.drawable.icon_devil,false));
        voices.add(new Voice(context.getString(R.string.txt_bee),R.drawable.icon_bee,false));
        voices.add(new Voice(context.getString(R.string.txt_echo),R.drawable.icon_echo,false));
        voices.add(new Voice(context.getString(R.string.txt_cave),R.drawable.icon_cave,false));
        voices.add(new Voice(context.getString(R.string.txt_ghost),R.drawable.icon_ghost,false));
        return voices;
    }

    /**
     * Trả về danh sách hiệu ứng
     */
    public ArrayList<Voice> getListAmbient() {
        // The none entry comes first with the normal icon. The third argument is true only for bar
        // noise and fireworks.
        ArrayList<Voice>ambient = new ArrayList<>();
        ambient.add(new Voice(context.getString(R.string.txt_none),R.drawable.icon_normal,false));
        ambient.add(new Voice(context.getString(R.string.txt_sea),R.drawable.icon_sea,false));
        ambient.add(new Voice(context.getString(R.string.txt_heavy_rain),R.drawable.icon_heavyrain,false));
        ambient.add(new Voice(context.getString(R.string.txt_strong_wind),R.drawable.icon_strong_wind,false));
        ambient.add(new Voice(context.getString(R.string.txt_summer_night),R.drawable.icon_night,false));
        ambient.add(new Voice(context.getString(R.string.txt_children_playing),R.drawable.icon_childrenplaying,false));
        ambient.add(new Voice(context.getString(R.string.txt_bar_noise),R.drawable.icon_bar_noise,true));
        ambient.add(new Voice(context.getString(R.string.txt_fireworks),R.drawable.icon_fireworks,true));
        ambient.add(new Voice(context.getString(R.string.txt_noisy_street),R.drawable.icon_street,false));
        ambient.add(new Voice(context.getString(R.string.txt_bird),R.drawable.icon_bird,false));
        ambient.add(new Voice(context.getString(R.string.txt_train),R.drawable.icon_train,false));
        ambient.add(new Voice(context.getString(R.string.txt_alarm),R.drawable.icon_alarm,false));
        return ambient;
    }
}
