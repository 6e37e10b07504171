/*
 * Shows the videos of one category in a list under a VideoView, with one selected video whose
 * title and poster fill the player area. initVideo fills the adapter from MyData and may preselect
 * a video by id, then updateVideoView paints that selection, and the play icon calls play to
 * stream it and log a history row. Tapping a list item goes through onClickItem, which swaps the
 * selection and repaints. The field videoBeanNow carries the selection between these steps, and
 * BgMusicManager is told, keyed by this class's name, to pause in onResume and to start again in
 * close and onDestroy.
 */
package com.caltavia.study.zgxq.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.inter.AdapterClickItem;
import com.caltavia.publics.util.MyDrawable;
import com.caltavia.study.zgxq.BgMusicManager;
import com.caltavia.study.zgxq.MyData;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.adapter.VideoListAdapter;
import com.caltavia.study.zgxq.bean.VideoBean;
import com.caltavia.study.zgxq.db.DbConst;
import com.caltavia.study.zgxq.db.task.InsertOperatorTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 播放小视频
 */

public class VideoHomeActivity extends AppCompatActivity implements AdapterClickItem{
    /**
     * Values a launcher may pass as the "source" extra; initVideo stores the value in home_source.
     */
    public static enum HOME_SOURCE{
        HOME,TJ
    }
    private HOME_SOURCE home_source;
    private VideoListAdapter adapter;
    private RecyclerView listView;
    private TextView  my_vv_title;
    private VideoView videoView;
    private MediaController mediaController;
    /**
     * The selected video, null until initVideo finds a matching id or the user taps a list item;
     * updateVideoView and play both check it for null before use.
     */
    private VideoBean videoBeanNow = null;
    private ImageView videoThumbView,startPlay_iv;


    private boolean isPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        listView = findViewById(R.id.listView);

