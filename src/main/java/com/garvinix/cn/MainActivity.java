/*
 * Runs the app's main screen: a four-page ViewPager whose pages are built and driven by the home,
 * live, act and mine delegates, with overlay controllers for app update, privacy, share, comments,
 * search and an image gallery stacked on top. onCreate either launches a guide screen on first
 * install or calls init directly. Most other methods need init to have run, because init creates
 * the delegates, controllers and pager. Page changes go from the pager's onPageSelected to the old
 * delegate's onHide and the new delegate's onShow, with pageItemController tracking which pages
 * must reload. Push payloads are parsed with Gson to open a learn room or act detail, and
 * permission and activity results are routed by request code.
 */
package com.garvinix.cn;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvinix.cn.act.ActDelegate;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.act.detail.ActDetailInputParam;
import com.garvinix.cn.add.AddActivity;
import com.garvinix.cn.bar.BottomBar;
import com.garvinix.cn.common.UserActionController;
import com.garvinix.cn.home.AppPrivateController;
import com.garvinix.cn.home.AppUpdateController;
import com.garvinix.cn.home.AppUpdateManager;
import com.garvinix.cn.home.AppUpdateProgressController;
import com.garvinix.cn.home.Appinfo;
import com.garvinix.cn.home.BindPushIdCallback;
import com.garvinix.cn.home.HomeDelegate;
import com.garvinix.cn.home.HomeVideoCommentItem;
import com.garvinix.cn.homepage.HomePageActivity;
import com.garvinix.cn.homepage.HomePageInputParam;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.learnroom.LearnRoomInputParam;
import com.garvinix.cn.live.LiveDelegate;
import com.garvinix.cn.login.LoginActivity;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.mainpart.CommentController;
import com.garvinix.cn.mainpart.ShareController;
import com.garvinix.cn.mainpart.search.HomeSearchController;
import com.garvinix.cn.mainpart.search.HomeSearchInterface;
import com.garvinix.cn.mainpart.search.HomeSearchItem;
import com.garvinix.cn.mine.MineDelegate;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.BaseModule;
import com.garvinix.cn.util.FileUtils;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.ParentInterface;
import com.garvinix.cn.util.SharedPreferenceController;
import com.garvinix.cn.util.ThreadUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.garvinix.cn.util.ZipUtils;
import com.garvinix.cn.util.helper.bean.CusMessageBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity passes itself as ParentInterface, click listener and search callback to the
 * delegates and controllers it creates, so their callbacks land in the overridden methods below.
 */
public class MainActivity extends BaseActivity implements ParentInterface, android.view.View.OnClickListener, ViewPager.OnPageChangeListener, HomeSearchInterface {

