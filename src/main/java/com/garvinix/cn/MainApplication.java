/*
 * Sets up process-wide state when the application starts: keeps a static reference to itself,
 * switches Umeng analytics to automatic page collection, initialises SharedPreferenceController
 * with this context and runs the push pre-initialisation.
 */
package com.garvinix.cn;

import android.app.Application;

import com.garvinix.cn.util.SharedPreferenceController;
import com.garvinix.cn.util.helper.PushHelper;
import com.umeng.analytics.MobclickAgent;

public class MainApplication extends Application {

    private static MainApplication singleton;
    private final int DEFAULT_NOTIFICATION_NUMBER = 3;

    @Override
    public void onCreate() {
        super.onCreate();

        singleton = this;

        //设置友盟统计采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //初始化磁盘存储
        SharedPreferenceController.getInstance().init(this);

        //友盟推送预初始化
        PushHelper.preInit(this);

    }

    /**
     * Returns null until onCreate has run.
     */
    public static MainApplication getSingleton() {
        return singleton;
    }

    @Override
    public void onTerminate() {
        //一般不用,不保证被执行
        super.onTerminate();
    }
}
