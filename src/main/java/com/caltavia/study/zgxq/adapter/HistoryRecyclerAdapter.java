/*
 * RecyclerView adapter for watch history. Each HistoryBean row shows its title, time, type, count
 * and a Glide-loaded image. A tap opens PlayerActivity with that item's video URL in the "url"
 * extra. The list can be replaced, appended to, or released, and none of these methods notify the
 * RecyclerView.
 */
package com.caltavia.study.zgxq.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.acui.PlayerActivity;
import com.caltavia.study.zgxq.bean.HistoryBean;

import java.util.List;

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.ViewHolder> {

    /**
     * Null until setItem or addItem is called; getItemCount reports 0 while it is null.
     */
    List<HistoryBean> data;
    @NonNull
    @Override
    public HistoryRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryRecyclerAdapter.ViewHolder holder, final int position) {
        holder.title.setText(data.get(position).getTitle());
        holder.time.setText(data.get(position).getTime());
        holder.type.setText(data.get(position).getType());
        // getCount is converted with String.valueOf so setText gets text rather than an int that
        // would be read as a resource id.
        holder.count.setText(String.valueOf(data.get(position).getCount()));
        // The image is loaded by URL on every bind, with the holder's ImageView as target.
        Glide.with(holder.itemView.getContext()).load(data.get(position).getImgUrl()).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), PlayerActivity.class);
                intent.putExtra("url",data.get(position).getVideoUrl());
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();

    }

    /**
     * 添加
     */
    public void addItem(List<HistoryBean> data) {
        // The first call adopts the caller's list. Later calls append into that same list, so the
        // list first passed in grows as well.
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.addAll(data);
        }
    }

    /**
     * 设置
     */
    public void setItem(List<HistoryBean> data) {
        // Replaces the reference without copying.
        this.data = data;
    }

    /**
     * 获取
     */
    public List<HistoryBean> getData() {
        return data;
    }

    /**
     * Clears the held list in place, which also empties the caller's list, then drops the
     * reference so the count becomes 0.
     */
    void release() {
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView title;
        private TextView time;
        private TextView type;
        private TextView count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.tv_img);
            title = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.history_time);
            type = itemView.findViewById(R.id.history_type);
            count = itemView.findViewById(R.id.history_count);
        }

    }
}
