/*
 * RecyclerView adapter for a list of levels stored as JSONObjects. Each row shows the "name" and
 * either a lock icon or a status text. The status compares the row's "nums" with "learn_index" of
 * the type currently selected in MyData. Row clicks hand the row's JSONObject to the
 * AdapterClickItem callback.
 */
package com.caltavia.study.zgxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.inter.AdapterClickItem;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.study.zgxq.MyData;
import com.caltavia.study.zgxq.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CgListAdapter extends RecyclerView.Adapter<CgListAdapter.ViewHolder> {

    /**
     * Replaced wholesale by addCgList; the adapter keeps the caller's list itself.
     */
    private List<JSONObject> cgList = new ArrayList<>();
    private int layoutResId;
    private AdapterClickItem adapterClickItem;
    private Context context;
    private int mType;

    public CgListAdapter(Context context, int layoutResId, int mType, AdapterClickItem adapterClickItem) {
        this.layoutResId = layoutResId;
        this.mType = mType;
        this.context = context;
        this.adapterClickItem = adapterClickItem;
    }

    public void addCgList(List<JSONObject> cgList) {
        // Does not notify; the caller must call notifyDataSetChanged after setting the list.
        this.cgList = cgList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            final JSONObject jsonObject = cgList.get(position);
            holder.tv_name.setText(JsonUtil.getString(jsonObject, "name", ""));
            // A missing "learn_index" falls back to -1, so no level with nums 0 or more counts as
            // done.
            JSONObject typeBean = MyData.get().getNowCheckTypeBean();
            int nums = JsonUtil.getInt(jsonObject, "nums", 0);
            // "is_lock" defaults to 1, so a missing key shows the row as locked. Unlocked rows
            // with learn_index 3: nums 3 shows play_gdym_tips, and nums 4 shows play_enten_tips.
            if (JsonUtil.getInt(jsonObject, "is_lock", 1) == 0) {
                holder.tv_lock.setVisibility(View.GONE);
                if (nums <= JsonUtil.getInt(typeBean, "learn_index", -1)) {
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_status.setText(holder.itemView.getContext().getString(R.string.play_gdym_tips));
                } else {
                    holder.tv_status.setVisibility(View.VISIBLE);
                    holder.tv_status.setText(holder.itemView.getContext().getString(R.string.play_enten_tips));
                }
            } else {
                holder.tv_status.setVisibility(View.GONE);
                holder.tv_lock.setVisibility(View.VISIBLE);
            }
            // The listener is set on locked rows too, so the callback must check "is_lock" itself.
            holder.tv_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterClickItem != null) {
                        adapterClickItem.onClickItem(jsonObject);
                    }
                }
            });
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public int getItemCount() {
        return cgList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView tv_lock;
        private TextView tv_name;
        private TextView tv_status;
        private View tv_line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_lock = itemView.findViewById(R.id.tv_lock);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_line = itemView.findViewById(R.id.tv_line);
        }

    }
}
