/*
 * Runs a screen that records or picks a clock-in video, uploads it and then marks the attendance
 * done. onCreate sets up the recorder, the upload client and the progress dialog before initView
 * binds the preview surface, and the camera preview only starts once the attendance detail shows
 * an open clock-in. Record presses toggle recordState, and each clip's progress is added onto
 * mRecordLastDuration so the total time decides when finishing is allowed. The upload chain hops
 * between network callbacks, EventBus events handled through the dispatcher registered in
 * onCreate, and a worker thread; the public on... methods are its entry points. mIsProcessing,
 * shared with the base class, keeps a second finish request out while a chain is running.
 */
package com.garvinix.cn.act.clockin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.svideosdk.common.callback.recorder.OnAudioCallBack;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.RecordCallback;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorderCreator;
import com.garvinix.cn.R;
import com.garvinix.cn.add.AddChooseAlbumController;
import com.garvinix.cn.add.AddParentVideoInterface;
import com.garvinix.cn.add.VideoInterface;
import com.garvinix.cn.add.common.FontStyleController;
import com.garvinix.cn.add.common.MaterialCategoryItem;
import com.garvinix.cn.add.common.MaterialContentItem;
import com.garvinix.cn.add.common.MaterialController;
import com.garvinix.cn.add.common.OnContentSelectListener;
import com.garvinix.cn.add.common.OnFontStyleChangeListener;
import com.garvinix.cn.add.video.BeautyController;
import com.garvinix.cn.add.video.BeautyItemClickListener;
import com.garvinix.cn.add.video.FilterController;
import com.garvinix.cn.add.video.FilterItemClickListener;
import com.garvinix.cn.add.video.FlashType;
import com.garvinix.cn.add.video.RecordRate;
import com.garvinix.cn.add.video.RecordState;
import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.add.video.upload.UploadInputParam;
import com.garvinix.cn.add.video.upload.UploadVideo;
import com.garvinix.cn.common.SoftKeyboardStateHelper;
import com.garvinix.cn.common.SoftKeyboardStateListener;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.Constants;
import com.garvinix.cn.util.DateTimeUtils;
import com.garvinix.cn.util.FastClickUtil;
import com.garvinix.cn.util.FileUtils;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.ScreenUtils;
import com.garvinix.cn.util.ThreadUtils;
import com.garvinix.cn.util.UIConfigManager;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.media.MediaQuery;
import com.garvinix.cn.util.media.VideoInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Recording and upload screen for a video clock-in. Finishing runs as a chain: STS credentials,
 * cover frame, upload of video plus cover, publish request, then finishing the attendance. In this
 * class mIsProcessing is cleared by handleRequestFail, onAttendFinish and a failed cover store.
 */
