/*
 * Lazy singleton that builds download paths for the update package and keeps update data in
 * SharedPreferenceController. It stores the downloaded version and, for each of the two dialogs,
 * the day of month the dialog was last shown, so each dialog can be limited to once a day.
 */
package com.garvinix.cn.home;

import android.content.Context;

import com.garvinix.cn.util.SharedPreferenceController;
import com.garvinix.cn.util.Utils;

import java.io.File;
import java.util.Calendar;

public class AppUpdateManager {

    private static AppUpdateManager mInstance;

    public static AppUpdateManager getInstance() {
        if (mInstance == null)
            mInstance = new AppUpdateManager();
        return mInstance;
    }

    private AppUpdateManager() {
    }

    public String getFileDownloadDir(Context ctx) {
        File dirPath = ctx.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead; APP_DOWNLOAD_DIR_NAME is appended to whichever directory is found.
        if (dirPath != null)
            return dirPath.getAbsolutePath() + Utils.APP_DOWNLOAD_DIR_NAME;
        else
            return ctx.getFilesDir().getAbsolutePath() + Utils.APP_DOWNLOAD_DIR_NAME;
    }

    public String getFileDownloadPath(Context ctx) {
        String dirPath = getFileDownloadDir(ctx);
        // The file path is that directory plus APP_DOWNLOAD_NAME, joined with no separator added
        // here.
        return dirPath + Utils.APP_DOWNLOAD_NAME;
    }

    public void storeAppVersion(int v) {
        SharedPreferenceController.getInstance().storeInt(Utils.APP_DOWNLOAD_VERSION, v);
    }

    public int getAppVersion() {
        return SharedPreferenceController.getInstance().getInt(Utils.APP_DOWNLOAD_VERSION);
    }

    public boolean canShowUpdateDialog() {
        int day = SharedPreferenceController.getInstance().getInt(Utils.APP_UPDATE_NOTICE_DAY);
        // Only the day of month is compared: a stored 5 with today 5 gives false, and today 6
        // gives true.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return (today != day);
    }

    public boolean canShowInstallDialog() {
        int day = SharedPreferenceController.getInstance().getInt(Utils.APP_INSTALL_NOTICE_DAY);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return (today != day);
    }

    public void storeHasShowUpdateDialog() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SharedPreferenceController.getInstance().storeInt(Utils.APP_UPDATE_NOTICE_DAY, today);
    }

    public void storeHasShowInstallDialog() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SharedPreferenceController.getInstance().storeInt(Utils.APP_INSTALL_NOTICE_DAY, today);
    }
}
