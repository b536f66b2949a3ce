/*
 * Shows sample-rate choices in kHz as RecyclerView rows and highlights the row equal to the sample
 * rate saved in RecordingSharePreference. Each bind re-reads the preference. A tap reports the
 * rate through OnRateListener and then rebinds every row. The highlight moves only if the saved
 * value changed during that callback.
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
import com.example.voicechanger.model.Rate;
import com.example.voicechanger.util.RecordingSharePreference;

import java.util.List;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.RateVH> {
    private final List<Rate> rates;
    private final Context context;
    private int currentPosition = 0;
    private RecordingSharePreference sharePreference;

    public OnRateListener onRateListener;

    public RateAdapter(List<Rate> array, Context context, RateAdapter.OnRateListener onRateListener) {
        this.rates = array;
        this.context = context;
        this.onRateListener = onRateListener;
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
        // A null entry returns early, leaving the recycled holder with its previous text and
        // colours.
        final Rate rate = rates.get(position);
        if (rate == null) {
            return;
        }
        // The rate is divided by 1000 to give the kHz figure printed beside the unit.
        holder.tvRate.setText(rate.getRate()/1000 + " kHz");

        // The match is by value against the saved sample rate, not by position. With no match,
        // every row stays grey.
        if (new RecordingSharePreference(context).getSampleRate() == rate.getRate()) {
            holder.tvRate.setBackgroundResource(R.drawable.corner_16_primary_fill);
            holder.tvRate.setTextColor(Color.WHITE);
        } else {
            holder.tvRate.setBackgroundResource(R.drawable.corner_16_gray);
            holder.tvRate.setTextColor(Color.BLACK);
        }

        // Callback first, then a full rebind, so the comparison above sees whatever the listener
        // saved.
        holder.itemView.setOnClickListener(v -> {
            onRateListener.onItemRateClick(position, (int) rate.getRate());
            currentPosition = position;
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (rates != null) return rates.size();
        return 0;
    }

    /**
     * Implementers also supply keepScreenOn; row clicks in this adapter invoke only
     * onItemRateClick.
     */
    public interface OnRateListener {
        void onItemRateClick(int position, int rate);
        void keepScreenOn(boolean isChecked);
    }

    public class RateVH extends RecyclerView.ViewHolder{
        TextView tvRate;

        public RateVH(@NonNull View view) {
            super(view);
            tvRate = view.findViewById(R.id.tvRate);
        }
    }
}