        my_vv_title =  findViewById(R.id.my_vv_title);
        videoView = findViewById(R.id.video_player);
        // Puts the video surface above the rest of the window so its frames draw over sibling
        // views in the same area.
        videoView.setZOrderOnTop(true);
        startPlay_iv = findViewById(R.id.video_view_play);
        startPlay_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // play does nothing for a null selection or a non-http URL, so the play icon
                    // is hidden only when an http URL was actually handed to the player.
                    try {
                        play();
                        if(videoBeanNow!=null&&videoBeanNow.getVideoUrl().startsWith("http")){
                            startPlay_iv.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }
        });
        // Item taps are routed back through this::onClickItem, which is how a list selection
        // reaches videoBeanNow.
        adapter = new VideoListAdapter(this,R.layout.item_recommend,0,this::onClickItem);



        // A span count of 1 turns the grid into a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);
        // Turns off nested scrolling so the list does not pass its scroll to an enclosing
        // scrolling parent.
        listView.setNestedScrollingEnabled(false);
        // Order matters: the adapter must exist before initVideo adds data to it, and initVideo
        // must set videoBeanNow before updateVideoView reads it.
        initVideo();
        updateVideoView();
        loadBls();
    }

    //点击返回键回到主页并结束当前activity
    @Override
    public void onBackPressed() {
        close();
    }

    public void reBack(View view){
        close();
    }
    /**
     * Errors from the music manager are swallowed so that the return to HomeActivity still
     * happens.
     */
    private void close(){
        try{
            BgMusicManager.get().inStart(this.getClass().getName());
        }catch (Exception ex){}

        startActivity(new Intent(this, HomeActivity.class));
        finish();
        // Called right after finish so this exit uses the fade and scale animations instead of the
        // default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
    }

    @Override
    public void onClickItem(Object item, View... views) {
        try {
            // A non-VideoBean item throws ClassCastException, which the empty catch swallows, so
            // the previous selection and view stay unchanged.
            videoBeanNow = (VideoBean) item;
            // Stops the old stream so the new selection shows its poster and play icon rather than
            // the previous video.
            if (videoView.isPlaying()){
                videoView.stopPlayback();
            }
            updateVideoView();
        }catch (Exception ex){}
    }
    /**
     * Only pauses the music for http URLs; it does not start playback itself.
     */
    private void playVideo(String url){
        try{
            if(url.startsWith("http")){
                BgMusicManager.get().inPause(this.getClass().getName());
            }
        }catch (Exception e){}
    }
    @Override
    protected void onPause() {
        super.onPause();

        // myPause holds no work here; the music is handled in myResume, close and onDestroy.
        myPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        myResume();
    }

    /**
     * Reads the "source", "id" and "video_type" extras. An id of 0 (the default) preselects
     * nothing, and the first video with a matching id wins. If no video matches, videoBeanNow
     * stays null and the type "1" heading is empty.
     */
    private void initVideo(){
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        String video_type="";
        Intent it = getIntent();
        if(it != null){
            // getSerializableExtra returns null when no "source" extra was sent, so home_source
            // can be null.
            home_source = (HOME_SOURCE) getIntent().getSerializableExtra("source");
            int videoId = getIntent().getIntExtra("id",0);
            video_type = getIntent().getStringExtra("video_type");
            // A null list leaves the adapter empty and the selection null.
            List<VideoBean> videoBeans = MyData.get().getListVideo(video_type);
            if(videoBeans!= null){
                adapter.addVideoData(videoBeans);
                adapter.notifyDataSetChanged();
                if(videoId>0){
                    for(VideoBean v:videoBeans){
                        if(v.getId()==videoId){
                            videoBeanNow = v;
                            break;
                        }
                    }
                }
            }
        }
        // Type "1" shows the selected video's name, type "4" shows a fixed heading, and any other
        // type leaves the layout's own text.
        TextView tx = findViewById(R.id.video_recycler_view_text_tv);
        if(video_type.equals("1")){
            tx.setText(videoBeanNow!=null&&videoBeanNow.getName()!=null?videoBeanNow.getName():"");
        }else if(video_type.equals("4")){
            tx.setText("名师教学");
        }
    }

    private void updateVideoView(){
        // Every repaint shows the play icon again, so a newly selected video needs another tap
        // before it plays.
        startPlay_iv.setVisibility(View.VISIBLE);
        if(videoBeanNow!=null && !videoBeanNow.getName().equals("")){
            my_vv_title.setText(videoBeanNow.getName());
        }else{
            my_vv_title.setText("");
        }
        if(videoBeanNow!=null){
            // With an http image URL the poster comes from that image; otherwise Glide decodes a
            // frame at time 0 from the video URL itself, centre-cropped.
            if(videoBeanNow.getImgUrl().startsWith("http")){
                // A CustomTarget is used because the drawable becomes the VideoView's background
                // rather than an ImageView's image. The empty onLoadCleared leaves the last
                // background in place.
                Glide.with(this).load(videoBeanNow.getImgUrl()).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        videoView.setBackground(resource);
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }else{
                RequestOptions requestOptions
                        = new RequestOptions()
                        .frame(0)
                        .centerCrop();
                Glide.with(this).setDefaultRequestOptions(requestOptions).load(videoBeanNow.getVideoUrl()).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        videoView.setBackground(resource);
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }

        }
    }
    /**
     * Sets the URI, stops any running playback, starts the video, and then queues an
     * InsertOperatorTask whose arguments alternate column name and value. An exception anywhere is
     * swallowed, so a failed start also logs no history row.
     */
    private void play(){
        try{
            if(videoBeanNow!= null && videoBeanNow.getVideoUrl().startsWith("http")){
                Log.d("TAG", "play: " + Uri.parse(videoBeanNow.getVideoUrl()));
                videoView.setVideoURI(Uri.parse(videoBeanNow.getVideoUrl()));
                if (videoView.isPlaying()){
                    videoView.stopPlayback();
                }
                videoView.start();
                // The zero-padded "yyyy-MM-dd HH:mm:ss" text sorts in time order, which the
                // history screen's "order by entime" depends on. view_count is always written as 1
                // per play.
                new InsertOperatorTask(DbConst.TABLE_HIS_NAME, null).execute("entime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                        , "type", videoBeanNow.getTypenum(), "name", videoBeanNow.getName(), "urlstr", videoBeanNow.getVideoUrl()
                        , "img_url_str", videoBeanNow.getImgUrl(), "view_count", 1);
            }
        }catch (Exception ee){
        }
    }

    /**
     * Sets the thumbnail, sets the title, and for a video whose isLock is "1" opens the unlock
     * dialog when checkLock says it is still locked. The fallback icon name comes from
     * (int)(Math.random()*4)+1, a value from 1 to 4; for example 0.73*4 = 2.92 gives 2, then 3, so
     * the name is "xq_video_icon_3".
     */
    private void playPreview(){

        try{
            if(videoBeanNow!= null && videoBeanNow.getVideoUrl().startsWith("http")){
                if (videoBeanNow.getImgUrl().startsWith("http")){
                    Glide.with(this).load(videoBeanNow.getImgUrl()).into(videoThumbView);
                }
                else{
                    int imgId = MyDrawable.getResourceId(this,"xq_video_icon_"+((int)(Math.random()*4)+1));
                    videoThumbView.setImageDrawable(getResources().getDrawable(imgId));
                }
                if(!videoBeanNow.getName().equals("")){
                    my_vv_title.setText(videoBeanNow.getName());
                }else{
                    my_vv_title.setText("");
                }

                if(videoBeanNow.getIsLock().equals("1")){
                    if(checkLock("K"+videoBeanNow.getId())){
                        unLock();
                    }
                }
            }

        }catch (Exception ee){

        }
    }

    /**
     * Returns false when PddStar's isad is false. Otherwise it returns true unless the value
     * stored under the key is "1". For a video with id 12 the key is "K12", which unLock's task
     * sets to "1".
     */
    private boolean checkLock(String key){

        if(!PddStar.get().isad()){
            return false;
        }
        return !PddStar.get().gother(key).equals("1");
    }
    /**
     * Shows a dialog with a back button, which only dismisses it, and a watch button. The watch
     * button stores "1" under "K"+id through PddStar in the background, then dismisses the dialog
     * and starts the video.
     */
    private void unLock(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dlg_unlock_video,null);
        builder.setView(contentView);
        AlertDialog dialog = builder.show();
        contentView.findViewById(R.id.ad_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.bt_watch).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((Button)v).setText("正在加载广告中....");
                // doInBackground runs off the main thread for the PddStar save, and onPostExecute
                // runs on the main thread, so the view calls there are allowed.
                new AsyncTask<Object,Void,Void>(){
                    @Override
                    protected Void doInBackground(Object... objects) {
                        try{
                            PddStar.get().set("K"+videoBeanNow.getId(),"1");
                            PddStar.get().save(VideoHomeActivity.this);
                        }catch (Exception ee){

                        }
                        // A failed save is swallowed, and onPostExecute still dismisses the dialog
                        // and plays the video.
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void unused) {
                        super.onPostExecute(unused);
                        dialog.dismiss();
                        // Starts playback directly instead of through play, so no history row is
                        // written on this path.
                        videoView.setVideoURI(Uri.parse(videoBeanNow.getVideoUrl()));
                        videoView.start();
                    }
                }.execute();

            }
        });

    }

    private void loadBls(){

    }
    public void myPause(){

    }
    public void myResume(){
        try{
            // Runs on every return to the foreground, so the music is paused again after it was
            // started elsewhere.
            BgMusicManager.get().inPause(this.getClass().getName());
        }catch (Exception e){}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restarts the music keyed by this class's name; unlike close, this call is not wrapped in
        // a try.
        BgMusicManager.get().inStart(this.getClass().getName());
        if(videoView!= null){
            videoView.stopPlayback();
        }

        if(mediaController!= null){
            mediaController = null;
        }
    }
}
