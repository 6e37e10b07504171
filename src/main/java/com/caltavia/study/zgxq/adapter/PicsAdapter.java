/*
 * ViewPager adapter for an image carousel. setData builds one ImageView per CarouselLightBean that
 * has a non-empty image URL, loads it with Glide, and hooks its click to processAction. The pager
 * then adds and removes these prebuilt views by position rather than creating new ones. A "video:"
 * action opens VideoHomeActivity, and a "play:" action opens PracticeGameActivity.
 */
package com.caltavia.study.zgxq.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.study.zgxq.activity.PracticeGameActivity;
import com.caltavia.study.zgxq.activity.VideoHomeActivity;
import com.caltavia.study.zgxq.bean.CarouselLightBean;

import java.util.ArrayList;
import java.util.List;

public class PicsAdapter extends PagerAdapter {

    /**
     * 轮播图片控件
     */
    private List<View> views = new ArrayList<>();

    private Activity mContext;

    public PicsAdapter(Activity mContext){
        this.mContext = mContext;
    }

    public int getViewSize(){
        return views.size();
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    /**
     * "video:12:abc" opens VideoHomeActivity with id 12 and video_type "abc". If the id isn't
     * an int, video_type is skipped, but the activity still starts. Other prefixes are ignored.
     */
    private void processAction(String actStr){
        try{
            if(actStr.startsWith("video:")){
                Intent intent = new Intent(mContext, VideoHomeActivity.class);
                try {
                    PdtLog.d(">>>" + actStr);
                    // "video:12" with no third part throws after "id" is already set, so id 12 is
                    // kept without video_type. In "video:12:a:b", video_type is "a".
                    String[] actions = actStr.split(":");
                    intent.putExtra("id", Integer.parseInt(actions[1]));
                    intent.putExtra("video_type",actions[2]);
                }catch (Exception e){
                    PdtLog.d(">>" + e.getMessage());
                }
                // The source extra is always HOME, whatever the action string holds.
                intent.putExtra("source", VideoHomeActivity.HOME_SOURCE.HOME);
                PdtLog.d(">>" + intent.getExtras().toString());
                mContext.startActivity(intent);
            }else if(actStr.startsWith("play:")){
                Intent intent = new Intent(mContext, PracticeGameActivity.class);
                // Everything after the five-character "play:" prefix is passed as "xqstr"; for
                // example "play:abc" gives "abc".
                intent.putExtra("xqstr",actStr.substring(5));
                mContext.startActivity(intent);
            }
        }catch (Exception e){
            //ignore
        }
    }

    /**
     *设置数据源
     */
    public void setData(List<CarouselLightBean> carouselLightBeans){
        for (final CarouselLightBean bean : carouselLightBeans) {
            // Beans with an empty image URL get no page and no click action.
            if(bean.getImgUrl().equals("")){
                continue;
            }
            ImageView imageView = new ImageView(mContext);
            // FILL_PARENT is the older name for MATCH_PARENT.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(bean.getImgUrl()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processAction(bean.getActionStr());
                }
            });
            views.add(imageView);
        }
    }
    /**
     * 获取对应位置的数据项
     *
     * @param position 位置，从0开始
     * @return 对应位置数据项
     */
    public Object getItem(int position) {
        // Returns null for positions at or past the end instead of throwing.
        return position >= getCount() ? null : views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The view is only detached from the pager; it stays in views for reuse when the page
        // comes back.
        if (position < views.size()) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // A known view returns its own index. An unknown one returns -1, which equals
        // PagerAdapter.POSITION_UNCHANGED, so the pager keeps it.
        return views.indexOf(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Returns null for out-of-range positions instead of throwing.
        if(position<views.size()) {
            View view = views.get(position);
            ((ViewPager) container).addView(view);
            return view;
        }else{
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the view itself, so an identity check is enough.
        return view == object;
    }
}
