/*
 * Collects a feedback message and an optional phone number and posts them in the background to the
 * API that MyData names "feedBack", together with the appkey and channel values read from PddStar.
 * The screen draws edge to edge under a transparent status bar over a Glide-loaded background
 * image. All three exits (up arrow, back key and the back view) close with a transition.
 */
package com.caltavia.study.zgxq.acui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.get.HsGets;
import com.caltavia.study.zgxq.MyData;
import com.caltavia.study.zgxq.R;

public class FeedBackActivity extends AppCompatActivity {
    private EditText adjest_your_data;
    private EditText adjest_your_phone;
    /**
     * On Lollipop and later the layout extends under a fully transparent status bar. On KitKat the
     * bar is only made translucent, and older versions are left unchanged.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 状态栏半透明
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window flags are in place when the layout is first
        // drawn.
        setStatusBarFullTransparent();
        setContentView(R.layout.ac_ui_feed_back);
        Glide.with(this).load(getDrawable(R.drawable.bg2)).into((ImageView) findViewById(R.id.feed_back_img));
        adjest_your_data = findViewById(R.id.adjest_your_data);
        adjest_your_phone = findViewById(R.id.adjest_your_phone);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
    public void onClickSave(View view){
       try{
           // Only a non-empty message is sent; the phone field may be empty.
           if(adjest_your_data.getText().toString().length()>0){
               MyFeedBackTask myFeedBackTask = new MyFeedBackTask();
               // The arguments alternate key and value, and MyFeedBackTask passes them unchanged
               // to postReJson.
               myFeedBackTask.execute(
                       "appid",PddStar.get().gother("appkey"),
                       "channel",PddStar.get().gother("channel"),
                       "msg",adjest_your_data.getText().toString(),
                       "phone",adjest_your_phone.getText().toString());
               // The thank-you toast shows and the screen closes as soon as the task is queued;
               // the request's outcome is never checked.
               Toast.makeText(this,getString(R.string.feed_back_result),Toast.LENGTH_LONG).show();
               finish();
               overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
               return;

           }
           // Reached only when the message is empty, or not at all if an exception was swallowed
           // earlier.
           Toast.makeText(this,"请输入您的建议，或返回!",Toast.LENGTH_LONG).show();
       }catch (Exception ee){
       }
    }
    public void onBack(View view){
        closeThis();
    }
    private  void closeThis(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition();
        else {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
        }
    }
    @Override
    public void onBackPressed() {
        closeThis();
    }


    /**
     * A non-static inner class, so it can use FeedBackActivity.this as the context for HsGets.
     */
    private class MyFeedBackTask extends AsyncTask<String,Void,Void>{

        @Override
        protected Void doInBackground(String... strings) {
            HsGets hsGets = HsGets.get(FeedBackActivity.this);
            String apiURL = MyData.get().getApi("feedBack");
            // The response is not read, and the task reports nothing back to the screen.
            hsGets.postReJson(apiURL,null,strings);
            return null;
        }
    }
}
