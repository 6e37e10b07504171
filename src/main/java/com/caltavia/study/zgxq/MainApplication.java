/*
 * Application entry that passes itself to PddStar in onCreate and pauses background music on
 * termination. initApp sets up the database, starts MyData's book load and runs the mine-data
 * task, in that order.
 */
package com.caltavia.study.zgxq;

import android.app.Application;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.db.SqlManager;
import com.caltavia.study.zgxq.db.DbConfig;
import com.caltavia.study.zgxq.task.InitMineDataTask;

public class MainApplication extends Application {
    public static void initApp() {
        //初始化数据库
        SqlManager.get().init(PddStar.get().getmApplication(), new DbConfig());
        MyData.get().loadBook(PddStar.get().getmApplication());
        new InitMineDataTask().execute();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PddStar.get().setApps(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        BgMusicManager.get().stop();
    }
}
