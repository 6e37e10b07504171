/*
 * Shows a list of VideoBean items in a RecyclerView, each row inflated from the layout id given to
 * the constructor. When mType is 0, a row shows the bean's image, loaded with Glide, or a random
 * bundled icon if the URL is empty. A tap on the row's tv_line view passes the bound bean to the
 * AdapterClickItem callback. Items are only ever appended through addVideoData, which does not
 * notify the RecyclerView, so new items appear after the caller triggers a refresh.
 */
package com.caltavia.study.zgxq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavia.publics.inter.AdapterClickItem;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder>{
    private int layoutResId;
    /**
     * 0 turns on image loading in onBindViewHolder; any other value leaves the image view as
     * inflated or as a recycled row left it.
     */
    private int mType = 0;
    private Context context ;
    private AdapterClickItem adapterClickItem;
    private List<VideoBean> videoList=new ArrayList<>();

    /**
     * Placeholder pool: nextInt(images.length) picks an index from 0 to 8.
     */
    int[] images={R.drawable.xq_video_icon_1,R.drawable.xq_video_icon_2
            ,R.drawable.xq_video_icon_3,R.drawable.xq_video_icon_4
            ,R.drawable.xq_video_icon_5,R.drawable.xq_video_icon_6
            ,R.drawable.xq_video_icon_7,R.drawable.xq_video_icon_8
            ,R.drawable.xq_video_icon_9};
    public VideoListAdapter(Context context, int layoutResId, int mType,AdapterClickItem adapterClickItem) {
        this.layoutResId = layoutResId;
        this.mType = mType;
        this.context = context;
        this.adapterClickItem = adapterClickItem;
    }

    /**
     * Appends in order and keeps duplicates; getItemCount grows by data.size().
     */
    public void addVideoData(List<VideoBean> data){
        videoList.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding is caught and dropped, so a failing row stays partly bound
        // rather than stopping the list.
        try {
            VideoBean videoBean = videoList.get(position);
            holder.tv_name.setText(videoBean.getName());
            if(mType==0) {
                // getImgUrl turns null into "", so the empty check covers a missing URL too.
                if(videoBean.getImgUrl()!=null && !videoBean.getImgUrl().equals("")){
                    Glide.with(holder.itemView.getContext())
                            .load(videoBean.getImgUrl())
                            .into(holder.tv_img);
                }else {
                    // no image url: pick a random placeholder icon
                    int nums = new Random().nextInt(images.length);

                    Glide.with(holder.itemView.getContext())
                            .load(ContextCompat.getDrawable(holder.itemView.getContext(), images[nums]))
                            .into(holder.tv_img);
                }
            }

            // The listener is replaced on every bind and captures this position's bean, so a
            // recycled holder reports the item it now shows.
            holder.tv_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapterClickItem!=null){
                        adapterClickItem.onClickItem(videoBean);
                    }
                }
            });
        }catch (Exception e){
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Looks up the three views once per inflated row; the layout must hold the ids tv_line, tv_img
     * and tv_name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View tv_line;
        private ImageView tv_img;
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_line = itemView.findViewById(R.id.tv_line);
            tv_img = itemView.findViewById(R.id.tv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
