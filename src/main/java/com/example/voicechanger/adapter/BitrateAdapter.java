/*
 * Shows bitrate choices as text rows in a RecyclerView and highlights the row whose value equals
 * the bitrate saved in RecordingSharePreference. Each bind reads the saved value afresh. A tap
 * first reports the choice to OnBitrateListener and then rebinds every row. The highlight
 * therefore follows whatever the preference holds once the listener has returned.
 */
package com.example.voicechanger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.voicechanger.R;
import com.example.voicechanger.model.Bitrate;
import com.example.voicechanger.util.RecordingSharePreference;

import java.util.List;

public class BitrateAdapter extends RecyclerView.Adapter<BitrateAdapter.RateVH> {
    private final List<Bitrate> bitrates;
    private final Context context;
    private int currentPosition = 0;

    public OnBitrateListener onBitrateListener;

    public BitrateAdapter(List<Bitrate> bitrates, Context context, BitrateAdapter.OnBitrateListener onBitrateListener) {
        this.bitrates = bitrates;
        this.context = context;
        this.onBitrateListener = onBitrateListener;
    }

    @NonNull
    @Override
    public RateVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rate, parent, false);
        return new RateVH(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RateVH holder, int position) {
        // A null entry returns early, so the recycled holder keeps the text and colours it was
        // last bound with.
        final Bitrate bitrate = bitrates.get(position);
        if (bitrate == null) {
            return;
        }
        // The stored value is divided by 1000 for display, e.g. 128000 / 1000 = 128, before the
        // kbps unit is appended.
        holder.tvRate.setText(bitrate.getBitrate()/1000 + " kbps");

        // Selection comes from equality with the saved preference, not from position. If no item
        // matches, every row is grey, and two equal items would both light up.
        if (new RecordingSharePreference(context).getBitrate() == bitrate.getBitrate()) {
            holder.tvRate.setBackgroundResource(R.drawable.corner_16_primary_fill);
            holder.tvRate.setTextColor(Color.WHITE);
        } else {
            holder.tvRate.setBackgroundResource(R.drawable.corner_16_gray);
            holder.tvRate.setTextColor(Color.BLACK);
        }

        // The listener runs before notifyDataSetChanged, so a value it saves is what the full
        // rebind compares against. The bind-time position stays valid because each click redraws
        // every row.
        holder.itemView.setOnClickListener(v -> {
            // The bitrate is narrowed to int for the callback.
            onBitrateListener.onItemBitrateClick(position, (int) bitrate.getBitrate());
            currentPosition = position;
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        if (bitrates != null) return bitrates.size();
        return 0;
    }

    public interface OnBitrateListener {
        void onItemBitrateClick(int position, int rate);
    }

    public class RateVH extends RecyclerView.ViewHolder{
        TextView tvRate;

        public RateVH(@NonNull View view) {
            super(view);
            tvRate = view.findViewById(R.id.tvRate);
        }
    }
}
