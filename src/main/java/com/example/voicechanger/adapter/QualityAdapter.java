/*
 * Lists quality options as selectable rows and reports taps through ChooseQuality. One index,
 * currentPos, marks the single highlighted row; a tap sends the position to the listener, moves
 * currentPos and rebinds every row so only the new one stays highlighted. Rows from index 2 on
 * show the premium and lock icons until BillingClientSetup reports the app as upgraded.
 */
package com.example.voicechanger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.voicechanger.R;
import com.example.voicechanger.buy_premium.BillingClientSetup;
import com.example.voicechanger.model.Quality;

import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.VoiceVH> {
    private List<Quality> qualityList;
    private Context context;
    private ChooseQuality chooseQuality;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int currentPos = 0;

    public QualityAdapter(List<Quality> qualityList, Context context, ChooseQuality chooseQuality) {
        this.qualityList = qualityList;
        this.context = context;
        this.chooseQuality = chooseQuality;
    }

    @Override
    public VoiceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quality, parent, false);
        return new VoiceVH(view);
    }

    @Override
    public void onBindViewHolder(VoiceVH holder, int position) {
        Quality quality = qualityList.get(position);
        // A null entry returns early, leaving a recycled holder showing whatever it was last bound
        // to.
        if (quality == null) {
            return;
        }
        holder.tvName.setText(quality.getName());
        holder.tvQuality.setText(quality.getQuality());
        // Indexes 0 and 1 never show the icons; for example, row 2 shows both when isUpgraded
        // returns false. The icons only mark the row: the click set below still reaches
        // chooseQuality.
        if (position > 1) {
            if (!BillingClientSetup.isUpgraded(context)) {
                holder.ivPrenium.setVisibility(View.VISIBLE);
                holder.ivLock.setVisibility(View.VISIBLE);
            } else {
                holder.ivPrenium.setVisibility(View.GONE);
                holder.ivLock.setVisibility(View.GONE);
            }
        } else {
            holder.ivPrenium.setVisibility(View.GONE);
            holder.ivLock.setVisibility(View.GONE);
        }

        // Both branches set the background and both text colours, since a recycled holder would
        // otherwise keep the previous row's look.
        if (currentPos == position) {
            holder.itemView.setBackgroundResource(R.drawable.corner_16_primary_fill);
            holder.tvName.setTextColor(Color.WHITE);
            holder.tvQuality.setTextColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.corner_16_primary);
            holder.tvName.setTextColor(Color.BLACK);
            holder.tvQuality.setTextColor(Color.BLACK);
        }

        // Example: with currentPos 0, tapping row 3 calls choose(3), sets currentPos to 3, and the
        // full rebind redraws row 0 outlined with black text and row 3 filled with white text.
        holder.itemView.setOnClickListener(view -> {
            chooseQuality.choose(position);
            currentPos = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked to read from it.
        if (qualityList != null) {
            return qualityList.size();
        }
        return 0;
    }

    public class VoiceVH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvQuality;
        ImageView ivPrenium;
        ImageView ivLock;

        public VoiceVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.qualityName);
            tvQuality = itemView.findViewById(R.id.quality);
            ivLock = itemView.findViewById(R.id.ivLock);
            ivPrenium = itemView.findViewById(R.id.ivPrenium);
        }
    }

    public interface ChooseQuality {
        void choose(int position);
    }
}
