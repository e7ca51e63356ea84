/*
 * Shows and hides the download progress panel and moves its bar. A progress of exactly 100 hides
 * the panel itself, so callers need not call hide when a download completes.
 */
package com.garvinix.cn.home;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.garvinix.cn.R;

public class AppUpdateProgressController {

    private View rootView;
    private ProgressBar mMainDownloadBar;

    public AppUpdateProgressController(Context context, View v) {
        rootView = v;
        mMainDownloadBar = v.findViewById(R.id.mMainDownloadBar);
    }

    public void updateProgress(int progress) {
        mMainDownloadBar.setProgress(progress);
        if (progress == 100) {
            hide();
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

}
