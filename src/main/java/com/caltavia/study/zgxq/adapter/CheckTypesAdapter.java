/*
 * RecyclerView adapter for the list of lesson types, each a JSONObject with "name", "learn_index"
 * and "all_count". Rows show progress and a count, and clicks go to the AdapterClickItem
 * two-argument callback together with the clicked view. A type with no entries shows a toast on
 * click but is still passed to the callback.
 */
package com.caltavia.study.zgxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.inter.AdapterClickItem;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.study.zgxq.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckTypesAdapter extends RecyclerView.Adapter<CheckTypesAdapter.ViewHolder> {
    private List<JSONObject> checkList = new ArrayList<>();
    private int layoutResId;
    private AdapterClickItem adapterClickItem;
    private Context context;
    private int mType;

    /**
     * Clears the same list object passed to addList, so the caller's list is emptied too. There is
     * no notify call.
     */
    public void clean(){
        checkList.clear();
    }

    public CheckTypesAdapter(Context context, int layoutResId, int mType, AdapterClickItem adapterClickItem) {
        this.layoutResId = layoutResId;
        this.mType = mType;
        this.context = context;
        this.adapterClickItem = adapterClickItem;
    }

    public void addList(List<JSONObject> checkList) {
        // Keeps the caller's list without copying or notifying.
        this.checkList = checkList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            final JSONObject jsonObject = checkList.get(position);
            holder.tv_name.setText(JsonUtil.getString(jsonObject, "name", ""));
            // Both keys default to 0, which hides the progress line and takes the empty-type
            // branch below.
            int learn_index = JsonUtil.getInt(jsonObject, "learn_index", 0);
            int all_count = JsonUtil.getInt(jsonObject, "all_count", 0);
            if(learn_index>0) {
                holder.tv_learn_index.setVisibility(View.VISIBLE);
                // A finished type shows play_gdym_tips. Otherwise every "%s" in play_learning_tips
                // becomes the index; for example learn_index 5 with all_count 12 puts "5" in place
                // of "%s".
                if(learn_index==all_count){
                    holder.tv_learn_index.setText(holder.itemView.getContext().getString(R.string.play_gdym_tips));
                }else {
                    String tips = holder.itemView.getContext().getString(R.string.play_learning_tips);
                    tips=tips.replaceAll("%s",String.valueOf(learn_index));
                    holder.tv_learn_index.setText(tips);
                }
            }else{
                holder.tv_learn_index.setVisibility(View.GONE);
            }
            if(all_count>0) {
                // Shows "共N篇", for example "共12篇" for 12 entries.
                holder.tv_all_count.setText("共" + all_count + "篇");
                holder.tv_line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapterClickItem != null) {
                            adapterClickItem.onClickItem(jsonObject, v);
                        }
                    }
                });
            }else{
                // Zero or missing all_count shows the empty label; a click shows the toast, then
                // still calls the callback.
                holder.tv_all_count.setText("暂无秘籍");
                holder.tv_line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.play_no_mj),Toast.LENGTH_LONG).show();
                        if (adapterClickItem != null) {
                            adapterClickItem.onClickItem(jsonObject, v);
                        }
                    }
                });
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public int getItemCount() {
        return checkList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView tv_lock;
        private TextView tv_name;
        private TextView tv_learn_index;
        private View tv_line;
        private TextView tv_all_count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_lock = itemView.findViewById(R.id.tv_lock);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_learn_index = itemView.findViewById(R.id.tv_learn_index);
            tv_line = itemView.findViewById(R.id.tv_line);
            tv_all_count = itemView.findViewById(R.id.tv_all_count);
        }

    }
}
