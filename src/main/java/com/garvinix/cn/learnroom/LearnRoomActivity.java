/*
 * Hosts a live learning room. On creation it sets up the Zego live SDK, the docs view and the
 * whiteboard. It then wires the shared RoomMessageDispatcher to this activity, to a RoomConfig
 * built from the launch Intent and to a DiscussController, and requests the room config. When init
 * finishes it tells the controller and starts the LearnRoomTimer, and it forwards lifecycle calls,
 * back presses, file picks and permission results to the controller. onDestroy unregisters the
 * dispatcher, stops the controller and timer, clears the video capture factory and uninitialises
 * the SDK held in LiveManager.
 */
package com.garvinix.cn.learnroom;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussController;
import com.garvinix.cn.learnroom.mediaplayer.MediaPlayerCaptureFactory;
import com.garvinix.cn.learnroom.message.RoomMessageDispatcher;
import com.garvinix.cn.learnroom.timer.LearnRoomTimer;
import com.garvinix.cn.setting.advise.AdviseActivity;
import com.garvinix.cn.setting.advise.AdviseInputParam;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.IntentUtil;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;

import im.zego.superboard.ZegoSuperBoardManager;
import im.zego.superboard.callback.IZegoSuperBoardInitCallback;
import im.zego.superboard.model.ZegoSuperBoardInitConfig;
import im.zego.zegodocs.IZegoDocsViewInitListener;
import im.zego.zegodocs.ZegoDocsViewConfig;
import im.zego.zegodocs.ZegoDocsViewManager;

import org.greenrobot.eventbus.EventBus;

public class LearnRoomActivity extends BaseActivity implements LearnRoomInterface {
    private static final long ZEGO_APP_ID = 0L;
    private static final String ZEGO_APP_SIGN = "YOUR_ZEGO_APP_SIGN";

