package com.garvinix.cn.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.garvinix.cn.login.LoginActivity;

/**
 * Base of the app's screens: login check, runtime permission requests and keyboard hiding.
 */
public class BaseActivity extends AppCompatActivity {
    /** Set while a publish request runs, so a second tap is ignored. */
    protected boolean mIsProcessing = false;

    /**
     * True when a user is logged in; otherwise opens the login page and returns false.
     */
    public boolean checkAndHandleUserLogin(Context context) {
        if (GlobalStatus.mLoginStatus)
            return true;
        requestLoginPage(context);
        return false;
    }

    /**
     * Opens LoginActivity; its result comes back under request code 5.
     */
    public boolean requestLoginPage(Context context) {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, 5);
        return false;
    }

    /**
     * True when storage read and write are granted; otherwise asks for them under requestCode and
     * returns false.
     */
    public boolean checkAndApplyExternalStorage(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (read != PackageManager.PERMISSION_GRANTED || write != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * True when camera and microphone are granted; otherwise asks for them under requestCode and
     * returns false.
     */
    public boolean checkAndApplyCameraAudioPermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int camera = checkSelfPermission(Manifest.permission.CAMERA);
            int audio = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (camera != PackageManager.PERMISSION_GRANTED || audio != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO}, requestCode);
                return false;
            }
        }
        return true;
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
