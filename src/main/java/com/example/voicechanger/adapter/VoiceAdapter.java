/*
 * Shows the voice effects as rows with an icon and a localized title, and starts a conversion when
 * one is tapped. Each bind builds the title table, takes the icon from the Voice and the title by
 * row index, and paints the row as selected or not from currentPos. A tap moves currentPos, passes
 * the Voice's name and the row's title to ConvertAudio, then rebinds all rows so just one stays
 * highlighted.
 */
package com.example.voicechanger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.voicechanger.R;
import com.example.voicechanger.model.Voice;

import java.util.List;

public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.VoiceVH> {
    private List<Voice> voiceList;
    private Context context;
    private ConvertAudio convertAudio;
    /**
     * Index of the single selected row; 0 means the first voice is highlighted before any tap.
     */
    private int currentPos = 0;

    public VoiceAdapter(List<Voice> voiceList, Context context, ConvertAudio convertAudio) {
        this.voiceList = voiceList;
        this.context = context;
        this.convertAudio = convertAudio;
    }

    @Override
    public VoiceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice, parent, false);
        return new VoiceVH(view);
    }

    @Override
    public void onBindViewHolder(VoiceVH holder, int position) {
        Voice voice = voiceList.get(position);
        // A null entry is skipped, so a recycled holder keeps its previous icon and title.
        if (voice == null) {
            return;
        }
        // Display titles are matched to rows by index, not by Voice data: row n gets titles[n]. The
        // list must keep this order and hold at most 18 items, or titles[position] throws for any row
        // past the end.
        String[] titles = {
                context.getString(R.string.txt_normal),
                context.getString(R.string.txt_boy_voice),
                context.getString(R.string.txt_girl_voice),
                context.getString(R.string.txt_speed),
                context.getString(R.string.txt_slow),
                context.getString(R.string.txt_fast),
                context.getString(R.string.txt_kid),
                context.getString(R.string.txt_chipmunk),
                context.getString(R.string.txt_bee),
                context.getString(R.string.txt_monster),
                context.getString(R.string.txt_alien),
                context.getString(R.string.txt_devil),
                context.getString(R.string.txt_karaoke),
                context.getString(R.string.txt_radio),
                context.getString(R.string.txt_telephone),
                context.getString(R.string.txt_death),
                context.getString(R.string.txt_cave),
                context.getString(R.string.txt_bass_booster)
        };
        // getImage supplies a drawable resource id, which setImageResource loads.
        holder.img.setImageResource(voice.getImage());
        holder.name.setText(titles[position]);
        // Both branches set the background because holders are recycled and would otherwise keep
        // another row's look.
        if (currentPos == position) {
            holder.itemView.setBackgroundResource(R.drawable.corner_16_primary);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.corner_16_gray);
        }
        holder.itemView.setOnClickListener(view -> {
            // Highlights the tapped row at once; the rebind below then repaints every row from the
            // new currentPos, turning the old one gray.
            holder.itemView.setBackgroundResource(R.drawable.corner_16_primary);
            currentPos = position;
            // The listener gets getVoiceName as its voicePath argument plus the same localized
            // title shown on the row; for example, tapping row 1 passes the txt_boy_voice string.
            convertAudio.convert(voice.getVoiceName(), titles[position]);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never reads from it.
        if (voiceList != null) {
            return voiceList.size();
        }
        return 0;
    }

    public class VoiceVH extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView img;

        public VoiceVH(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_voice_name);
            img = itemView.findViewById(R.id.item_voice_img);
        }
    }

    /**
     * Called once per tap from the click listener, with the voice name first and its display title
     * second.
     */
    public interface ConvertAudio {
        void convert(String voicePath, String title);
    }
}
