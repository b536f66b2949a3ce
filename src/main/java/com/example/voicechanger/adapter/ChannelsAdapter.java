/*
 * Lists channel-count choices as Mono or Stereo rows in a RecyclerView and highlights the row
 * whose count equals the one saved in RecordingSharePreference. A tap reports the position and
 * count through OnChannelListener and then rebinds all rows. The highlight therefore reflects the
 * preference as it stands after the listener has run.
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
import com.example.voicechanger.model.Channels;
import com.example.voicechanger.util.RecordingSharePreference;

import java.util.List;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.RateVH> {
    private final List<Channels> channels;
    private final Context context;
    private int currentPosition = 0;

    public OnChannelListener onChannelListener;

    public ChannelsAdapter(List<Channels> array, Context context, ChannelsAdapter.OnChannelListener onChannelListener) {
        this.channels = array;
        this.context = context;
        this.onChannelListener = onChannelListener;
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
        final Channels channel = channels.get(position);
        if (channels == null) {
            return;
        }
        // Only a count of exactly 1 is labelled mono; any other value, 2 or otherwise, is labelled
        // stereo.
        if (channel.getChannel() == 1) {
            holder.tvRate.setText(R.string.txt_mono);
        } else holder.tvRate.setText(R.string.txt_stereo);

        // A fresh preference reader is made on each bind and the saved count is compared directly.
        // A saved 2 lights up the Stereo row, and a saved 1 lights up Mono.
        if (new RecordingSharePreference(context).getChannelsCount() == channel.getChannel()) {
            holder.tvRate.setBackgroundResource(R.drawable.corner_16_primary_fill);
            holder.tvRate.setTextColor(Color.WHITE);
        } else {
            holder.tvRate.setBackgroundResource(R.drawable.corner_16_gray);
            holder.tvRate.setTextColor(Color.BLACK);
        }

        // The listener is called first and a full rebind follows, so any count it stores is picked
        // up by the comparison above.
        holder.itemView.setOnClickListener(v -> {
            onChannelListener.onItemChannelClick(position, channel.getChannel());
            currentPosition = position;
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (channels != null) return channels.size();
        return 0;
    }

    public interface OnChannelListener {
        void onItemChannelClick(int position, int channel);
    }

    public class RateVH extends RecyclerView.ViewHolder{
        TextView tvRate;

        public RateVH(@NonNull View view) {
            super(view);
            tvRate = view.findViewById(R.id.tvRate);
        }
    }
}