public class ClockInVideoActivity extends ClockInBaseActivity implements VideoInterface, OnFontStyleChangeListener, View.OnFocusChangeListener,
        View.OnClickListener, OnContentSelectListener, FilterItemClickListener,
        ClockInContentSettingInterface, BeautyItemClickListener, AddParentVideoInterface, SoftKeyboardStateListener,
        ClockSuccInterface {
    /**
     * Request code passed to the camera-and-audio permission check made before each record press.
     */
    public static final int VideoClockPermissionRequestCode = 300;
    /**
     * Request code for the external storage permission check, made right after the camera check
     * succeeds.
     */
    public static final int VideoClockExternalStoragePermissionRequestCode = 301;
    /**
     * Only an activity result with this request code and RESULT_OK is read in onActivityResult.
     */
    public static final int VideoClockChooseRequestCode = 302;
    /**
     * Values for the is_text field of the publish request and for the upload screen; the choice
     * depends only on whether the text field is empty when the request is built.
     */
    public static final int VideoHasNotText = 0;
    public static final int VideoHasText = 1;
    /**
     * Singleton registered with EventBus from onCreate to onDestroy and given this activity, so
     * events posted here can lead back to its public methods.
     */
    private ClockInVideoMessageDispatcher videoMessageDispatcher;
    private Context mContext;
    /**
     * Created in onCreate and destroyed last in onDestroy; every preview, recording, filter,
     * beauty and light call goes through it.
     */
    private AliyunIRecorder mRecorder;
    private SurfaceView mAddPreView;
    private View mBack;
    private FrameLayout mAliyunRecordBtn;
    private TextView mAliyunComplete;
    private View mActAddVideoEditLayout;
    private ImageView mAliyunSwitchLight;
    private ImageView mAliyunSwitchCamera;
    private TextView mAliyunRecordDuration;
    /**
     * Toggled between ON and OFF by the light button; the light button is clickable only on the
     * back camera.
     */
    private FlashType flashType = FlashType.OFF;
    /**
     * Starts as FRONT to match setCamera in onCreate, and is refreshed after each switch by
     * matching the returned type number.
     */
    private CameraType cameraType = CameraType.FRONT;
    private VODSVideoUploadClient uploadClient;
    private TextView mAliyunRateQuarter;
    private TextView mAliyunRateHalf;
    private TextView mAliyunRateOrigin;
    private TextView mAliyunRateDouble;
    private TextView mAliyunRateDoublePower2;
    /**
     * Aspect code for the preview: 0 gives a 4:3 tall preview below the title bar, 1 a square one
     * and 2 a centred 16:9 one.
     */
    private int mAspectRatio = 2;
    /**
     * Applied once by updateBeautyLevel during initView; a value of 0 or less turns beauty off
     * instead.
     */
    private int mBeautyLevel = 60;
    private int mBeautyLevelStep = 20;
    private final int BeautyMaxLevel = 100;
    /**
     * STANDARD selects the original-speed button when onChangeRecordRate first runs.
     */
    private RecordRate mRecordRate = RecordRate.STANDARD;
    /**
     * Flips between STOP and RECORDING on each record press; onNextClick stops the recorder first
     * when it is not STOP.
     */
    private RecordState recordState = RecordState.STOP;
    private boolean isMaxDuration = false;
    /**
     * Filled by onReqStsSucc; its key id, secret, token, expiration and request id all feed the
     * upload session in handleUpload.
     */
    private StsItem mUploadStsItem;
    /**
     * Both set by the upload success callback and read by requestPublishVideo.
     */
    private String mVideoId;
    private String mVideoCoverUrl;
    private ImageView mAliyunVideoCover;
    private View mLlFilterEffect;
    private View mLlAspectEffect;
    private View mLlMaterialLayout;
    private View mLiBeautyEffect;
    private View mLlFilterEffectLayout;
    private View mLlAspectEffectLayout;
    private View mLiBeautyLayout;
    /**
     * Drives the complete button: Default leaves it inactive and ignores taps, Edit makes a tap
     * end editing, Publish lets a tap start the upload chain.
     */
    private int mContentState;
    private final int ContentStateDefault = 0;
    private final int ContentStateEdit = 1;
    private final int ContentStatePublish = 2;
    /**
     * Set true once the total recorded time reaches MinDuration seconds; nothing in this class
     * sets it back to false after that.
     */
    private boolean mIsCompleteEnabled;
    // 版本中默认设置为： 录制的上限和下限
    private long MaxDuration = 180;
    private long MinDuration = 3;
    /**
     * Total recorded milliseconds across clips, computed as the current progress plus
     * mRecordLastDuration.
     */
    private long mRecordDuration = 0;
    /**
     * Snapshot of mRecordDuration taken when a new clip starts, so progress values count from that
     * point.
     */
    private long mRecordLastDuration = 0;
    /**
     * Set to a timestamped file under the SD card directory in onCreate, and replaced by the album
     * or chooser path; cover extraction and upload both read it.
     */
    private String mRecordFilePath;
    /**
     * Written by handleVideoCover; if frame extraction throws, it keeps its earlier value, which
     * is null the first time.
     */
    private Bitmap mCoverBitmap;
    /**
     * Width and height passed to the recorder's MediaInfo in onCreate.
     */
    private final int RecordVideoWidth = 720;
    private final int RecordVideoHeight = 1280;
    private ProgressDialog mProgressDialog;
    private View mAliyunRateLayout;
    private int mVideoHasText = VideoHasText;
    private FontStyleController mFontStyleController;
    private MaterialController mMaterialController;
    private FilterController mFilterController;
    private BeautyController mBeautyController;
    private SoftKeyboardStateHelper mSoftHelper;
    private View mAddVideoTextStyleParentLayout;
    private EditText mAddVideoTextContent;
    /**
     * Index positions reported by the font style controller, sent as size, color and location in
     * the publish request and passed to the upload screen.
     */
    private int mVideoFontSizePos;
    private int mVideoFontColorPos;
    private int mVideoFontPos;
    private ClockInContentSettingController mContentSettingController;
    private ClockInContentShowController mContentShowController;
    private AddChooseAlbumController mAddVideoAlbumController;
    private View mActAddVideoAlbumLayout;
    /**
     * Id taken from the publish response and shown by the success controller after the attendance
     * finishes.
     */
    private Long mVodId;
    private ClockSuccController clockSuccController;
    private WebChat mWeChat;
    /**
     * True once showViewWhenClockSet has started the preview; onResume restarts the preview only
     * when it is set, while onPause and hide stop it without clearing it.
     */
    private boolean mIsRecorderPreview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in_video);

        mContext = this;
        videoMessageDispatcher = ClockInVideoMessageDispatcher.getInstance();
        // Registering the dispatcher and then giving it this activity lets events posted later,
        // such as cover-ready and record progress, reach this instance.
        EventBus.getDefault().register(videoMessageDispatcher);
        videoMessageDispatcher.setClockInVideo(this);

        LogUtils.i("video create");
        // The recorder is fully configured here, before initView binds the preview surface to it.
        mRecorder = AliyunRecorderCreator.getRecorderInstance(this);
        mRecorder.setIsAutoClearClipVideos(true);
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setVideoWidth(RecordVideoWidth);
        mediaInfo.setVideoHeight(RecordVideoHeight);
        mRecorder.setMediaInfo(mediaInfo);

        // The file name is the formatted current time followed by _record.mp4, so each screen
        // opening writes a new file.
        mRecordFilePath = Constants.SDCardConstants.getDir(this) +  DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "_record.mp4";
        LogUtils.i("mRecordFilePath = " + mRecordFilePath);
        mRecorder.setOutputPath(mRecordFilePath);
        mRecorder.setVideoQuality(VideoQuality.HD);
        mRecorder.setVideoBitrate(10000);
        mRecorder.setGop(10);

        // Only the record callback forwards data onward; the audio callback only logs.
        mRecorder.setRecordCallBack(new AddRecordCallback());
        mRecorder.setOnAudioCallback(new AddOnAudioCallback());
        mRecorder.setCamera(CameraType.FRONT);
        mRecorder.setFocusMode(1);
        // The upload client is initialised once here and reused by every handleUpload call.
        uploadClient = new VODSVideoUploadClientImpl(this);
        uploadClient.init();

        // Back can cancel the dialog but a touch outside it cannot; the chain shows it at the
        // start and hides it on failure or on finish.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(getResources().getString(R.string.upload_loading));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mWeChat = WebChat.getInstance();
        mWeChat.registWx(this);
        // initView comes last because it binds views to the recorder and builds controllers that
        // call back into this activity.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog avoids leaving a window attached to a destroyed activity.
        mProgressDialog.dismiss();

        // Unregistering and clearing the dispatcher's reference keep late events from reaching
        // this destroyed instance; the recorder is released after that.
        EventBus.getDefault().unregister(videoMessageDispatcher);
        videoMessageDispatcher.setClockInVideo(null);
        mWeChat.unRegistWx(this);
        mRecorder.destroy();
    }

    /**
     * Puts the act id, attend id and user role from the input parameter into the intent under the
     * keys act_id, attend_id and user_act_role.
     */
    public static Intent skipClockInVideoActivity(Context context, ClockInInputParam clockInInputParam) {
        Intent intent = new Intent(context, ClockInVideoActivity.class);
        intent.putExtra("act_id", clockInInputParam.getActId());
        intent.putExtra("attend_id", clockInInputParam.getAttendId());
        intent.putExtra("user_act_role", clockInInputParam.getUserActRole());

        return intent;
    }

    /******************************    对外触发部分    ***********************************/
    public void show() {

    }

    /**
     * Stops the preview without clearing mIsRecorderPreview, so a later onResume starts it again.
     */
    public void hide() {
        LogUtils.i("video hide");
        mRecorder.stopPreview();
    }

    public void destroyView() {
        LogUtils.i("video destroy");
    }
    /******************************    对外触发部分    ***********************************/

    /******************************    对外回调部分    ***********************************/
    public void onChooseVideo(String path, long size, String fileName) {
        mRecordFilePath = path;
        skipToUpload();
    }

    public void onLightSwitch(FlashType flashType) {
        if (mRecorder != null) {
            // The app's flash value is matched to the SDK's flash value by toString; if no name
            // matches, no light mode is set by this loop.
            for (com.aliyun.svideosdk.common.struct.recorder.FlashType type : com.aliyun.svideosdk.common.struct.recorder.FlashType
                    .values()) {
                if (flashType.toString().equals(type.toString())) {
                    mRecorder.setLight(type);
                }
            }
        }

        // 后置摄像头打开闪光灯时使用常亮模式
        if (flashType == FlashType.ON && cameraType == CameraType.BACK) {
            mRecorder.setLight(com.aliyun.svideosdk.common.struct.recorder.FlashType.TORCH);
        }
    }

    public void onCameraSwitch() {
        if (mRecorder != null) {
            // switchCamera returns a type number, and the enum value whose getType equals it
            // becomes cameraType; with no match the old value stays.
            int type = mRecorder.switchCamera();

            for (CameraType temp : CameraType.values()) {
                if (temp.getType() == type) {
                    cameraType = temp;
                }
            }

            // Switching to the back camera while flash is ON turns the torch back on for the new
            // camera.
            if (flashType == FlashType.ON &&
                    cameraType == CameraType.BACK) {
                mRecorder.setLight(com.aliyun.svideosdk.common.struct.recorder.FlashType.TORCH);
            }
        }
    }

    public void onNextClick() {
        // Setting the flag before any async work makes repeated taps return here until
        // handleRequestFail, onAttendFinish or a failed cover store clears it.
        if (mIsProcessing) {
            return;
        }
        mIsProcessing = true;

        // Any clip still recording is stopped before finishRecording, so the file contains it.
        if (recordState != RecordState.STOP) {
            LogUtils.i("onNextClick stopRecording");
            mRecorder.stopRecording();
        }

        LogUtils.i("video path = " + mRecordFilePath);

        mRecorder.finishRecording();
        // The STS request starts the chain; its response goes to ClockInVideoRequestStsCallback.
        requestSts();
        mProgressDialog.show();
        LogUtils.i("finish recording");
    }

    /**
     * Takes a frame from the video file as the cover, then posts the cover-ready event whether or
     * not extraction succeeded.
     */
    private void handleVideoCover() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mRecordFilePath);
            // getFrameAtTime with no argument lets the retriever choose the frame.
            mCoverBitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            LogUtils.i("upload video cover exception e = " + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in finally so it is freed even when setDataSource
                // throws.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The event is posted even after an IllegalArgumentException, so the chain goes on with
        // whatever mCoverBitmap holds.
        EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_cover_img_succ", null));
    }

    /**
     * Builds the vod endpoint from the common API prefix and parameters, adds action=sts as a
     * query string, and sends an async GET.
     */
    private void requestSts() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "sts");
        url = url + utils.getQueryStr(params);
        NetController.getInstance().AsynGet(url, new ClockInVideoRequestStsCallback(mContext));
    }

    /**
     * Keeps the credentials for handleUpload and then extracts the cover on the calling thread.
     */
    public void onReqStsSucc(StsItem item) {
        mUploadStsItem = item;
        handleVideoCover();
    }

    /**
     * Moves the upload to a worker thread, because storing the cover PNG and starting the SDK
     * upload happen there.
     */
    public void onCoverImgSucc() {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                handleUpload();
            }
        });
    }

    private void handleUpload() {
        // Writes the cover bitmap to tmp.png, so each upload overwrites the previous temporary
        // cover.
        String coverPath = FileUtils.storeCoverImg(mContext, mCoverBitmap, "tmp.png");
        // A null cover path ends the chain here, and the screen is ready for another try.
        if (coverPath == null) {
            runOnUiThread(() -> {
                mProgressDialog.hide();
                mIsProcessing = false;
                Toast.makeText(this, "封面存储失败", Toast.LENGTH_SHORT).show();
            });
            return;
        }

        // 设置超时和重试次数
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();

        // 设置视频元信息，包括标题、描述等
        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle("assssa");
        svideoInfo.setDesc("");
        svideoInfo.setCateId(1);

        // 创建上传SDK所需的参数信息
        VodSessionCreateInfo info = new VodSessionCreateInfo.Builder()
                .setImagePath(coverPath)
                .setVideoPath(mRecordFilePath)
                .setAccessKeyId(mUploadStsItem.AccessKeyId)
                .setAccessKeySecret(mUploadStsItem.AccessKeySecret)
                .setSecurityToken(mUploadStsItem.SecurityToken)
                .setExpriedTime(mUploadStsItem.Expiration)
                .setRequestID(mUploadStsItem.RequestId)
                .setSvideoInfo(svideoInfo)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();
        // 设置上传区域
        uploadClient.setRegion("cn-beijing");

        // 开始上传
        uploadClient.uploadWithVideoAndImg(info, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                // Upload success stores the video id and cover URL and then moves the chain on to
                // the publish request.
                mVideoId = videoId;
                mVideoCoverUrl = imageUrl;
                requestPublishVideo();
                LogUtils.i("onUploadSucc videoId = " + videoId + " imgUrl = " + imageUrl);
            }

            @Override
            public void onUploadFailed(String code, String message) {
                // Failure clears the processing flag through handleRequestFail, so the user can
                // tap finish again.
                handleRequestFail();
                LogUtils.i("onUploadFailed code = " + code + " msg = " + message);
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                LogUtils.i("onUploadProgress uploadSize = " + uploadedSize + " totalSize = " + totalSize);
            }

            @Override
            public void onSTSTokenExpried() {
                LogUtils.i("onSTSTokenExpired");
            }

            @Override
            public void onUploadRetry(String code, String message) {
                // 上传重试
                LogUtils.i("onUploadRetry code = " + code + " msg = " + message);
            }

            @Override
            public void onUploadRetryResume() {
                // 上传重试成功
                LogUtils.i("onUploadRetryResume");
            }
        });
    }

    /**
     * Hides the dialog, clears the processing flag and shows a retry toast.
     */
    private void handleRequestFail() {
        mProgressDialog.hide();
        mIsProcessing = false;
        Toast.makeText(this, R.string.net_err_retry, Toast.LENGTH_SHORT).show();
    }

    private void requestPublishVideo() {
        // The text flag is worked out again from the field's current content, as in skipToUpload,
        // so an emptied field sends VideoHasNotText.
        String font = mAddVideoTextContent.getText().toString();
        if (font.length() > 0) {
            mVideoHasText = VideoHasText;
        } else {
            mVideoHasText = VideoHasNotText;
        }
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "pushVod");
        // The POST body starts from the common POST parameters and adds the upload results,
        // overlay text, style indexes and the attendance short content as title; mAttendItem must
        // already be loaded.
        Map<String, Object> postParams = utils.getApiCommonParamsPost(mContext);
        postParams.put("cover_img_url", mVideoCoverUrl);
        postParams.put("oss_id", mVideoId);
        postParams.put("video_url", mVideoCoverUrl);
        postParams.put("is_text", mVideoHasText);
        postParams.put("content", font);
        postParams.put("size", mVideoFontSizePos);
        postParams.put("location", mVideoFontPos);
        postParams.put("color", mVideoFontColorPos);
        postParams.put("title", mAttendItem.getAttendContentShort());
        String queryStr = utils.getQueryStr(params);
        url += queryStr;
        // Sends the same type argument 2 that every base-class request on this screen uses.
        NetController.getInstance().AsynPost(url, postParams, new ClockInTextPublishCallback(mContext, 2));
    }

    /**
     * Stores the published id for the success view and then asks the base class to finish the
     * attendance.
     */
    public void onVodPostSucc(long vodId) {
        mVodId = vodId;
        requestFinishAttend(vodId, 2);
    }

    /**
     * End of the chain: it clears the processing flag, shows the success view and hides the
     * recording controls and preview.
     */
    public void onAttendFinish() {
        mProgressDialog.hide();
        mIsProcessing = false;
        clockSuccController.show(mAttendItem, mVodId);
        hideViewWhenClockInUnset();

        // The result carries attend_id under ClockInVideoResultCode for the calling screen; this
        // activity is not finished here.
        Intent intent = new Intent();
        intent.putExtra("attend_id", mAttendId);
        this.setResult(ClockInInputParam.ClockInVideoResultCode, intent);
    }

    /******************************    本地触发专有事件    ***********************************/
    public void initView() {
        View rootView = findViewById(R.id.mClockInVideoRoot);
        // Watches the root view for keyboard changes so that closing the keyboard clears focus
        // from the text field.
        mSoftHelper = new SoftKeyboardStateHelper(rootView);
        mSoftHelper.addSoftKeyboardStateListener(this);

        mBack = findViewById(R.id.aliyun_back);
        mAddPreView = findViewById(R.id.mAddPreView);
        mAliyunSwitchLight = findViewById(R.id.aliyun_switch_light);
        mAliyunSwitchCamera = findViewById(R.id.aliyun_switch_camera);
        mAliyunSwitchCamera.setImageDrawable(getSwitchCameraDrawable());
        mAliyunComplete = findViewById(R.id.aliyun_complete);

        // Each pair of fields here refers to the same view id, so the click target and the
        // visibility target are one widget.
        mLlFilterEffect = findViewById(R.id.alivc_record_effect_filter);
        mLlFilterEffectLayout = findViewById(R.id.alivc_record_effect_filter);
        mLlAspectEffect = findViewById(R.id.alivc_record_change_aspect_ratio_layout);
        mLlAspectEffectLayout = findViewById(R.id.alivc_record_change_aspect_ratio_layout);
        mLiBeautyEffect = findViewById(R.id.alivc_record_change_beauty_layout);
        mLiBeautyLayout = findViewById(R.id.alivc_record_change_beauty_layout);
        mLlMaterialLayout = findViewById(R.id.alivc_record_add_text_layout);

        // The display view has to be set before any startPreview call, which happens later in
        // showViewWhenClockSet.
        mRecorder.setDisplayView(mAddPreView);

        mAliyunRateQuarter = findViewById(R.id.aliyun_rate_quarter);
        mAliyunRateHalf = findViewById(R.id.aliyun_rate_half);
        mAliyunRateOrigin = findViewById(R.id.aliyun_rate_origin);
        mAliyunRateDouble = findViewById(R.id.aliyun_rate_double);
        mAliyunRateDoublePower2 = findViewById(R.id.aliyun_rate_double_power2);
        mAliyunRateLayout = findViewById(R.id.aliyun_rate_bar);

        mAliyunRecordBtn = findViewById(R.id.aliyun_record_bg);
        mAliyunVideoCover = findViewById(R.id.mAliyunVideoCover);
        mAliyunRecordDuration = findViewById(R.id.aliyun_record_duration);
        mActAddVideoAlbumLayout = findViewById(R.id.mActAddVideoAlbumLayout);

        mAddVideoTextStyleParentLayout = findViewById(R.id.mAddVideoTextStyleParentLayout);
        mAddVideoTextContent = findViewById(R.id.mAddVideoTextContent);
        mFontStyleController = new FontStyleController(this, mAddVideoTextStyleParentLayout, this, FontStyleController.SourcePageClockInVideo);

        View materialView = findViewById(R.id.mAddVideoMaterialParentLayout);
        mMaterialController = new MaterialController(this, materialView, this, MaterialController.PageClockInVideo);

        View filterView = findViewById(R.id.mAddVideoFilterLayout);
        mFilterController = new FilterController(this, filterView, this);

        View beautyView = findViewById(R.id.mAddVideoBeautyLayout);
        mBeautyController = new BeautyController(mContext, beautyView, this);

        mActAddVideoEditLayout = findViewById(R.id.mActAddVideoEditLayout);
        View settingView = findViewById(R.id.mClockInContentLayout);
        mContentSettingController = new ClockInContentSettingController(mContext, settingView, this);

        View contentShowView = findViewById(R.id.mClockInContentShowLayout);
        mContentShowController = new ClockInContentShowController(mContext, contentShowView);

        View albumVideoView = findViewById(R.id.mAddVideoAlbumLayout);
        mAddVideoAlbumController = new AddChooseAlbumController(this, albumVideoView, this);

        // Applies the initial beauty level and speed to the recorder and the speed buttons.
        updateBeautyLevel();

        onChangeRecordRate();

        mBack.setOnClickListener(this);
        mAliyunSwitchLight.setOnClickListener(this);
        mAliyunSwitchCamera.setOnClickListener(this);
        mAliyunComplete.setOnClickListener(this);
        mLlFilterEffect.setOnClickListener(this);
        mLlAspectEffect.setOnClickListener(this);
        mLlMaterialLayout.setOnClickListener(this);

        mAliyunRateQuarter.setOnClickListener(this);
        mAliyunRateHalf.setOnClickListener(this);
        mAliyunRateOrigin.setOnClickListener(this);
        mAliyunRateDouble.setOnClickListener(this);
        mAliyunRateDoublePower2.setOnClickListener(this);
        mAliyunRateQuarter.setOnClickListener(this);
        mAliyunRateHalf.setOnClickListener(this);
        mAliyunRateOrigin.setOnClickListener(this);
        mAliyunRateDouble.setOnClickListener(this);
        mAliyunRateDoublePower2.setOnClickListener(this);
        mAliyunRecordBtn.setOnClickListener(this);
        mLiBeautyEffect.setOnClickListener(this);
        mActAddVideoAlbumLayout.setOnClickListener(this);
        mAddVideoTextContent.setOnFocusChangeListener(this);
        mActAddVideoEditLayout.setOnClickListener(this);

        mRecordDuration = 0;

        // Asks for the attendance detail; handleAttendDetailReceived calls updateView when it
        // arrives.
        requestAttendDetail(2);

        View clockSuccView = findViewById(R.id.mClockSuccLayout);
        clockSuccController = new ClockSuccController(this, clockSuccView, mWeChat, this);
    }

    /**
     * Does nothing until the attendance detail has loaded, and then picks one of three layouts.
     */
    private void updateView() {
        if (mAttendItem == null) {
            return;
        }

        // Only the author user sees the layout that opens the content settings.
        if (isAuthorUser()) {
            mActAddVideoEditLayout.setVisibility(View.VISIBLE);
        } else {
            mActAddVideoEditLayout.setVisibility(View.INVISIBLE);
        }
        mContentShowController.show();

        // Unset clock-in: the author gets the settings panel, anyone else gets a notice and no
        // complete button; in both cases recording stays hidden.
        if (!mAttendItem.isAttendSetted()) {
            if (isAuthorUser()) {
                mContentSettingController.show();
                mContentShowController.setTitleContent(mAttendItem.getAttendContent(), null);
            } else {
                mAliyunComplete.setVisibility(View.INVISIBLE);
                mContentShowController.setTitleContent(mContext.getString(R.string.clock_in_unset_content), null);
            }

            hideViewWhenClockInUnset();
        } else if (mAttendItem.isComplete()) {

            mContentShowController.setTitleContent(mContext.getString(R.string.clock_in_has_finished), null);
            hideViewWhenClockInUnset();
        } else {
            // Only an open, set clock-in shows the record button and preview, and starts the
            // camera.
            mAliyunComplete.setVisibility(View.VISIBLE);
            showViewWhenClockSet();
            mContentShowController.setTitleContent(mAttendItem.getAttendContent(), null);
        }
    }

    /**
     * Hides the recording tools as well as the record button and preview surface; the preview
     * itself is not stopped here.
     */
    private void hideViewWhenClockInUnset() {
        hideViewWhenRecording();

        mAliyunRecordBtn.setVisibility(View.INVISIBLE);
        mAddPreView.setVisibility(View.INVISIBLE);
    }

    private void showViewWhenClockSet() {
        mAliyunRecordBtn.setVisibility(View.VISIBLE);
        mAddPreView.setVisibility(View.VISIBLE);

        // Starting the preview at most once keeps repeated updateView calls from restarting it.
        if (!mIsRecorderPreview) {
            mRecorder.startPreview();
            mIsRecorderPreview = true;
        }

        showViewWhenNotRecording();
    }

    /**
     * Passes the file path, text flag, text and style indexes to UploadVideo through the builder.
     */
    private void skipToUpload() {
        String content = mAddVideoTextContent.getText().toString();
        if (content.length() > 0) {
            mVideoHasText = VideoHasText;
        } else {
            mVideoHasText = VideoHasNotText;
        }
        startActivity(UploadVideo.skipUploadIntent(this,
                new UploadInputParam.Builder()
                        .setVideoPath(mRecordFilePath)
                        .setVideoHasText(mVideoHasText)
                        .setVideoTextColor(mVideoFontColorPos)
                        .setVideoTextContent(content)
                        .setVideoTextPosition(mVideoFontPos)
                        .setVideoTextSize(mVideoFontSizePos)
                        .build()));
    }

    @Override
    public void onRecordFinish() {

    }

    public void onChangeAspectRatio() {
        // 比例循环切换：2 -> 0 -> 1 -> 2
        switch (mAspectRatio) {
            case 0:
                mAspectRatio = 1;
                break;
            case 2:
                mAspectRatio = 0;
                break;
            default:
                mAspectRatio = 2;
                break;
        }
        // Worked example for a screen width of 1080: code 0 gives a height of 1440 with a top
        // margin of the title height, code 1 gives 1080 and code 2 gives 1920 centred, using
        // integer division.
        int width = ScreenUtils.getRealWidth(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, 0);
        switch (mAspectRatio) {
            case 0:
                params.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.alivc_record_title_height), 0, 0);
                params.height = width * 4 / 3;
                break;
            case 1:
                params.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.alivc_record_title_height), 0, 0);
                params.height = width;
                break;
            case 2:
                params.width = width;
                params.height = width * 16 / 9;
                params.gravity = Gravity.CENTER;
                break;
            default:
                params.height = width * 16 / 9;
                break;
        }

        // The recorder's preview size and the surface layout get the same width and height so the
        // picture fits the view.
        mRecorder.resizePreviewSize(params.width, params.height);
        mAddPreView.setLayoutParams(params);
    }

    private void startRecord() {
        // When free space is under the threshold, a toast shows and recording does not start.
        if (CommonUtil.SDFreeSize() < 50000000L) {
            Toast.makeText(this, R.string.no_space, Toast.LENGTH_LONG).show();
            return;
        }
        // While isMaxDuration is true, the press is turned back into STOP and recording does not
        // start.
        if (isMaxDuration) {
            recordState = RecordState.STOP;
            return;
        }
        mRecorder.startRecording();
    }

    private void onChangeRecordRate() {
        // All five buttons are cleared first so exactly one ends up selected; STANDARD and any
        // other rate fall to the original-speed button.
        mAliyunRateQuarter.setSelected(false);
        mAliyunRateHalf.setSelected(false);
        mAliyunRateOrigin.setSelected(false);
        mAliyunRateDouble.setSelected(false);
        mAliyunRateDoublePower2.setSelected(false);
        switch (mRecordRate) {
            case VERY_FLOW:
                mAliyunRateQuarter.setSelected(true);
                break;
            case FLOW:
                mAliyunRateHalf.setSelected(true);
                break;
            case FAST:
                mAliyunRateDouble.setSelected(true);
                break;
            case VERY_FAST:
                mAliyunRateDoublePower2.setSelected(true);
                break;
            default:
                mAliyunRateOrigin.setSelected(true);
        }
        // The chosen rate's numeric value goes to the recorder and affects clips recorded after
        // this.
        mRecorder.setRate(mRecordRate.getRate());
    }

    private Drawable getSwitchCameraDrawable() {
        Drawable drawable = UIConfigManager.getDrawableResources(mContext, R.attr.switchCameraImage, R.drawable.alivc_svideo_icon_magic_turn);

        // The pressed state uses a mutated copy at alpha 66 of 255, so dimming it leaves the
        // normal drawable unchanged.
        Drawable pressedDrawable = drawable.getConstantState().newDrawable().mutate();
        pressedDrawable.setAlpha(66);
        StateListDrawable result = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first matching
        // state, and the empty state matches everything.
        result.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        result.addState(new int[]{}, drawable);
        return result;
    }

    private void updateLightSwitchView() {
        // The front camera greys out the light button and makes it unclickable; the back camera
        // enables it and shows the icon for the current flash state.
        if (cameraType == CameraType.FRONT) {
            mAliyunSwitchLight.setClickable(false);
            Drawable disableDrawable = ContextCompat
                    .getDrawable(mContext, R.drawable.aliyun_svideo_icon_magic_light_off);
            mAliyunSwitchLight.setImageDrawable(disableDrawable);
            mAliyunSwitchLight.setColorFilter(ContextCompat.getColor(mContext, R.color.rgb_50C0C0C0),
                    PorterDuff.Mode.MULTIPLY);
        } else if (cameraType == CameraType.BACK) {
            mAliyunSwitchLight.setClickable(true);
            mAliyunSwitchLight.clearColorFilter();
            switch (flashType) {
                case ON:
                    mAliyunSwitchLight.setSelected(true);
                    mAliyunSwitchLight.setActivated(false);
                    UIConfigManager.setImageResourceConfig(mAliyunSwitchLight, R.attr.lightImageOpen, R.drawable.aliyun_svideo_icon_magic_light);
                    break;
                case OFF:
                    mAliyunSwitchLight.setSelected(true);
                    mAliyunSwitchLight.setActivated(true);
                    Drawable disableDrawable = ContextCompat
                            .getDrawable(mContext, R.drawable.aliyun_svideo_icon_magic_light_off);
                    mAliyunSwitchLight.setImageDrawable(disableDrawable);
                    break;
                default:
                    break;
            }
        }
    }

    public void updateBeautyLevel() {
        // A positive level turns beauty on at that level; zero or below turns it off.
        if (mBeautyLevel > 0) {
            mRecorder.setBeautyStatus(true);
            mRecorder.setBeautyLevel(mBeautyLevel);
        } else {
            mRecorder.setBeautyStatus(false);
        }
    }

    /**
     * Runs after recordState has been flipped: STOP stops the clip and brings the tools back, and
     * RECORDING hides them and tries to start.
     */
    private void updateRecordBtnView() {
        if (recordState == RecordState.STOP) {
            mRecorder.stopRecording();
            showViewWhenNotRecording();

            mAliyunComplete.setVisibility(View.VISIBLE);
            LogUtils.i("record stopped");
            UIConfigManager.setImageBackgroundConfig(mAliyunRecordBtn, R.attr.videoShootImageNormal, R.drawable.alivc_svideo_bg_record_storp);
        } else {
            hideViewWhenRecording();
            startRecord();

            mAliyunComplete.setVisibility(View.INVISIBLE);
            mAliyunRecordBtn.setBackgroundResource(R.drawable.alivc_svideo_bg_record_pause);
            UIConfigManager.setImageBackgroundConfig(mAliyunRecordBtn, R.attr.videoShootImageShooting, R.drawable.alivc_svideo_bg_record_pause);
            LogUtils.i("recording");
        }
    }

    /**
     * Hides every tool during recording and makes the text field unfocusable so the keyboard
     * cannot open.
     */
    private void hideViewWhenRecording() {
        mAliyunSwitchLight.setVisibility(View.INVISIBLE);
        mAliyunSwitchCamera.setVisibility(View.INVISIBLE);
        mLlFilterEffectLayout.setVisibility(View.INVISIBLE);
        mLlAspectEffectLayout.setVisibility(View.INVISIBLE);
        mLiBeautyLayout.setVisibility(View.INVISIBLE);
        mAliyunRateLayout.setVisibility(View.INVISIBLE);
        mActAddVideoAlbumLayout.setVisibility(View.INVISIBLE);
        mLlMaterialLayout.setVisibility(View.INVISIBLE);
        mAddVideoTextContent.setFocusable(false);
        mActAddVideoEditLayout.setVisibility(View.INVISIBLE);
    }

    private void showViewWhenNotRecording() {
        mAliyunSwitchLight.setVisibility(View.VISIBLE);
        mAliyunSwitchCamera.setVisibility(View.VISIBLE);
        mLlFilterEffectLayout.setVisibility(View.VISIBLE);
        mLlAspectEffectLayout.setVisibility(View.VISIBLE);
        mLiBeautyLayout.setVisibility(View.VISIBLE);
        mAliyunRateLayout.setVisibility(View.VISIBLE);
        mActAddVideoAlbumLayout.setVisibility(View.VISIBLE);
        mLlMaterialLayout.setVisibility(View.VISIBLE);
        // Focus in touch mode has to be restored as well, or a tap would not focus the field
        // again.
        mAddVideoTextContent.setFocusable(true);
        mAddVideoTextContent.setFocusableInTouchMode(true);
        // The edit layout comes back only for the author user, matching updateView.
        mActAddVideoEditLayout.setVisibility(isAuthorUser() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        // Only a chooser result that returned RESULT_OK is read.
        if (requestCode == VideoClockChooseRequestCode &&
                resultCode == RESULT_OK) {
            Uri uri = data.getData();

            // Reads the first row of the returned URI and takes the path, name and size from
            // columns 1, 2 and 3 by position.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            LogUtils.i("cursor = " + cursor.toString());
            String path = cursor.getString(1);
            String fileName = cursor.getString(2);
            Long size = cursor.getLong(3);
            LogUtils.i("path = " + path + " size = " + size + " fileName = " + fileName);
            onChooseVideo(path, size, fileName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview stops on every pause; onResume restarts it only if the clock-in had started
        // it.
        mRecorder.stopPreview();
        LogUtils.i("onPause stopPreview");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview runs again only if the clock-in had started it.
        if (mIsRecorderPreview) {
            mRecorder.startPreview();
        }
        LogUtils.i("onResume startPreview");
    }

    @Override
    public void onRecordProgressUpdate(long duration) {
        LogUtils.i("onRecordProgressUpdate progress = " + duration + " mRecordDuration = " +
                mRecordDuration + " mRecordLastDuration = " + mRecordLastDuration);

        // Worked example: a first clip stopped at 2500 ms sets mRecordLastDuration to 2500 on the
        // next press, then progress 1200 gives 3700 ms, which is 3 s and reaches MinDuration.
        mRecordDuration = duration + mRecordLastDuration;
        if (mRecordDuration < 0) {
            return;
        }

        if (!mIsCompleteEnabled) {
            // Reaching the minimum enables finishing and moves the button straight to Publish.
            if (mRecordDuration / 1000 >= MinDuration) {
                mIsCompleteEnabled = true;
                mContentState = ContentStatePublish;
                updateCompleteState();
            } else {
                mIsCompleteEnabled = false;
            }
        }

        mAliyunRecordDuration.setText((mRecordDuration / 1000) + "s / " + (MaxDuration) + "s");
    }

    @Override
    public void onAddMaterialFieldTempSucc(ArrayList<MaterialCategoryItem> tempList) {
        mMaterialController.setCategoryList(tempList);
    }

    @Override
    public void onAddMaterialMoreSucc(ArrayList<MaterialContentItem> moreList) {

    }

    @Override
    public void onFontSizeChange(int fontSize, int selectPos) {
        // Each style callback applies the look to the text field and keeps the selected index for
        // the requests.
        mAddVideoTextContent.setTextSize(fontSize);
        mVideoFontSizePos = selectPos;
    }

    @Override
    public void onFontColorChange(int color, int selectPos) {
        mAddVideoTextContent.setTextColor(mContext.getColor(color));
        mVideoFontColorPos = selectPos;
    }

    @Override
    public void onFontPosChange(int pos, int selectPos) {
        mAddVideoTextContent.setGravity(pos);
        this.mVideoFontPos = selectPos;
    }

    @Override
    public void onFontBgChange(int bgResId, String vodId, String coverImgUrl) {

    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        LogUtils.i("onSoftKeyboardClosed");
        // Clearing focus calls onFocusChange with false, which hides the style panel and the
        // keyboard.
        mAddVideoTextContent.clearFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.i("onFocusChange");
        // Gaining focus switches the complete button to its finish-text label and shows the style
        // panel.
        if (hasFocus) {
            mContentState = ContentStateEdit;
            mAliyunComplete.setText(R.string.add_text_finish);
            mFontStyleController.show();
        } else {
            mAliyunComplete.setText(R.string.clock_in_finish);
            // Losing focus goes back to Publish only when enough has been recorded; otherwise the
            // state stays Edit.
            if (mIsCompleteEnabled) {
                mContentState = ContentStatePublish;
            } else {
                mContentState = ContentStateEdit;
            }
            mFontStyleController.hide();
            hideSoftKeyboard();
        }
        updateCompleteState();
    }

    private void updateCompleteState() {
        // The button is activated in both Edit and Publish; in Edit a tap ends editing, not
        // publishing.
        if (mContentState == ContentStateEdit || mContentState == ContentStatePublish) {
            mAliyunComplete.setActivated(true);
        } else {
            mAliyunComplete.setActivated(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aliyun_switch_light) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            if (flashType == FlashType.ON) {
                flashType = FlashType.OFF;
            } else {
                flashType = FlashType.ON;
            }
            updateLightSwitchView();
            onLightSwitch(flashType);
        } else if (id == R.id.aliyun_switch_camera) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            onCameraSwitch();
        } else if (id  == R.id.aliyun_complete) {
            LogUtils.i("complete click");
            // In Edit state a tap only ends editing; Default is set after clearFocus, so it
            // replaces whatever state the focus callback chose.
            if (mContentState == ContentStateEdit) {
                mAddVideoTextContent.clearFocus();
                mFilterController.hide();
                mBeautyController.hide();

                mContentState = ContentStateDefault;
                updateCompleteState();
                return;
            }
            if (mContentState == ContentStateDefault) {
                return;
            }
            // The fast-click and minimum-duration checks come before onNextClick, which has its
            // own mIsProcessing guard.
            if (FastClickUtil.isFastClick()) {
                return;
            }
            if (!mIsCompleteEnabled) {
                return;
            }

            onNextClick();
        } else if (id == R.id.alivc_record_effect_filter) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            mContentState = ContentStateEdit;
            updateCompleteState();
            mFilterController.show();
        } else if (id == R.id.alivc_record_change_aspect_ratio_layout) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            onChangeAspectRatio();
        } else if (id == R.id.aliyun_rate_quarter) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            mRecordRate = RecordRate.VERY_FLOW;
            onChangeRecordRate();
        } else if (id == R.id.aliyun_rate_half) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            mRecordRate = RecordRate.FLOW;
            onChangeRecordRate();
        } else if (id == R.id.aliyun_rate_origin)  {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            mRecordRate = RecordRate.STANDARD;
            onChangeRecordRate();
        } else if (id == R.id.aliyun_rate_double) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            mRecordRate = RecordRate.FAST;
            onChangeRecordRate();
        } else if (id == R.id.aliyun_rate_double_power2) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            mRecordRate = RecordRate.VERY_FAST;

            onChangeRecordRate();
        } else if (id == R.id.aliyun_record_bg) {
            LogUtils.i("record btn click");
            LogUtils.i("check camera audio permission");
            // Both permission checks have to pass before the state changes, so a refused
            // permission leaves recording as it was.
            if (checkAndApplyCameraAudioPermission(VideoClockPermissionRequestCode) == false) {
                return;
            }

            LogUtils.i("check external storage permission");
            if (checkAndApplyExternalStorage(VideoClockExternalStoragePermissionRequestCode) == false) {
                return;
            }

            // Starting a clip stores the current total so the new clip's progress adds onto it.
            if (recordState == RecordState.STOP) {
                recordState = RecordState.RECORDING;
                mRecordLastDuration = mRecordDuration;
            } else {
                recordState = RecordState.STOP;
            }

            updateRecordBtnView();
        } else if (id == R.id.alivc_record_change_beauty_layout) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            mContentState = ContentStateEdit;
            updateCompleteState();
            mBeautyController.show();
        } else if (id == R.id.mActAddVideoAlbumLayout) {
            chooseVideo(VideoClockChooseRequestCode);
        } else if (id == R.id.alivc_record_add_text_layout) {
            mMaterialController.show();
        } else if (id == R.id.aliyun_back) {
            // Cancelling the recording before finish discards the clips in progress.
            mRecorder.cancelRecording();
            finish();
        } else if (id == R.id.mActAddVideoEditLayout) {
            mContentSettingController.show();
        }
    }

    /**
     * Opens the album panel at once, then queries videos on a worker thread and posts the list as
     * an event; requestCode is not read here.
     */
    public void chooseVideo(int requestCode) {
        mAddVideoAlbumController.show();
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Only videos with a positive duration and size are listed, sorted by modification
                // date.
                ArrayList<VideoInfo> videos = MediaQuery.with(mContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .selection("duration>0 and _size> 0")
                        .sortOrder(MediaStore.Video.Media.DATE_MODIFIED).build().query();
                EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_video_list_succ", videos));
            }});
    }

    public void onContentSelect(MaterialContentItem contentItem) {
        // Putting the chosen material into the text field and opening the style panel lets the
        // user style it at once.
        mAddVideoTextContent.setText(contentItem.getDisplayStr());
        mFontStyleController.show();
    }

    // 滤镜的实现
    public void onFilterItemClick(EffectFilter effectFilter) {
        mRecorder.applyFilter(effectFilter);
    }

    /**
     * Updates the local attendance item first, then asks the base class to save the content.
     */
    public void onContentSeted(String title, String content, int contentType, String fileUrl) {
        LogUtils.i("onContentSeted title = " + title + " fileType = " + contentType);
        mAttendItem.setAttendContent(title);
        mAttendItem.setContentType(contentType);
        requestSetAttendContent(contentType, title, 2);
    }

    /**
     * Once saved, the settings panel closes and updateView runs again, which may start the preview
     * if the clock-in is now set.
     */
    public void onContentSetSucc() {
        mContentSettingController.hide();
        mContentShowController.show();
        updateView();
    }

    @Override
    void handleAttendDetailReceived() {
        updateView();
    }

    // 美颜的级别独立实现解决方式
    @Override
    public void onBeautyItemClick(int level) {
        // A level of 0 turns beauty off; mBeautyLevel is not changed by this callback.
        if (level == 0) {
            mRecorder.setBeautyStatus(false);
        } else {
            mRecorder.setBeautyStatus(true);
            mRecorder.setBeautyLevel(level);
        }
    }

    public void onAddVideoAlbumUpdate() {
        mAddVideoAlbumController.updateVideoAlbum();
    }

    public void onAddVideoAlbumVideos(final ArrayList<VideoInfo> videoInfos) {
        // Reverses the list in place before showing it, so the last row from the query comes
        // first.
        Collections.reverse(videoInfos);
        mAddVideoAlbumController.updateVideoList(videoInfos);
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // 每更新 5 个封面通知一次刷新
                int i = 0;
                // Worked example: 12 videos send refresh events after the 5th and 10th covers and
                // once more at the end, three events in all.
                for (VideoInfo video : videoInfos) {
                    video.updateCoverImg();
                    i++;
                    if (i == 5) {
                        EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_video_update_succ", null));
                        i = 0;
                    }
                }
                EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_video_update_succ", null));
            }
        });
    }

    /**
     * Uses the album file as the upload source and goes straight into the chain at the STS
     * request.
     */
    public void onAddVideoAlbumChoose(VideoInfo videoInfo) {
        mRecordFilePath = videoInfo.getPath();
        requestSts();
        mProgressDialog.show();
    }

    public void onAddVideoAlbumClose() {

    }

    public void onCloseClick() {
        finish();
    }

    class AddOnAudioCallback implements OnAudioCallBack {
        @Override
        public void onAudioDataBack(byte[] bytes, int i) {
            // Only the length of each recorded audio buffer is logged.
            LogUtils.i("AddOnAudioCallback onAudioDataBack length = " + i);
        }

        @Override
        public void onAudioDataBackInPreview(byte[] bytes, int i) {

        }
    }

    /**
     * Of these callbacks only onProgress passes data on, by posting the duration as an event; the
     * rest just log.
     */
    class AddRecordCallback implements RecordCallback {
        @Override
        public void onComplete(boolean validClip, long clipDuration) {
            LogUtils.i("AddRecordCallback onComplete validClip = " + validClip +
                    " clipDuration = " + clipDuration);
        }

        @Override
        public void onFinish(String outputPath) {
            LogUtils.i("AddRecordCallback onFinish outputPath = " + outputPath);
        }

        @Override
        public void onProgress(long duration) {
            EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_video_progress_update", duration));
            LogUtils.i("AddRecordCallback onProgress duration = " + duration);
        }

        @Override
        public void onMaxDuration() {
            LogUtils.i("AddRecordCallback onMaxDuration");
        }

        @Override
        public void onError(int errorCode) {
            LogUtils.i("AddRecordCallback onError errCode = " + errorCode);
        }

        @Override
        public void onInitReady() {
            LogUtils.i("AddRecordCallback onInitReady");
        }

        @Override
        public void onDrawReady() {
            LogUtils.i("AddRecordCallback onDrawReady");
        }

        @Override
        public void onPictureBack(Bitmap bitmap) {
            LogUtils.i("AddRecordCallback onPictureBack");
        }

        @Override
        public void onPictureDataBack(byte[] data) {
            LogUtils.i("AddRecordCallback onPictureDataBack");
        }
    }

    /******************************    本地触发专有事件    ***********************************/
}
