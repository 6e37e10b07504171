package com.caltavia.study.zgxq.acui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.util.AppUtil;
import com.caltavia.publics.util.RawTextHelper;
import com.caltavia.study.zgxq.R;

import java.io.IOException;

public class PrivacyTipsActivity extends AppCompatActivity {

    /**
     * 设置状态栏全透明
     */
    protected void setStatusBarFullTransparent() {
        // On API 21 and up, content is laid out behind a transparent status bar. On API 19–20 only
        // the translucent flag is available, and below 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before the layout is inflated.
        setStatusBarFullTransparent();
        setContentView(R.layout.act_ui_privacy_tips);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeThis();
            }
        });
        WebView xqWeb=findViewById(R.id.my_ys_webview);
        TextView txt_privacy_title=findViewById(R.id.privacy_title);
        TextView txt_privacy_copy_right=findViewById(R.id.privacy_copy_right);
        try{
            String to_str=this.getIntent().getStringExtra("tostr");
            if(to_str == null){
                to_str="";
            }
            if(to_str.equals("fwxy")){
                txt_privacy_title.setText(getResources().getText(R.string.privacy_title1));
                try {
                    // The "privacy/yhxy" asset is read as text and every "%myappname" is replaced
                    // with the app name. On a read failure the title is already set but the
                    // WebView stays blank.
                    String yhxystr = RawTextHelper.getString(this.getResources().getAssets().open("privacy/yhxy"));
                    xqWeb.loadDataWithBaseURL(null, yhxystr.replaceAll("%myappname", AppUtil.getAppName(this)), "text/html", "utf-8", null);
                } catch (IOException e) {
                    //ignore
                }
            }else if(to_str.equals("ysxy")){
                txt_privacy_title.setText(getResources().getText(R.string.privacy_title2));
                // The page name ends with the "pdd_channel" value, so each channel gets its own
                // policy page.
                xqWeb.loadUrl("http://www.privacy-host.example/ysxy/xiangqi/yy_rrxq_" + PddStar.get().gother("pdd_channel") + ".html");
            }
            String copyRightPrefix = getResources().getString(R.string.about_company_value) + "_" + PddStar.get().gother("umstatus") + "_";
            txt_privacy_copy_right.setText(copyRightPrefix + PddStar.get().gother("pdd_channel"));
        }catch (Exception e){
            System.out.println("test>>" + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Has the View-parameter signature that an XML onClick binding requires, and closes the screen
     * through the same path as back.
     */
    public void onBack(View view) {
        closeThis();
    }

    @Override
    public void onBackPressed() {
        closeThis();
    }

    /**
     * On API 21 and up, finishAfterTransition plays a return transition if one was set; older
     * versions just finish.
     */
    private void closeThis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }
}