    private ViewPager mContentPager;
    private ViewPager mMainGallery;
    private View mMainNet;
    private LayoutInflater mInflater;
    /**
     * Index of the page last reported by onPageSelected, from 0 to 3 in mLayoutIds order;
     * hideCurrentPage reads it before it is overwritten.
     */
    private int mCurrentPage = 0;
    private TextView mMainNetRefresh;
    private HomeDelegate mHomeDelegate;
    private ActDelegate mActDelegate;
    private LiveDelegate mLiveDelegate;
    private MineDelegate mMineDelegate;
    private View mMainGalleryLayout;
    private BottomBar mBottomBar;
    /**
     * Created in init with page ids 0 to 3; holds the per-page items whose update flags are passed
     * to each delegate's onShow.
     */
    private MainPageItemController pageItemController;
    /**
     * Stays "default" unless the launching intent carries a "source" extra; init reports it with
     * the main page event.
     */
    private String mPageSource = "default";
    private TextView mGalleryPos;
    private AppUpdateController mUpdateController;
    /**
     * Set by showNewAppDialog; the download callbacks return early while it is null, and
     * requestDownloadFile reads its url, force flag, size and version.
     */
    private Appinfo mUpdateAppinfo;
    private View mMainProgressLayout;
    private WebChat mWeChat;
    private ProgressBar mMainDownloadBar;
    private AppUpdateProgressController mUpdateProgressController;
    private View mMainStartAnim;
    private AppPrivateController mPrivateController;
    private View mHmAddLayout;
    private ShareController mShareController;
    private CommentController mCommentController;
    private HomeSearchController mHomeSearchController;
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE };
    /**
     * The order fixes page indices 0 home, 1 live, 2 act, 3 mine; PageAdapter takes its count from
     * this array, and every page switch statement assumes these four positions.
     */
    private int[] mLayoutIds = new int[]{R.layout.home, R.layout.live, R.layout.act, R.layout.mine2};

    /**
     * Set in onCreate and on every onPause; onResume subtracts it from the current time to decide
     * whether to refresh.
     */
    private long pauseTimeStamp = 0;
    /**
     * Only ever set to true, on the first onPause; isAnimExist stays true until
     * onStartAnimationFinish hides the splash view.
     */
    private boolean isPaused = false;
    private boolean isAnimExist = true;

    /**
     * Milliseconds away before a refresh: paused at 10000 and resumed at 17000 gives a gap of
     * 7000, which is above 6000, so networkRefresh runs; resumed at 15000 gives 5000, so it does
     * not.
     */
    private final long PauseRefreshGap = 6000;
    /**
     * Set just before onAddClick opens AddActivity and cleared on every onResume; the shown code
     * only logs it.
     */
    private boolean mIsAddClickedFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /*推送跳转*/
        PushJump();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.hide();
        }
        mInflater = getLayoutInflater();

        // The privacy controller and mWeChat are created before the branch, so they exist whether
        // the guide or init runs next.
        boolean bNotFirstInstall = SharedPreferenceController.getInstance().getBoolean("not_first_install");
        View mainPrivateLayout = findViewById(R.id.mMainPrivateLayout);
        mPrivateController = new AppPrivateController(this, mainPrivateLayout, this, this);
        mWeChat = WebChat.getInstance();
        mWeChat.registWx(this);
        // When the flag is not set to true, the privacy flag is reset and GuideActivity starts
        // with request 22; onActivityResult then calls init on result 23 and finishes on any other
        // result.
        if (!bNotFirstInstall){
            mPrivateController.resetPrivateFlag();
            Intent guideIntent = new Intent();
            guideIntent.setClass(this, GuideActivity.class);
            startActivityForResult(guideIntent, 22);
        }else{
            init();
        }

        // Seeding the timestamp here makes the first onResume after onCreate see a gap close to
        // zero, so it does not call networkRefresh before init has created the pager.
        pauseTimeStamp = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Builds the main UI; it is called once, either from onCreate or from the guide result.
     */
    private void init() {
        // The privacy dialog check comes first; its agree button later leads to initData only when
        // the controller's hide returns true.
        mPrivateController.checkShowPrivateDialog();

        mMainProgressLayout = findViewById(R.id.mMainProgressLayout);
        mMainDownloadBar = (ProgressBar) findViewById(R.id.mMainDownloadBar);
        mMainProgressLayout.setOnClickListener(this);
        mMainNet = findViewById(R.id.mMainNet);
        mMainNetRefresh = (TextView) findViewById(R.id.mMainNetRefresh);
        mMainNetRefresh.setOnClickListener(this);

        mMainGalleryLayout = findViewById(R.id.mMainGaleryLayout);
        mMainGallery = (ViewPager)findViewById(R.id.mMainGallery);
        mGalleryPos = (TextView)findViewById(R.id.mGalleryPos);

        mHmAddLayout = findViewById(R.id.mHmAddLayout);


        mMainStartAnim = findViewById(R.id.mMainStartAnim);
        // The splash view stays visible until onStartAnimationFinish runs, which happens on
        // onResume after a pause, or through the event posted by StartAnimationRunnable.
        mMainStartAnim.setVisibility(View.VISIBLE);

        View updateLayout = findViewById(R.id.mMainUpdateLayout);
        mUpdateController = new AppUpdateController(this, updateLayout, this);

        View progressLayout = findViewById(R.id.mMainProgressLayout);
        mUpdateProgressController = new AppUpdateProgressController(this, progressLayout);

        Utils.getInstance().init(this);
        GlobalStatus.getInstance().init();
        mMineDelegate = new MineDelegate(this, this);
        mHomeDelegate = new HomeDelegate(this);
        mLiveDelegate = new LiveDelegate(this);
        mActDelegate = new ActDelegate(this);

        View shareCommentLayout = findViewById(R.id.mMainShareLayout);
        mShareController = new ShareController(this, shareCommentLayout, mWeChat);

        View mainCommentLayout = findViewById(R.id.mMainCommentLayout);
        // The comment controller takes mHomeDelegate, so it must be created after the delegates
        // above.
        mCommentController = new CommentController(this, mainCommentLayout, 1, mHomeDelegate);

        View homeSearchLayout = findViewById(R.id.homeSearchLayout);
        mHomeSearchController = new HomeSearchController(this, homeSearchLayout, this);
        mBottomBar = new BottomBar(this);

        // MessageDispatcher is given every delegate and this activity; it is registered with
        // EventBus only between onStart and onStop.
        MessageDispatcher.getInstance().setHomeDelegate(mHomeDelegate);
        MessageDispatcher.getInstance().setMineDelegate(mMineDelegate);
        MessageDispatcher.getInstance().setActDelegate(mActDelegate);
        MessageDispatcher.getInstance().setLiveDelegate(mLiveDelegate);
        MessageDispatcher.getInstance().setParentInterface(this);

        // Each delegate's onCreate runs before the pager adapter is set, because the adapter's
        // instantiateItem calls their initView.
        mMineDelegate.onCreate(this, this);
        mHomeDelegate.onCreate(this, this);
        mLiveDelegate.onCreate(this, this);
        mActDelegate.onCreate(this, this);
        mBottomBar.onCreate(this, this);

        // The page ids match the pager positions; marking every page as needing an update makes
        // each page's first onShow load its data.
        pageItemController = new MainPageItemController(0, 1, 2, 3);
        pageItemController.allPageNeedUpdate();

        mContentPager = (ViewPager)findViewById(R.id.mContentPager);
        mContentPager.setAdapter(new PageAdapter());
        mContentPager.addOnPageChangeListener(this);
        // Setting item 0 on a pager that is already at 0 does not report a selection, so the home
        // page is shown explicitly on the next line.
        mContentPager.setCurrentItem(0);

        mHomeDelegate.onShow(pageItemController.getByPage(0));

        mHmAddLayout.setOnClickListener(this);

        // The "source" extra, when present, replaces "default" in mPageSource before the page
        // event is committed.
        Intent intent = getIntent();
        if (intent != null){
            String pageSource = intent.getStringExtra("source");
            if (pageSource != null){
                mPageSource = pageSource;
            }
        }
        YoumenController.getInstance().getYoumenObject().add("source", mPageSource).commit(this, "PageMain");

        // Each thread sleeps and then posts an EventBus event; this class's own subscriber,
        // getEvent, acts only on the "push" type.
        new Thread(new StartAnimationRunnable()).start();
        new Thread(new StartPlatMusicRunnable()).start();


        // The live room audio and video flags are set to true each time init runs.
        SharedPreferenceController.getInstance().storeBoolean("liveroom_audio_flag", true);
        SharedPreferenceController.getInstance().storeBoolean("liveroom_video_flag", true);
    }
    /**
     * Copies the bundled filter.zip asset to public external storage and unzips it into
     * filter_dir, only when filter_dir does not exist yet. Without storage permission it requests
     * code 80 and returns; onRequestPermissionsResult calls initData again once both permissions
     * are granted.
     */
    private void initData() {
        File filterDir = FileUtils.getPublicExternalDiretory("filter_dir");
        if (filterDir.exists()){
            LogUtils.i("MainActivity initData exist true " + FileUtils.getPublicExternalDiretory("filter_dir").getAbsolutePath());
            return;
        }
        LogUtils.i("MainActivity initData exist false");
        /*unzip file*/
        if (!checkExtStoragePermission(80)){
            return;
        }

        AssetManager assetManager = getAssets();
        // The copy and unzip run off the main thread; the result of unzipFile is only logged.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream filterStream = assetManager.open("filter.zip");
                    File filterZipfile = FileUtils.getPublicExternalDiretory("filter.zip");
                    FileOutputStream fileOutputStream = new FileOutputStream(filterZipfile);
                    long size = FileUtils.copy(filterStream, fileOutputStream);
                    File filterDir = FileUtils.getPublicExternalDiretory("filter_dir");
                    boolean unzipRet = ZipUtils.unzipFile(filterZipfile.getAbsolutePath(), filterDir.getAbsolutePath());
                    fileOutputStream.close();
                    filterStream.close();
                    LogUtils.i("size = " + size + " name = " + filterZipfile.getAbsolutePath() + " unzipRet = " + unzipRet);
                } catch (Exception e) {
                    LogUtils.i("init Data exp = " +e.getMessage());
                }
            }
        });
    }

    /**
     * Opens LoginActivity with request 5; a result of 12 marks every page stale and reloads the
     * current one. The method always returns false.
     */
    @Override
    public boolean requestLoginPage(Context context) {
        Intent loginIntent = new Intent();
        loginIntent.setClass(this, LoginActivity.class);
        skipToActivityForResult(loginIntent, 5);
        return false;
    }

    @Override
    public void onSearchBackClick() {
        /*取消搜索界面的显示*/
        getCurrentModule().onResume();
    }

    @Override
    public void onSearchBrowseUser(long userid) {
        HomePageInputParam inputParam = new HomePageInputParam.Builder().setUid(userid).build();
        Intent intent = HomePageActivity.skipHomePageIntent(MainActivity.this,inputParam);
        startActivity(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int page) {
        LogUtils.i("onPageSelected position = " + page);
        hideCurrentPage(page);
        mCurrentPage = page;
        mBottomBar.setButtonSelected(mCurrentPage);
        switch (mCurrentPage){
            case 0:
                mHomeDelegate.onShow(pageItemController.getByPage(0));
                break;
            case 1:
                mLiveDelegate.onShow(pageItemController.getByPage(1));
                break;
            case 2:
                mActDelegate.onShow(pageItemController.getByPage(2));
                break;
            case 3:
                mMineDelegate.onShow(pageItemController.getByPage(3));
                break;
        }
    }

    private void test() {
        AppUpdateManager.getInstance().getFileDownloadPath(this);

        String version = Utils.getInstance().getSystemVersion();
        String company = Utils.getInstance().getDeviceBrand();
        String module = Utils.getInstance().getSystemModel();
        LogUtils.i("version = " + version);
        LogUtils.i("company = " + company);
        LogUtils.i("module = " + module);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density  = dm.density;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float scaledDensity = dm.scaledDensity;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        int destDpi = dm.densityDpi;
        LogUtils.i("density = " + density);
        LogUtils.i("screenwidth = " + screenWidth);
        LogUtils.i("HEIGHT = " + screenHeight);
        LogUtils.i("scaledDensity = " + scaledDensity);
        LogUtils.i("xdpi = " + xdpi);
        LogUtils.i("ydpi = " + ydpi);
        LogUtils.i("destDpi = " + destDpi);

    }

    @Override
    public void showImagePager(ArrayList<String> imageList, int position) {
        mMainGalleryLayout.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setDuration(300);
        mMainGalleryLayout.startAnimation(alphaAnimation);

        PicPagerAdapter adapter = new PicPagerAdapter(this, mInflater, imageList, this);
        mMainGallery.setAdapter(adapter);
        mMainGallery.addOnPageChangeListener(new PicPageScrollListener(mGalleryPos, imageList.size()));
        mMainGallery.setCurrentItem(position);
    }

    @Override
    public void hideImagePager() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setDuration(300);
        mMainGalleryLayout.setVisibility(View.GONE);
    }


    @Override
    public void switchPage(int page) {
        int lastPage = mCurrentPage;
        StaticsController.getInstance().mainPageSwitch(this, page);
        LogUtils.i("destPage = " + page + " lastPage = " + lastPage + "mCurrentPage = " + mCurrentPage);
        if (page != mCurrentPage){
            mContentPager.setCurrentItem(page, true);
        }
    }

    /**
     * Does nothing when the target equals the current page, so reselecting a page never calls its
     * onHide.
     */
    private void hideCurrentPage(int page) {
        if (page != mCurrentPage){
            //判断当前的page
            switch (mCurrentPage){
                case 0:
                    mHomeDelegate.onHide();
                    break;
                case 1:
                    mLiveDelegate.onHide();
                    break;
                case 2:
                    mActDelegate.onHide();
                    break;
                case 3:
                    mMineDelegate.onHide();
                    break;
            }
        }
    }

    @Override
    public void skipToActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void skipToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:
                if (resultCode == 3){
                    mHomeDelegate.networkRefresh();
                }
                break;
            case 5: // login page
                if (resultCode == 12){
                    pageItemController.allPageNeedUpdate();
                    networkRefresh();
                }
                break;
            case 54: // unknown app sources settings
                // RESULT_OK installs the downloaded package; a cancel shows the install dialog
                // again so the user can retry.
                if (resultCode == RESULT_OK){
                    install();
                }else if (resultCode == RESULT_CANCELED){
                    showInstallDialog();
                }
                break;
            // Handled like a successful login: every page is marked stale and the current page
            // reloads.
            case 19:
                if (resultCode == 20){
                    pageItemController.allPageNeedUpdate();
                    networkRefresh();
                }
                break;
            case 62:
                LogUtils.i("request course land");
                if (resultCode == 63){
                    networkRefresh();
                }
                break;
            case 13:
                if (resultCode == 14){
                    mMineDelegate.updateUserInfo();
                }
                break;
            case 22: // newbie guide
                if (resultCode == 23){
                    init();
                }else{
                    finish();
                }
                break;
            case 65:
                LogUtils.i("request order resultCode = " + resultCode);
                if (resultCode == 68) {
                    LogUtils.i("MainActivity order payed");
                    networkRefresh();
                }
                break;
            case 57:
                if (resultCode == 57){
                    networkRefresh();
                }
                break;
        }
    }

    @Override
    public void showNewAppDialog(Appinfo appinfo) {
        mUpdateController.showUpdateDialog(appinfo);
        mUpdateAppinfo = appinfo;
    }


    private void showInstallDialog(){
        mUpdateController.showInstallDialog();
    }
    private void showForceInstallDialog(){
        // The dialog cannot be cancelled and has only a positive button, which goes through
        // InstallDialogListener to the install permission check.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_force_install_note)
            .setPositiveButton(R.string.update_install, new InstallDialogListener())
            .setCancelable(false)
            .show();
    }
    /**
     * Builds a dialog whose list adapter reads appinfo.getChanges(): the count is the array
     * length, each item is the array element and each id is its position.
     */
    private AlertDialog.Builder getAlertDialogBuilder(final Appinfo appinfo){

        LayoutInflater inflater = getLayoutInflater();
        class DialogAdapter extends BaseAdapter{
            private LayoutInflater mInflater;
            public DialogAdapter(LayoutInflater inflater){
                mInflater = inflater;
            }
            @Override
            public int getCount() {
                return appinfo.getChanges().length;
            }

            @Override
            public Object getItem(int position) {
                return appinfo.getChanges()[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        }
        return new AlertDialog.Builder(this)
                .setAdapter(new DialogAdapter(inflater), null)
                .setTitle(appinfo.getTitle());

    }

    private void showProgressDialog(){
        mUpdateProgressController.show();
    }
    private void hideProgressDialog(){
        mUpdateProgressController.hide();
    }

    private void applyInstallPermission() {
        // On API 26 and later with install permission, or below 26, the package is installed
        // directly. On API 26 and later without permission, the unknown-sources settings page for
        // this package opens with request 54, and onActivityResult continues from there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()) {
            install();
        }else{
            Intent intent = new Intent();
            intent.setData(Uri.parse("package:" + getPackageName()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, 54);
            }else{
                install();
            }
        }
    }

    class InstallDialogListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE){
                applyInstallPermission();
            }
        }
    }

    private void install(){
        // Opens the downloaded package file with the package-archive MIME type so the system
        // installer handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String fileName = AppUpdateManager.getInstance().getFileDownloadPath(this);
        File file = new File(fileName);
        LogUtils.i("file = " + fileName);
        Uri uri;
        // From Android N a content uri from FileProvider with a read grant is required. The
        // authority string must match a provider declared in the manifest; older versions use a
        // plain file uri and a new task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.garvinix.cn.fileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }else {
            uri = Uri.fromFile(file);
            LogUtils.i("uri = " + uri.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void onDownloadSucc() {
        if (mUpdateAppinfo == null) {
            return;
        }
        mUpdateProgressController.updateProgress(100);
        mUpdateController.updateFinish();
        applyInstallPermission();
    }

    @Override
    public void onDownloading(int percent) {
        if (mUpdateAppinfo == null) {
            return;
        }
        mUpdateProgressController.updateProgress(percent);
    }

    @Override
    public void onDownloadFailed(Exception e) {
        hideProgressDialog();
        mUpdateController.updateFinish();
        mMainDownloadBar.setVisibility(View.INVISIBLE);
        YoumenController.getInstance().reportErr(this, e);
        if (mUpdateAppinfo == null){
            return;
        }
    }

    /**
     * Starts an asynchronous download of mUpdateAppinfo's url into the update directory, with two
     * file names from Utils and this activity as callback. mUpdateAppinfo must be non-null. The
     * new version is stored as soon as the download starts, not when it finishes.
     */
    private void requestDownloadFile() {
        NetController.getInstance().AsynDownloadFile(mUpdateAppinfo.getUrl(),
                AppUpdateManager.getInstance().getFileDownloadDir(this),
                Utils.APP_DOWNLOADING_NAME,
                Utils.APP_DOWNLOAD_NAME,  mUpdateAppinfo.getForce(), this, mUpdateAppinfo.getSize());
        AppUpdateManager.getInstance().storeAppVersion(mUpdateAppinfo.getVersion());
    }

    /**
     * Returns true only when both read and write storage are granted; otherwise it requests both
     * with requestCode on API 23 and later and returns false, leaving the caller to continue in
     * onRequestPermissionsResult.
     */
    public boolean checkExtStoragePermission(int requestCode) {
        int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
        return false;
    }

    @Override
    public boolean checkAndApplyPermission(int requestCode) {
        int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int audioPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, requestCode);
        }
        return false;
    }


    @Override
    public void bindPushId() {
        String url = Utils.getInstance().getApiCommonPart() + "home" + Utils.getInstance().getApiCommonParams(this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pushid", GlobalStatus.mPushId);
        map.put("action", "bindpushid");
        String paramStr = Utils.getInstance().getQueryStr(map);
        url = url + paramStr;
        NetController.getInstance().AsynGet(url, new BindPushIdCallback(this));

    }

    @Override
    public void showNetErr() {
        mMainNet.setVisibility(View.VISIBLE);
    }
    @Override
    public void hideNetErr() {
        mMainNet.setVisibility(View.GONE);
    }


    @Override
    public void onPageUpdated(int pageFlag) {
        pageItemController.setPageUpdated(pageFlag);
    }


    /**
     * Sleeps 3500 ms on its own thread and then posts "event_start_animation_end"; if interrupted
     * it posts nothing.
     */
    public class StartAnimationRunnable implements Runnable{
        @Override
        public void run() {
            try {
                Thread.sleep(3500);
                EventBus.getDefault().post(new MessageEvent("event_start_animation_end", null));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sleeps 500 ms and then posts "event_start_free_music"; an interruption is logged and nothing
     * is posted.
     */
    public class StartPlatMusicRunnable implements Runnable{
        @Override
        public void run() {
            try {
                LogUtils.i("StartPlatMusicRunnable");
                Thread.sleep(500);
                EventBus.getDefault().post(new MessageEvent("event_start_free_music", null));
            } catch (InterruptedException e) {
                LogUtils.i("StartPlatMusicRunnable exception = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onStartAnimationFinish(){
        LogUtils.i("MainActivityOnStartAnimationFinish");

        mMainStartAnim.setVisibility(View.GONE);
        isAnimExist = false;
    }

    @Override
    public void onStartPlayFreeMusic(){
        LogUtils.i("onStartPlayFreeMusic");
    }


    @Override
    public void refresh() {
    }

    @Override
    public void showShareDialog(String title, String descrip, Bitmap thumbmap, String linkUrl) {
        mShareController.show(title, descrip, thumbmap, linkUrl);
    }

    @Override
    public void showCommentDialog() {
        mCommentController.show();
    }

    @Override
    public void hideCommentDialog() {
        mCommentController.hide();
    }


    @Override
    public void setCommentData(long videoid, int accumulate, ArrayList<HomeVideoCommentItem> itemList) {
        mCommentController.setCommentData(videoid, accumulate, itemList);
    }

    @Override
    public void onCommentSucc(long videoid, String data) {
        mCommentController.onCommentSucc(videoid, data);
    }

    @Override
    public void onCommentMoreSucc(ArrayList<HomeVideoCommentItem> itemList) {
        mCommentController.onCommentMoreSucc(itemList);
    }

    @Override
    public void onActionSucc(ArrayList<String> actArr) {
        LogUtils.i("onActionSucc actArr = " + actArr);
        UserActionController.getInstance().addUserActions(actArr);
    }

    @Override
    public void showSearchPage() {
        mHomeSearchController.show();

    }

    @Override
    public void onHomeNameSearched(ArrayList<HomeSearchItem> itemList, int fromCache) {
        mHomeSearchController.onHomeNameSearched(itemList, fromCache);
    }

    @Override
    public void onHomeSearchFocus(Long id) {
        LogUtils.i("onHomeSearchFocus");
        mHomeSearchController.onItemFocus(id);
    }

    @Override
    public void onHomeSearchFocusCancel(Long id) {
        mHomeSearchController.onItemFocusCanceled(id);
    }

    @Override
    public void onClickUserIcon(long uid) {
        onSearchBrowseUser(uid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTimeStamp = Calendar.getInstance().getTimeInMillis();
        LogUtils.i("MainActivityOnPause");
        isPaused = true;
        if (getCurrentModule() != null) {
            getCurrentModule().onPause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("MainActivityOnResume");
        // After any pause the splash is dropped at once instead of waiting for the animation
        // event.
        if (isPaused && isAnimExist){
            onStartAnimationFinish();
        }
        // Refreshes when more than PauseRefreshGap has passed since the last pause, before the
        // current module resumes.
        long gap = Calendar.getInstance().getTimeInMillis() - pauseTimeStamp;
        if (gap > PauseRefreshGap) {
            LogUtils.i("before refresh");
            networkRefresh();
        }

        if (getCurrentModule() != null) {
            getCurrentModule().onResume();
        }
        LogUtils.i("onResume mIsAddClickedFlag = " + mIsAddClickedFlag);
        mIsAddClickedFlag = false;
        LogUtils.i("gap = " + gap);
    }

    @Override
    public boolean checkCalendarPermission(boolean needRequest) {
        int result;
        try {
            result = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        }catch (RuntimeException ex){
            ex.printStackTrace();
            return false;
        }
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        if (!needRequest){
            return false;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},51);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts as granted only if there is at least one result and every result is granted; an
        // empty array counts as denied. For example, granted plus denied gives false.
        boolean getAllPermission = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED){
                getAllPermission = false;
                break;
            }
        }

        // Code 85 is checked outside the else-if chain; when granted it runs onAddClick again from
        // the start, and it also falls through to the final else, which forwards it to the current
        // module.
        if (requestCode == 85 && getAllPermission){
            onAddClick();
        }
        /*升级时申请权限回调*/
        if (requestCode == 53) {
            // Code 53 starts the update download when granted; a denial does nothing.
            if (getAllPermission) {
                requestDownloadFile();
            }
        }/*申请存储权限导入数据回调*/
        else if (requestCode == 80) {
            if (getAllPermission) {
                initData();
            }
        }else if (requestCode == 81){
            // Code 81 comes from onAddClick's camera and audio request and opens AddActivity
            // directly, without running the login and storage checks again.
            if (getAllPermission){
                skipToAddActivity();
            }
        }else if (requestCode == 83){
            if (getAllPermission){
                mLiveDelegate.skipToRoom();
            }
        }else if (requestCode == 88){
            if (getAllPermission){
                mHomeDelegate.skipToRoom();
            }
        } else{
            BaseModule module = getCurrentModule();
            if (module != null) {
                module.onPermissionFinish(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each step is null-checked because init may never have run, for example when the guide
        // was declined. Unregistering balances the register in PushJump.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mWeChat != null){
            mWeChat.unRegistWx(this);
        }

        if (mHomeDelegate != null){
            mHomeDelegate.onDestroy();
        }

        if (mLiveDelegate != null){
            mLiveDelegate.onDestroy();
        }

        if (mActDelegate != null){
            mActDelegate.onDestroy();
        }
        if (mMineDelegate != null){
            mMineDelegate.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mMainPicLayout){
            hideImagePager();
        }else if (v.getId() == R.id.mMainNetRefresh){
            hideNetErr();
            networkRefresh();
        }else if (v.getId() == R.id.mMainUpdate){
            int state = (int) v.getTag();
            if (state == AppUpdateController.UpdateTypeUpdate){
                requestDownloadFile();
                showProgressDialog();
                mUpdateController.hide(true);
            }else{
                applyInstallPermission();
            }
        }else if (v.getId() == R.id.mMainUpdateClose){
            mUpdateController.hide(false);
            mUpdateController.updateFinish();
        }else if (v.getId() == R.id.mMainPrivateExit){
            finish();
        }else if (v.getId() == R.id.mMainPrivateAgree){
            if (mPrivateController.hide()) {
                initData();
            }
        }else if (v.getId() == R.id.mHmAddLayout){
            onAddClick();
        }
    }

    /**
     * Three gates in order: login, storage with code 85, then camera and audio with code 81. For
     * example, if storage is missing, the flow stops; when code 85 is granted, onAddClick runs
     * again and reaches the camera check.
     */
    private void onAddClick() {
        LogUtils.i("mIsAddClickedFlag = " + mIsAddClickedFlag);
        if (!checkAndHandleUserLogin(this))
            return;

        if(!checkAndApplyExternalStorage(85)){
            return;
        }

        if(!checkAndApplyPermission(81)){
            return;
        }
        mIsAddClickedFlag = true;
        skipToAddActivity();
    }

    private void skipToAddActivity() {
        Intent intent = new Intent();
        intent.setClass(this, AddActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (mMainGalleryLayout.getVisibility() == View.VISIBLE){
            hideImagePager();
            return;
        }
        if (mUpdateController.isUpdating()){
            return;
        }

        if (mHomeSearchController.isShow()){
            mHomeSearchController.onHomeSearchBackClick();
            return;
        }
        BaseModule module = getCurrentModule();
        if (module != null && module.onBackClick()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(MessageDispatcher.getInstance());
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(MessageDispatcher.getInstance());
        super.onStop();
    }

    /**
     * Maps the pager's current item to its delegate. It returns null before init has created the
     * pager, or for a position outside 0 to 3.
     */
    private BaseModule getCurrentModule() {
        BaseModule module = null;
        if (mContentPager == null){
            return module;
        }
        switch (mContentPager.getCurrentItem()){
            case 0:
                module = mHomeDelegate;
                break;
            case 1:
                module = mLiveDelegate;
                break;
            case 2:
                module = mActDelegate;
                break;
            case 3:
                module = mMineDelegate;
                break;
            default:
                break;
        }
        return module;
    }

    /**
     * Creates page views on demand: each call inflates a fresh layout, adds it to the container
     * and passes it to that page's delegate. Since ViewPager can destroy and rebuild off-screen
     * pages, initView can run again for the same delegate.
     */
    class PageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mLayoutIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = mInflater.inflate(mLayoutIds[position], null);
            container.addView(layout);
            switch (position){
                case 0:
                    mHomeDelegate.initView(layout);
                    break;
                case 1:
                    mLiveDelegate.initView(layout);
                    break;
                case 2:
                    mActDelegate.initView(layout);
                    break;
                case 3:
                    mMineDelegate.initView(layout, MainActivity.this);
                    break;
                default:
                    break;
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == 0){
                LogUtils.i("destroyItem home");
                mHomeDelegate.onDestroy();
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Marks the current page stale and asks its delegate to show it again. It needs init to have
     * run, since it reads the pager, pageItemController and the current module without null
     * checks.
     */
    private void networkRefresh() {
        int currentPage = mContentPager.getCurrentItem();
        pageItemController.getByPage(currentPage).setNeedUpdate();
        getCurrentModule().onShow(pageItemController.getByPage(currentPage));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // singleTask: a notification opened while the app runs hands its message here, routed as a push event
        if (!TextUtils.isEmpty(intent.getStringExtra("data"))) {
            // Calls the subscriber directly rather than posting, so the jump happens at once on
            // the calling thread.
            getEvent(new MessageEvent("push", intent.getStringExtra("data")));
        }
    }

    /**
     * Registers this activity with EventBus, then parses the launch intent's "data" JSON into
     * CusMessageBean. Type "2" opens a learn room with roomid and actid, and type "3" opens act
     * detail with actid. Other types are ignored, and the ids must be decimal strings for
     * Long.parseLong.
     */
    private void PushJump(){
        EventBus.getDefault().register(this);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("data"))){
            String jsonStr = getIntent().getStringExtra("data");
            CusMessageBean bean = new Gson().fromJson(jsonStr, CusMessageBean.class);

            if (bean.extra.type.equalsIgnoreCase("2")) {
                startActivity(LearnRoomActivity.skipLearnRoomIntent(MainActivity.this,
                        new LearnRoomInputParam.Builder().setRoomId(Long.parseLong(bean.extra.roomid)).setActId(Long.parseLong(bean.extra.actid)).setPageSource("page_source_live").build()));
            } else if (bean.extra.type.equalsIgnoreCase("3")) {
                startActivity(ActDetail.skipActDetailIntent(MainActivity.this,
                        new ActDetailInputParam.Builder().setActId(Long.parseLong(bean.extra.actid)).build()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MessageEvent event){
        if (event.mType.equalsIgnoreCase("push")){
            CusMessageBean bean = new Gson().fromJson(String.valueOf(event.mObject), CusMessageBean.class);

            if (bean.extra.type.equalsIgnoreCase("2")){
                startActivity(LearnRoomActivity.skipLearnRoomIntent(MainActivity.this,
                        new LearnRoomInputParam.Builder().setRoomId(Long.parseLong(bean.extra.roomid)).setActId(Long.parseLong(bean.extra.actid)).setPageSource("page_source_live").build()));
            }else if (bean.extra.type.equalsIgnoreCase("3")){
                startActivity(ActDetail.skipActDetailIntent(MainActivity.this,
                        new ActDetailInputParam.Builder().setActId(Long.parseLong(bean.extra.actid)).build()));
            }
        }
    }




}
