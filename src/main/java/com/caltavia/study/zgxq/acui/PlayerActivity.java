/*
 * Plays the media at the "url" extra full screen in landscape with ExoPlayer, and finishes at once
 * when the extra is missing or empty. The player control's fullscreen button is reused as a back
 * button. The player created in init is released in onDestroy.
 */
package com.caltavia.study.zgxq.acui;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.caltavia.study.zgxq.R;

public class PlayerActivity extends AppCompatActivity {
    private PlayerView playerView;
    private SimpleExoPlayer player;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag and landscape orientation are set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_player);
        initView();
        init();
    }
    private void initView(){
        playerView = findViewById(R.id.video_player);
        // The player view's control layout must contain a view with the id exo_fullscreen_button,
        // or findViewById returns null and the next line throws.
        ImageButton fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_button);
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_back));
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init(){
        String url ;
        try{
            url = getIntent().getStringExtra("url");
        }catch (Exception e){
            finish();
            url ="";
        }
        // Covers both a null and an empty extra. The early return leaves player null, which the
        // null check in onDestroy allows for.
        if(TextUtils.isEmpty(url)){
            finish();
            return;
        }

        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        // The user-agent string is built from the app and the name "ExoPlayer" and is used for
        // network requests.
        DefaultDataSourceFactory defaultDataSourceFactory=
                new DefaultDataSourceFactory(this,
                        Util.getUserAgent(this,"ExoPlayer"));
        // A progressive source reads a single media file, not an adaptive streaming manifest.
        MediaSource mediaSource =
                new ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                .createMediaSource(Uri.parse(url));
        player.prepare(mediaSource);
        // With playWhenReady set to true, playback begins on its own once enough data has been
        // buffered.
        player.setPlayWhenReady(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releasing frees the decoders and network resources, and the field is cleared so the
            // released player is not used again.
            player.release();
            player = null;
        }
    }
}
