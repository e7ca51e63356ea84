/*
 * Hosts the content-creation screen: a ViewPager of a text page, a video page and, for users
 * allowed to add acts, an act page, kept in step with a string picker. Each page is an
 * AddPageItem. The pager adapter inflates each page's layout and hands it to that page, and the
 * activity forwards show, hide, pause, resume and back presses to the current page. An
 * AddMessageDispatcher, registered with EventBus from onCreate to onDestroy, routes events to the
 * pages and back to this activity through its parent interfaces. The activity also owns the
 * local-album panel and the cover-video panel, and runs the background media work that fills them.
 */
package com.garvinix.cn.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.add.act.AddPageAct;
import com.garvinix.cn.add.text.AddPageText;
import com.garvinix.cn.add.video.AddPageVideo;
import com.garvinix.cn.add.video.BaseScrollPickerView;
import com.garvinix.cn.add.video.StringScrollPicker;
import com.garvinix.cn.common.UserActionController;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.UIConfigManager;
import com.garvinix.cn.util.media.MediaQuery;
import com.garvinix.cn.util.media.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, BaseScrollPickerView.OnSelectedListener,
        AddParentInterface, AddParentVideoInterface {

    private Context mContext;
    private LayoutInflater mInflater;
    private AddMessageDispatcher mAddMessageDispatcher;

    private StringScrollPicker mAddStringScroll;
    private ViewPager mAddPager;
    private AddPageAdapter mAddPageAdapter;

    private AddPageVideo mAddPageVideo;
    private AddPageText mAddPageText;
    private AddPageAct mAddPageAct;

    /**
     * Page list indexed by the AddPagePos constants. It has three entries when the user may add
     * acts and two otherwise, so index 2 exists only in the first case.
     */
    private AddPageItem[] mAddPages;

    private AddChooseAlbumController mAddVideoAlbumController;
    private AddChooseVideoController mAddVideoChooseController;

    /**
     * The order must match the AddPagePos constants, because the adapter uses the same position to
     * look up both the layout and the page.
     */
    private int[] mLayoutIds = new int[]{
            R.layout.activity_add_text,
            R.layout.activity_add_video,
            R.layout.activity_add_act
    };

    private final int AddPagePosText = 0;
    private final int AddPagePosVideo = 1;
    private final int AddPagePosAct = 2;
    /**
     * Index of the active page. It starts at 0 and changes only in onPageSelected, and the pause,
     * resume and back handlers all read it.
     */
    private int mCurrentPage;

    public static final int AddVideoPermissionRequestCode = 200;
    public static final int AddExternalStoragePermissionRequestCode = 201;

    public static final int AddVideoChooseRequestCode = 202;

    private UserActionController mUserActionController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add);

        mContext = this;
        mUserActionController = UserActionController.getInstance();
        mAddMessageDispatcher = AddMessageDispatcher.getInstance();
        EventBus.getDefault().register(mAddMessageDispatcher);

        mInflater = LayoutInflater.from(AddActivity.this);

        mAddPager = findViewById(R.id.mAddPager);

        mAddPageVideo = new AddPageVideo(AddActivity.this, AddActivity.this);
        mAddPageText = new AddPageText(AddActivity.this, AddActivity.this);
        mAddPageAct = new AddPageAct(AddActivity.this, AddActivity.this);

        // Wires the dispatcher so that events reach each page and this activity's parent and
        // parent-video callbacks.
        mAddMessageDispatcher.setVideoInterface(mAddPageVideo);
        mAddMessageDispatcher.setActInterface(mAddPageAct);
        mAddMessageDispatcher.setTextInterface(mAddPageText);
        mAddMessageDispatcher.setParentInterface(this);
        mAddMessageDispatcher.setParentVideoInterface(this);

        //滚动框
        mAddStringScroll = findViewById(R.id.mAddStringScroll);
        // Capacity 2 fits the text and video labels. The act label is appended below only for
        // users with the add-act role, so the labels line up with page indices 0, 1 and 2.
        List<String> data = new ArrayList<>(2);
        data.add(getResources().getString(R.string.add_item_text));
        data.add(getResources().getString(R.string.add_item_video));

        mAddStringScroll.setCenterItemBackground(UIConfigManager.getDrawableResources(this,
                R.attr.triangleImage, R.drawable.alivc_svideo_icon_selected_indicator));

        mAddStringScroll.setOnSelectedListener(this);

        if(mUserActionController.isUserHasAddActRole()) {
            mAddPages = new AddPageItem[mLayoutIds.length];
            mAddPages[AddPagePosVideo] = mAddPageVideo;
            mAddPages[AddPagePosText] = mAddPageText;
            mAddPages[AddPagePosAct] = mAddPageAct;

            data.add(getResources().getString(R.string.add_item_act));

            mAddStringScroll.setVisibleItemCount(3);

        }else {
            mAddPages = new AddPageItem[mLayoutIds.length - 1];
            mAddPages[AddPagePosVideo] = mAddPageVideo;
            mAddPages[AddPagePosText] = mAddPageText;

            mAddStringScroll.setVisibleItemCount(2);
        }
        mAddStringScroll.setData(data);

        mAddPageAdapter = new AddPageAdapter();
        mAddPager.setAdapter(mAddPageAdapter);
        mAddPager.addOnPageChangeListener(this);
        //默认视频
        mAddPager.setCurrentItem(AddPagePosVideo);

        // Both bottom panels are controllers over views already in activity_add, and each gets
        // this activity as its callback.
        View videoChooseLayout = findViewById(R.id.mAddVideoChooseLayout);
        mAddVideoChooseController = new AddChooseVideoController(this, videoChooseLayout, this);
        View videoAlbumLayout = findViewById(R.id.mAddVideoAlbumLayout);
        mAddVideoAlbumController = new AddChooseAlbumController(this, videoAlbumLayout, this);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        switch (viewId) {

            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Hides the previously active page only when the selection actually changed, then shows the
     * new page and moves the picker to match. For example, swiping from video (1) to text (0)
     * hides mAddPages[1], shows mAddPages[0] and sets mCurrentPage to 0.
     */
    @Override
    public void onPageSelected(int i) {

        if(mCurrentPage != i) {
            AddPageItem item = mAddPages[mCurrentPage];
            item.hide();
        }

        mAddPages[i].show();

        mCurrentPage = i;
        mAddStringScroll.setSelectedPosition(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The picker's selection drives the pager, and onPageSelected moves the picker back, which
     * keeps the two in step.
     */
    @Override
    public void onSelected(BaseScrollPickerView baseScrollPickerView, int position) {
        mAddPager.setCurrentItem(position);
    }

    @Override
    public void skipToActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void skipToActivityForResult(Intent intent) {

    }

    @Override
    public void finishCurrentActivity() {
        finish();
    }

    @Override
    public void hideSoftKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes no matter which view holds
        // focus.
        imm.hideSoftInputFromWindow(AddActivity.this.getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onAddVideoAlbumUpdate() {
        mAddVideoAlbumController.updateVideoAlbum();
    }

    @Override
    public void onAddVideoAlbumVideos(final ArrayList<VideoInfo> videoInfos) {
        LogUtils.i("onAddVideoAlbumVideos");

        // Reverses the given list in place before showing it. For a list in ascending
        // date_modified order, as chooseVideo's query requests, this puts the newest videos first.
        Collections.reverse(videoInfos);
        mAddVideoAlbumController.updateVideoList(videoInfos);

        // Generates cover images off the main thread. The shown list holds these same VideoInfo
        // objects, so each event lets the UI redraw the covers filled in so far.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // notify after every 5 updated covers, and once more at the end
                int i = 0;
                for(VideoInfo info : videoInfos) {

                    info.updateCoverImg();

                    // With 12 videos, events are posted after the 5th and 10th covers and once at
                    // the end, three in all. With no videos, only the final event is posted.
                    if(++i == 5) {
                        i = 0;
                        EventBus.getDefault().post(new AddMessageEvent(
                                "add_album_video_update_succ", null));
                    }
                }
                EventBus.getDefault().post(new AddMessageEvent(
                        "add_album_video_update_succ", null));
            }
        });


    }

    @Override
    public void onAddVideoAlbumChoose(VideoInfo videoInfo) {
        // Only the file path of the chosen album video goes to the video page.
        mAddPageVideo.onChooseVideo(videoInfo.getPath());
    }

    @Override
    public void onAddVideoAlbumClose() {
        mAddPageVideo.onChooseVideoClose();
    }

    @Override
    public void onAddActRequestChooseVideoShow() {
        mAddVideoChooseController.show();
    }

    @Override
    public void onAddActRequestChooseVideoClose() {
        mAddVideoAlbumController.hide();
    }

    @Override
    public void onAddActVideoChooseRequestSucc(ArrayList<HomeVideoItem> videoItems) {

        LogUtils.i("onAddActVideoChooseRequestSucc videoItems = " + videoItems);

        mAddVideoChooseController.updateVideoList(videoItems);
    }

    @Override
    public void onAddActVideoChoose(HomeVideoItem videoItem) {
        mAddPageAct.onCoverVideoSelected(videoItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.i("onActivityResult requestCode = " + requestCode
                + " resultCode = " + resultCode);

    }

    @Override
    public void chooseVideo() {

        // Shows the album panel first, then loads its contents in the background.
        mAddVideoAlbumController.show();

        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Queries external video media with positive duration and size, ordered by
                // date_modified. The result is posted in an add_album_video_list_succ event
                // instead of being applied to views from the worker thread.
                ArrayList<VideoInfo> videos = MediaQuery.with(
                        AddActivity.this.mContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .selection("duration>0 and _size> 0")
                        .sortOrder("date_modified")
                        .build().query();

                EventBus.getDefault().post(new AddMessageEvent("add_album_video_list_succ", videos));
            }
        });


    }

    /**
     * Below Android 6.0 permissions are granted at install time, so the method returns true.
     * Otherwise, if either storage permission is missing, it requests both with the caller's
     * requestCode and returns false, and the caller should wait for the permission result rather
     * than proceed.
     */
    @Override
    public boolean checkAndApplyExternalStorage(int requestCode) {

        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readExternalStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readExternalStorage != PackageManager.PERMISSION_GRANTED || writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                permission = false;
            }
        }

        return permission;
    }

    /**
     * Returns false only on Android 6.0 or later when camera or microphone permission is missing,
     * after requesting both. On older versions it returns true whatever the checks report.
     */
    @Override
    public boolean checkAndApplyCameraAudioPermission(int requestCode) {

        int cameraState = checkSelfPermission(Manifest.permission.CAMERA);
        int audioState = checkSelfPermission(Manifest.permission.RECORD_AUDIO);

        if (cameraState != PackageManager.PERMISSION_GRANTED
                || audioState != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO}, requestCode);

                return false;
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same dispatcher object that onCreate registered, so it stops receiving
        // events once the activity is gone.
        EventBus.getDefault().unregister(mAddMessageDispatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle calls reach only the active page. Pages that are not current receive neither
        // onPause nor onResume.
        mAddPages[mCurrentPage].onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAddPages[mCurrentPage].onResume();
    }

    @Override
    public void onBackPressed() {
        // A page that returns true consumes Back. Otherwise the activity's default handling runs.
        if(mAddPages[mCurrentPage].onBackClick()) {

            return;

        }
        super.onBackPressed();
    }

    class AddPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mAddPages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The position indexes both mLayoutIds and mAddPages, so page i always gets layout i.
            // With two pages, only the text and video layouts are used.
            View view = mInflater.inflate(mLayoutIds[position], null);
            container.addView(view);
            // The page receives its freshly inflated view here, and destroyItem later releases it
            // through destroyView before the view is removed.
            mAddPages[position].initView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAddPages[position].destroyView();
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }
    }
}