    private Context mContext;
    private LayoutInflater inflater;
    private ProgressDialog mProgressDialog;
    /**
     * Created in initExternalVideoCapture, registered with ZegoExternalVideoCapture, and handed to
     * the DiscussController.
     */
    private MediaPlayerCaptureFactory mediaPlayerCaptureFactory;
    private RoomMessageDispatcher messageDispatcher;
    private RoomConfig roomConfig;
    private DiscussController discussController;
    private LearnRoomTimer timer;
    /**
     * Request code that links requestUploadDoc to onActivityResult.
     */
    private final int RequestCodeUploadPdf = 9009;
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.learnroom);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) actionBar.hide();
        // This call must come before the DiscussController constructor below, because it assigns
        // the mediaPlayerCaptureFactory that the constructor receives; otherwise the controller
        // would get null. It also sets the SDK context before initZegoSdk creates the
        // ZegoLiveRoom.
        initExternalVideoCapture();
        initZegoSdk();
        initZegoDoc();
        initWhiteBoard();
        messageDispatcher = RoomMessageDispatcher.getInstance();
        // The dispatcher is a process-wide singleton. It is registered here and unregistered in
        // onDestroy, once for each activity instance.
        EventBus.getDefault().register(messageDispatcher);
        inflater = LayoutInflater.from(this);

        // Keeps the screen on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timer = new LearnRoomTimer();

        roomConfig = new RoomConfig(this, getIntent());

        discussController = new DiscussController(this, roomConfig, this,mediaPlayerCaptureFactory);

        // All three setters run before requestRoomConfig, so the dispatcher already holds this
        // activity, the config and the controller when the request is made.
        messageDispatcher.setLiveRoomParent(this);
        messageDispatcher.setRoomConfig(roomConfig);
        messageDispatcher.setDiscussControllerInterface(discussController);

        LogUtils.i("request config roomStr = " + roomConfig.getRoomIDStr());
        roomConfig.requestRoomConfig();
        StaticsController.getInstance().roomEnterRoom(this, roomConfig.getRoomIDStr());
    }

    /**
     * Builds the launch Intent, storing the act id, room id and page source under the INTENT_KEY
     * extra names. onCreate later builds a RoomConfig from that Intent.
     */
    public static Intent skipLearnRoomIntent(Context context, LearnRoomInputParam param) {
        Intent intent = new Intent(context, LearnRoomActivity.class);
        intent.putExtra(LearnRoomInputParam.INTENT_KEY_ACT_ID, param.getActId());
        intent.putExtra(LearnRoomInputParam.INTENT_KEY_ROOM_ID, param.getRoomId());
        intent.putExtra(LearnRoomInputParam.INTENT_KEY_PAGE_SOURCE, param.getPageSource());


        return intent;
    }

    @Override
    public void onReceiveInitFinish() {
        LogUtils.i("onReceiveInitFinish roomConfig = "+roomConfig);
        discussController.onInitFinish();
        LogUtils.i("before roomUserLogin");
        timer.start();
    }

    @Override
    public void onReceiveTimerCountDown() {
        discussController.onReceiveTimerCountDown();
    }

    @Override
    public void onBackPressed() {
        // The controller gets the first chance to handle a back press; if it returns true the
        // press is consumed and the activity stays open.
        if (discussController.onBackClick()) return;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(messageDispatcher);
        discussController.onDestroy();
        timer.destroy();

        // Undoes the capture factory registration from initExternalVideoCapture, then
        // uninitialises the ZegoLiveRoom that initZegoSdk stored in LiveManager.
        ZegoExternalVideoCapture.setVideoCaptureFactory(null, 0);
        LiveManager.getInstance().getZegoLiveRoom().unInitSDK();
    }

    @Override
    public void onUserLogin() {

    }


    @Override
    public void quit() {
        finish();
    }

    @Override
    public void requestUploadDoc() {
        //upload pdf
        LogUtils.i("requestUploadDoc");
        Intent i =
                IntentUtil.getPdfFileIntent();

        startActivityForResult(i, RequestCodeUploadPdf);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored. Only RESULT_OK for 9009 passes
        // the returned Uri to the controller.
        if (requestCode == RequestCodeUploadPdf && resultCode == Activity.RESULT_OK) {
            LogUtils.i("onActivityResult data = "+data.getData());
            discussController.onFileSelect(data.getData());
        }
    }

    @Override
    public void onRequestReport() {
        //report
        LogUtils.i("LearnRoomActivity onRequestReport");
        startActivity(AdviseActivity.skipAdviseActivity(this,
                new AdviseInputParam.Builder()
                        .setPage(AdviseInputParam.PAGE_REPORT)
                        .setRoomId(roomConfig.getRoomID())
                        .build()));
    }

    @Override
    public boolean checkApplyPermission(int requestCode) {
        return checkAndApplyCameraAudioPermission(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // isOK ends true only when every result is PERMISSION_GRANTED. For example, {GRANTED,
        // DENIED} stops the loop at the second entry with isOK false.
        boolean isOK = grantResults.length > 0;
        // An empty grantResults array leaves isOK false.
        for (int i : grantResults) if (i != PackageManager.PERMISSION_GRANTED) {
            isOK = false;
            break;
        }

        // On 87, a denial toasts and leaves the room. On 89, 90 and 91, a denial only toasts, and 90
        // also tells the controller.
        if (requestCode == 87) {
            if (isOK) {
                discussController.statusHasVideoAudioPermission();
            } else {
                Toast.makeText(this,R.string.learnroom_permission_note, Toast.LENGTH_LONG).show();
                quit();
            }
        } else if (requestCode == 89) {
            if (isOK) {
                discussController.onUserConnectApplyVideoAudioPermissionGet();
            } else {
                Toast.makeText(this, R.string.learnroom_permission_note, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 90) {
            if (isOK) {
                discussController.onUserInvitedVideoAudioPermissionGet();
            } else {
                discussController.onUserInvitedVideoAudioPermissionNotGet();
                Toast.makeText(this,R.string.learnroom_permission_note, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 91) {
            // A grant for 91 runs the controller's seat-click handler. Codes other than 87, 89, 90
            // and 91 get no handling beyond the super call.
            if (isOK) {
                discussController.onSeatOnClick();
            } else {
                Toast.makeText(this, R.string.learnroom_permission_note, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPause() {
        // The framework call runs first, then the controller is paused; onResume follows the same
        // order.
        super.onPause();
        discussController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        discussController.onResume();
    }

    /**
     * Context passed to ZegoLiveRoom.setSDKContext. It returns null for the library path, the sub
     * log folder and the log hook.
     */
    class ZegoContext implements ZegoLiveRoom.SDKContextEx {

        @Override
        public String getSoFullPath() {
            return null;
        }

        @Override
        public String getLogPath() {
            // getExternalCacheDir returns null when shared storage is unavailable, and then no log
            // path is given. Otherwise logs go under <external cache>/zegolog/.
            if (getAppContext().getExternalCacheDir() == null) return null;
            return getAppContext().getExternalCacheDir().getAbsolutePath() + "/zegolog/";
        }

        @Override
        public String getSubLogFolder() {
            return null;
        }

        @Override
        public Application getAppContext() {
            return LearnRoomActivity.this.getApplication();
        }

        @Override
        public IZegoLogHookCallback getLogHookCallback() {
            return null;
        }

        @Override
        public long getLogFileSize() {
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            return 10 * 1024 * 1024;
        }

    }

    private void initExternalVideoCapture() {
        //Enable third-party custom video capture function
        ZegoLiveRoom.setSDKContext(new ZegoContext());
        mediaPlayerCaptureFactory = new MediaPlayerCaptureFactory();
        // The media player capture factory's video capture factory becomes the SDK's external
        // video source.
        ZegoExternalVideoCapture.setVideoCaptureFactory(mediaPlayerCaptureFactory.getVideoCaptureFactoryMediaPlayer(), 1);
    }

    private void initZegoSdk() {
        ZegoLiveRoom.setTestEnv(false);//Use the formal zego server, not the test one
        //初始化ZegoLivechat SDK.
        LiveManager manager = LiveManager.getInstance();
        // The new ZegoLiveRoom is stored in the LiveManager singleton, where onDestroy later finds
        // it to call unInitSDK.
        manager.init(new ZegoLiveRoom());
        LogUtils.i("zego version = " + ZegoLiveRoom.version() + " 2= " + ZegoLiveRoom.version2());
        // The init result is delivered to ZegoInitCallback, which records it in LiveManager.
        manager.getZegoLiveRoom().initSDK(ZEGO_APP_ID, Utils.LIVE_APP_SIGN, new ZegoInitCallback());
    }

    class ZegoInitCallback implements IZegoInitSDKCompletionCallback {

        @Override
        public void onInitSDK(int code) {
            LogUtils.i("ZegoInitCallbackCode=" + code);
            // Code 0 sets the status to true. Any other code, for example 1, is reported through
            // YoumenController and sets the status to false.
            if (code != 0) {
                YoumenController.getInstance().reportErr(LearnRoomActivity.this,"ZegoInitFail code = "+code);
                LiveManager.getInstance().setInitStatus(false);
            } else {
                LiveManager.getInstance().setInitStatus(true);
            }
        }

    }

    private void initZegoDoc() {
        ZegoDocsViewConfig config = new ZegoDocsViewConfig();
        config.setAppID(ZEGO_APP_ID);
        config.setAppSign("");
        config.setAppSign(ZEGO_APP_SIGN);
        config.setTestEnv(false);


        LogUtils.i("zego doc init");
        LogUtils.i("version = " + ZegoDocsViewManager.getInstance().getVersion());
        // The init code is only logged, and nothing records whether the docs view started.
        ZegoDocsViewManager.getInstance().init(getApplication(), config, new IZegoDocsViewInitListener() {
            @Override
            public void onInit(int code) {
                LogUtils.i("doc init code = " + code);
            }
        });
    }

    private void initWhiteBoard() {
        ZegoSuperBoardInitConfig config = new ZegoSuperBoardInitConfig();
        config.appID = ZEGO_APP_ID;
        config.appSign = ZEGO_APP_SIGN;
        config.isTestEnv = false;
        // As with the docs view, the whiteboard's init error code is only logged.
        ZegoSuperBoardManager.getInstance().init(getApplication(), config, new IZegoSuperBoardInitCallback() {
            @Override
            public void onInit(int errorCode) {
                LogUtils.i("init ZegoSuperBoardManager result: errorCode = [" + errorCode + "]");
            }
        });
    }
}
