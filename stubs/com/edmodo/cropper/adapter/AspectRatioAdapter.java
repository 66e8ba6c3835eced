/*
 * Stand-in for the cropper's aspect-ratio pieces, which the served cropper 1.0.1 lacks: a row of
 * ratios, free and fixed. See README.md.
 */
package com.edmodo.cropper.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.model.AspectRatio;

import java.util.Arrays;
import java.util.List;

public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.Holder> {

    public interface OnRatioSelectedListener {
        void onRatioSelected(AspectRatio aspectRatio);
    }

    private final List<AspectRatio> ratios = Arrays.asList(
            new AspectRatio("自由", 0, 0), new AspectRatio("1:1", 1, 1), new AspectRatio("3:4", 3, 4),
            new AspectRatio("4:3", 4, 3), new AspectRatio("9:16", 9, 16), new AspectRatio("16:9", 16, 9));
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLUE;
    private int selected;
    private OnRatioSelectedListener listener;

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void setOnRatioSelectedListener(OnRatioSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 16, 32, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(ratios.get(position).getLabel());
        view.setTextColor(position == selected ? selectedColor : normalColor);
        view.setOnClickListener(v -> {
            int previous = selected;
            selected = holder.getBindingAdapterPosition();
            notifyItemChanged(previous);
            notifyItemChanged(selected);
            if (listener != null) {
                listener.onRatioSelected(ratios.get(selected));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
