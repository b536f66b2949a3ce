/*
 * Lists the device's audio tracks and opens the voice-effect screen for the one the user taps.
 * Creating the view registers onSearch with the host activity, which must be an OpenAudioActivity
 * because getContext() is cast to it, and then asks for storage permission. A granted permission
 * or a refresh runs ImportFileAudio, which loads tracks through GetData off the UI thread and then
 * rebuilds the list. The fragment's list field holds the last loaded tracks, and search filters
 * that field without reloading. A tap first asks for voice permission and only then starts
 * AudioVoiceEffectActivity with the file path.
 */
package com.example.voicechanger.screen.open_audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.voicechanger.R;
import com.example.voicechanger.adapter.TracksAdapter;
import com.example.voicechanger.call_back.FragmentRefresh;
import com.example.voicechanger.call_back.FragmentSearch;
import com.example.voicechanger.call_back.OnItemAudioClickListener;
import com.example.voicechanger.database.GetData;
import com.example.voicechanger.database.model.Media;
import com.example.voicechanger.model.Tracks;
import com.example.voicechanger.screen.recording.RecorderActivity;
import com.example.voicechanger.util.CheckPermission;

import java.util.ArrayList;
import java.util.List;

public class TracksAudioFragment extends Fragment implements OnItemAudioClickListener, FragmentRefresh, FragmentSearch, CheckPermission.HandleEventCheckPermission {
    private List<Tracks> list;
    private RecyclerView rvTracks;
    private TracksAdapter tracksAdapter;
    private ViewGroup layoutNotFound, layoutLoadingFiles;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewCurrent = inflater.inflate(R.layout.fragment_tracks_audio, container, false);
        context = getActivity();
        ((OpenAudioActivity) getContext()).initSearchListener(this::onSearch);
        rvTracks = viewCurrent.findViewById(R.id.rv_tracksAudio);
        layoutNotFound = viewCurrent.findViewById(R.id.layout_goto_record);
        layoutLoadingFiles = viewCurrent.findViewById(R.id.layout_loading_file);
        // The first load starts from whenPermissionGranted once storage permission is granted, not
        // from the view setup itself.
        new CheckPermission(requireActivity()).checkPermissionStorage(this);
        return viewCurrent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In the empty-state layout only the record shortcut stays visible, and it opens
        // RecorderActivity.
        layoutNotFound.findViewById(R.id.tvGoToOpenAudio).setVisibility(View.GONE);
        layoutNotFound.findViewById(R.id.tvGoToRecord).setOnClickListener(view1 -> {
            startActivity(new Intent(context, RecorderActivity.class));
        });
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, so search results and
     * reloads both swap the whole adapter. Each Tracks becomes a Media with the fixed value 1 and
     * two empty strings in its last fields.
     */
    private void setRV(List<Tracks> list) {
        // The live TracksAdapter lists Media and reports a tap with the duration too.
        List<Media> mediaList = new ArrayList<>();
        for (Tracks tracks : list) {
            mediaList.add(new Media(tracks.getTitle(), tracks.getPath(), tracks.getDuration(), 1, "", ""));
        }
        // The duration reported with a tap is dropped, and only the path reaches onItemClickAudio.
        tracksAdapter = new TracksAdapter(mediaList, (path, duration) -> onItemClickAudio(path));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        rvTracks.setLayoutManager(layoutManager);
        rvTracks.setAdapter(tracksAdapter);
    }

    @Override
    public void refresh() {
        // Each refresh starts a new task, which clears list and reloads it from scratch.
        new ImportFileAudio().execute();
    }

    @Override
    public void whenPermissionGranted() {
        new ImportFileAudio().execute();
    }

    @Override
    public void onSearch(String query) {
        List<Tracks> listSearch = new ArrayList<>();
        // list is still null only before the first task's onPreExecute, and then the search does
        // nothing.
        if (list == null) return;
        for (Tracks tracks : list) {
            // The match is a case-sensitive substring test, so "rec" matches "my rec" but not "Rec
            // 1". An empty query matches every title.
            if (tracks.getTitle().contains(query)) {
                listSearch.add(tracks);
            }
        }
        setRV(listSearch);
    }


    @SuppressLint("StaticFieldLeak")
    public class ImportFileAudio extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            list = new ArrayList<>();
            layoutLoadingFiles.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            setRV(list);
            // An empty result shows the record shortcut in place of the list.
            if (list.size() == 0) {
                layoutNotFound.setVisibility(View.VISIBLE);
            } else {
                layoutNotFound.setVisibility(View.GONE);
            }
            layoutLoadingFiles.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GetData getData;
            // If GetData throws, the exception is ignored and list keeps the empty list from
            // onPreExecute, so the empty-state layout appears.
            try {
                getData = new GetData(context);
                list = getData.getTracks();
            } catch (Exception e) {
            }
            return null;
        }
    }

    @Override
    public void onItemClickAudio(String path) {
        // The effect screen starts only when voice permission is granted, and the path travels in
        // the "TRACKS" extra.
        new CheckPermission(context).checkPermissionVoice(new CheckPermission.HandleEventCheckPermission() {
            @Override
            public void whenPermissionGranted() {
                Intent intent = new Intent(context, AudioVoiceEffectActivity.class);
                intent.putExtra("TRACKS", path);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        // Registers onSearch with the host again on every resume, as onCreateView does.
        super.onResume();
        ((OpenAudioActivity) getContext()).initSearchListener(this::onSearch);
    }
}
