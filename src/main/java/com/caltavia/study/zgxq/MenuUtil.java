/*
 * Wires the shared bottom menu of an activity. Every tab is first drawn with its inactive colour
 * and icon and given a click handler that opens its screen; then the tab matching MENU_TYPE is
 * redrawn as active and loses its handler. Leaving any screen other than home finishes that
 * screen, so home stays underneath in the back stack while the other tabs replace one another.
 * Everything runs inside one try block, so a missing view or resource silently stops the rest of
 * the setup.
 */
package com.caltavia.study.zgxq;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.study.zgxq.activity.HomeActivity;
import com.caltavia.study.zgxq.activity.LearningAdvanceActivity;
import com.caltavia.study.zgxq.activity.MineActivity;
import com.caltavia.study.zgxq.activity.PracticeGameActivity;
import com.caltavia.study.zgxq.activity.VideoHomeActivity;
import com.caltavia.study.zgxq.bean.VideoBean;

import java.util.List;

public class MenuUtil {

    public static void initMenu(final Activity activity, final MENU_TYPE menu_type) {
        try {
            // When any of three channel checks on PddStar passes, the cj and dz rows are hidden,
            // leaving home, tj and my.
            boolean isEd = PddStar.get().isChannel("mi");
            if(!isEd){
                isEd = PddStar.get().isChannel("oppo");
            }
            if(!isEd){
                isEd = PddStar.get().isChannel("vivo");
            }
            if(isEd) {
                // Hidden rows still get their handlers below, but a GONE view receives no taps.
                activity.findViewById(R.id.menu_line_cj).setVisibility(View.GONE);
                activity.findViewById(R.id.menu_line_dz).setVisibility(View.GONE);
            }

            ( (TextView) activity.findViewById(R.id.menu_text_home)).setTextColor( activity.getResources().getColor(R.color.home_menu_text_no) );
            ( (TextView) activity.findViewById(R.id.menu_text_tj)).setTextColor( activity.getResources().getColor(R.color.home_menu_text_no) );
            ( (TextView) activity.findViewById(R.id.menu_text_dz)).setTextColor( activity.getResources().getColor(R.color.home_menu_text_no) );
            ( (TextView) activity.findViewById(R.id.menu_text_my)).setTextColor( activity.getResources().getColor(R.color.home_menu_text_no) );
            ( (TextView) activity.findViewById(R.id.menu_text_cj)).setTextColor( activity.getResources().getColor(R.color.home_menu_text_no) );

            ( (ImageView) activity.findViewById(R.id.menu_img_home)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_home_no));
            ( (ImageView) activity.findViewById(R.id.menu_img_tj)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_jx_no));
            ( (ImageView) activity.findViewById(R.id.menu_img_dz)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_dz_no));
            ( (ImageView) activity.findViewById(R.id.menu_img_my)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_my_no));
            ( (ImageView) activity.findViewById(R.id.menu_img_cj)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cj_no));


            // Each handler starts its screen, closes the current one unless the menu belongs to
            // home, then plays the fade and scale animation. overridePendingTransition has to
            // follow startActivity or finish to apply to that switch.
            activity.findViewById(R.id.menu_line_cj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, LearningAdvanceActivity.class);
                    activity.startActivity(intent);
                    if(!menu_type.equals(MENU_TYPE.HOME)) {
                        activity.finish();
                    }
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);

                }
            });

            activity.findViewById(R.id.menu_line_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    if(!menu_type.equals(MENU_TYPE.HOME)) {
                        activity.finish();
                    }
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });

            activity.findViewById(R.id.menu_line_tj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentVideo = new Intent(activity, VideoHomeActivity.class);
                    try {
                        // Picks a random type-4 video to open. Math.random() times the size,
                        // truncated, gives an index from 0 to size - 1, for example 0 to 4 for
                        // five videos. A null list skips the id; an empty list throws inside get,
                        // and the catch swallows it.
                        List<VideoBean> list =  MyData.get().getListVideo("4");
                        if(list != null) {
                            intentVideo.putExtra("id", list.get((int) (Math.random() * list.size())).getId());
                        }
                    } catch (Exception e) {
                    }
                    intentVideo.putExtra("video_type", "4");
                    // The screen is started whether or not an id was chosen.
                    activity.startActivity(intentVideo);
                    if(!menu_type.equals(MENU_TYPE.HOME)) {
                        activity.finish();
                    }
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });

            activity.findViewById(R.id.menu_line_dz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, PracticeGameActivity.class);
                    activity.startActivity(intent);
                    if(!menu_type.equals(MENU_TYPE.HOME)) {
                        activity.finish();
                    }
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });

            activity.findViewById(R.id.menu_line_my).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, MineActivity.class);
                    activity.startActivity(intent);
                    if(!menu_type.equals(MENU_TYPE.HOME)) {
                        activity.finish();
                    }
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });

            // The current tab's handler is cleared so that tapping it does nothing, instead of
            // starting the screen already shown.
            if(menu_type.equals(MENU_TYPE.HOME)) {
                ( (TextView) activity.findViewById(R.id.menu_text_home)).setTextColor( activity.getResources().getColor(R.color.home_menu_text) );
                activity.findViewById(R.id.menu_line_home).setOnClickListener(null);
                ( (ImageView) activity.findViewById(R.id.menu_img_home)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_home));
            }

            // For a non-null menu_type exactly one of these five blocks matches.
            if(menu_type.equals(MENU_TYPE.TJ)) {
                ( (TextView) activity.findViewById(R.id.menu_text_tj)).setTextColor( activity.getResources().getColor(R.color.home_menu_text) );
                activity.findViewById(R.id.menu_line_tj).setOnClickListener(null);
                ( (ImageView) activity.findViewById(R.id.menu_img_tj)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_jx));
            }

            if(menu_type.equals(MENU_TYPE.CJ)) {
                ( (TextView) activity.findViewById(R.id.menu_text_cj)).setTextColor( activity.getResources().getColor(R.color.home_menu_text) );
                activity.findViewById(R.id.menu_line_cj).setOnClickListener(null);
                ( (ImageView) activity.findViewById(R.id.menu_img_cj)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_cj));
            }

            if(menu_type.equals(MENU_TYPE.DZ)) {
                ( (TextView) activity.findViewById(R.id.menu_text_dz)).setTextColor( activity.getResources().getColor(R.color.home_menu_text) );
                activity.findViewById(R.id.menu_line_dz).setOnClickListener(null);
                ( (ImageView) activity.findViewById(R.id.menu_img_dz)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_dz));
            }

            if(menu_type.equals(MENU_TYPE.MY)) {
                ( (TextView) activity.findViewById(R.id.menu_text_my)).setTextColor( activity.getResources().getColor(R.color.home_menu_text) );
                activity.findViewById(R.id.menu_line_my).setOnClickListener(null);
                ( (ImageView) activity.findViewById(R.id.menu_img_my)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_my));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Names the tab of the current screen; each value selects one menu row and its active colour
     * and icon.
     */
    public enum MENU_TYPE{
        HOME , TJ , CJ , DZ , MY
    }
}
