/*
 * Shows the app version and three links: a privacy page opened with a shared-element transition,
 * an email compose screen, and the official website. The toolbar's up arrow and goToNext both pick
 * between a scene transition on Lollipop and later and a plain start with custom animations on
 * older systems.
 */
package com.caltavia.study.zgxq.acui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caltavia.publics.util.AppUtil;
import com.caltavia.study.zgxq.R;

public class AboutActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView my_ver_show = findViewById(R.id.my_ver_show);
        // Prefixes the installed version name, so a version name of "1.2" shows as "版本:V1.2".
        my_ver_show.setText("版本:V"+AppUtil.getAppVersionName(this));
        toolbar = findViewById(R.id.about_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View my_info_yszc = findViewById(R.id.my_info_yszc);
        my_info_yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the extra "tostr" = "ysxy" and uses "mine_ysxy" as the shared-element name
                // for the tapped row.
                goToNext(my_info_yszc,PrivacyTipsActivity.class,"mine_ysxy","tostr","ysxy");
            }
        });
        findViewById(R.id.about_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // ACTION_SENDTO with a mailto URI offers only email apps; the same address is
                    // also put into CC.
                    Uri uri = Uri.parse("mailto:"+getString(R.string.about_contact_value));
                    String[] email = {getString(R.string.about_contact_value)};
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra(Intent.EXTRA_CC, email); // 抄送人
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }catch (Exception e){
                }
            }
        });
        findViewById(R.id.about_website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Uri uri = Uri.parse("http://"+getString(R.string.about_official_website_value));
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }catch (Exception e){
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finishAfterTransition lets the shared element animate back to the screen that opened
            // this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                finishAfterTransition();
            else {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The datas are read as key and value pairs, because the loop advances i once in the body and
     * once in the header. For ("tostr","ysxy"), i = 0 puts tostr→ysxy, then i becomes 2 and the
     * loop ends. An odd count reads past the end, and the caught exception keeps the pairs added
     * before it.
     */
    private void goToNext(View imgView, Class classToGo, String transitionName, String... datas){
        Intent intent = new Intent(this, classToGo);
        try {
            for (int i = 0; i < datas.length; i++) {
                intent.putExtra(datas[i], datas[++i]);
            }
        } catch (Exception ex) {
        }
        boolean isGoNormal=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The target layout needs a view with the same transitionName for the shared-element
            // animation to match.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, imgView, transitionName);
            startActivity(intent, options.toBundle());
        } else {
            isGoNormal=true;
        }
        if (isGoNormal){
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
        }
    }
}
