/*
 * Runs a camera recording page. It sets up the short-video recorder and connects the page's
 * buttons to flash, camera, speed, aspect, filter, beauty, text and album actions, then passes the
 * finished or chosen video to the upload screen. Recording is a toggle: handleRecordBgClick flips
 * recordState, and updateRecordBtnView starts or stops the recorder and swaps the visible
 * controls. Progress from onRecordProgressUpdate is added to the time of earlier segments and
 * unlocks the complete button once the minimum length is reached. The complete button follows a
 * default, edit and publish state shared by text focus and the filter and beauty panels.
 */
package com.garvinix.cn.add.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aliyun.common.utils.CommonUtil;
import com.aliyun.svideosdk.common.callback.recorder.OnAudioCallBack;
import com.aliyun.svideosdk.common.callback.recorder.OnFrameCallBack;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.RecordCallback;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorderCreator;
import com.garvinix.cn.R;
import com.garvinix.cn.add.AddActivity;
import com.garvinix.cn.add.AddMessageEvent;
import com.garvinix.cn.add.AddPageItem;
import com.garvinix.cn.add.AddParentInterface;
import com.garvinix.cn.add.VideoInterface;
import com.garvinix.cn.add.common.FontStyleController;
import com.garvinix.cn.add.common.MaterialCategoryItem;
import com.garvinix.cn.add.common.MaterialContentItem;
import com.garvinix.cn.add.common.MaterialController;
import com.garvinix.cn.add.common.OnContentSelectListener;
import com.garvinix.cn.add.common.OnFontStyleChangeListener;
import com.garvinix.cn.add.video.upload.UploadInputParam;
import com.garvinix.cn.add.video.upload.UploadVideo;
import com.garvinix.cn.util.Constants;
import com.garvinix.cn.util.DateTimeUtils;
import com.garvinix.cn.util.FastClickUtil;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.ScreenUtils;
import com.garvinix.cn.util.UIConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves both as the page and as the listener for every control and controller it creates, so all
 * callbacks land on this one instance and share its fields.
 */
public class AddPageVideo extends AddPageItem
        implements VideoInterface,
        OnFontStyleChangeListener,
        View.OnFocusChangeListener,
        View.OnClickListener,
        OnContentSelectListener,
        FilterItemClickListener,
        BeautyItemClickListener {
    private SurfaceView mAddPreView;
    private ImageView mAliyunSwitchLight;
    private ImageView mAliyunSwitchCamera;
    private TextView mAliyunComplete;
     private TextView mAliyunRateQuarter;
    private TextView mAliyunRateHalf;
    private TextView mAliyunRateOrigin;
    private TextView mAliyunRateDouble;
    private TextView mAliyunRateDoublePower2;
    private View mAliyunRateLayout;
    private FrameLayout mAliyunRecordBtn;
    private ImageView mAliyunVideoCover;
    private TextView mAliyunRecordDuration;
    private View mBack;
    private View mLlFilterEffect;
    private View mLlFilterEffectLayout;
    private View mLiBeautyEffect;
    private View mLiBeautyLayout;
    private View mLlAspectEffect;
    private View mLlAspectEffectLayout;
    private View mLlMaterialLayout;
    /**
     * Created in the constructor. Every preview, recording, light, filter, beauty and rate call
     * goes through it, so the constructor must run before initView.
     */
    private AliyunIRecorder mRecorder;
    /**
     * Toggled by the light button. It only changes the recorder through onLightSwitch, and the
     * icon is clickable only on the back camera.
     */
    private FlashType flashType = FlashType.OFF;
    /**
     * Starts as FRONT to match setCamera in the constructor, then follows the type the recorder
     * reports back in onCameraSwitch.
     */
    private CameraType cameraType = CameraType.FRONT;
    /**
     * Index into the cycle in onChangeAspectRatio, where 2 gives a preview height of width × 16 /
     * 9.
     */
    private int mAspectRatio = 2;      //Initialize to 9:16
    private RecordRate mRecordRate = RecordRate.STANDARD;
    /**
     * Moves between STOP and RECORDING in handleRecordBgClick. startRecord also forces STOP when
     * isMaxDuration is set.
     */
    private RecordState recordState = RecordState.STOP;
    /**
     * Starts as the recorder's output path and is replaced by the album path in onChooseVideo.
     * skipToUpload sends whichever value is current.
     */
    private String mRecordFilePath;
    private boolean isMaxDuration = false;
    /**
     * In seconds. It is multiplied by 1000 for the clip manager and shown as the upper bound in
     * the duration label.
     */
    private int MaxDuration = 180;   //最大录制时长 秒
    /**
     * In seconds. It is compared with the whole seconds of mRecordDuration, so a total of 2999 ms
     * still counts as 2 and keeps completion locked.
     */
    private int MinDuration = 3;   //最小录制时长 秒
    /**
     * Milliseconds recorded so far across segments, rebuilt from mRecordLastDuration plus the
     * reported progress on every update.
     */
    private long mRecordDuration = 0;  // 已经录制的时长
    /**
     * Total of the earlier segments, saved when a new segment starts so that the incoming progress
     * value can be added on top of it.
     */
    private long mRecordLastDuration = 0;  //上次录制的时长


    /**
     * Becomes true once the total reaches MinDuration, and nothing here sets it back to false. It
     * decides whether leaving edit returns to publish or to default.
     */
    private boolean mIsCompleteEnabled = false;

    /**
     * Complete-button states: default shows an inactive next label, edit shows the finish label,
     * and publish shows an active next label, as applied in updateCompleteState.
     */
    private final int ContentStateDefault = 0;
    private final int ContentStateEdit = 1;
    private final int ContentStatePublish = 2;

    //当前的编辑状态
    private int mContentState = ContentStateDefault;

    //录制视频的宽高
    private final int RecordVideoWidth = 720;
    private final int RecordVideoHeight = 1280;


    //是否有文字
    public final static int VideoHasNotText = 0;
    public final static int VideoHasText = 1;

    //1 有文字， 0 无文字
    private int mVideoHasText = VideoHasText;

    //是否正在显示选择视频的弹窗
    private boolean mIsChooseVideoDialogShow = false;

    /**
     * Indexes reported by the font style controller. They start at 0 and are kept only so
     * skipToUpload can pass them in the upload parameters.
     */
    private int mVideoFontPos;
    private int mVideoFontColorPos;
    private int mVideoFontSizePos;

    private EditText mAddVideoTextContent;
    private View mAddVideoTextStyleParentLayout;
    private FontStyleController mFontStyleController;

    //素材
    private MaterialController mMaterialController;
    private View mActAddVideoAlbumLayout;

    //滤镜
    private FilterController mFilterController;
    //美颜
    private BeautyController mBeautyController;

    /**
     * Configures the recorder before any view exists: 720×1280 media, HD quality, bitrate 10000, a
     * key frame every 10 frames, the three callbacks, the front camera and continuous focus.
     */
    public AddPageVideo(Context context, AddParentInterface Parent) {
        super(context);
        mParent = Parent;
        LogUtils.i("video create");
        //创建录制实例
        mRecorder = AliyunRecorderCreator.getRecorderInstance(mContext);
        //设置自动清理分段列表
        mRecorder.setIsAutoClearClipVideos(true);
        // Converts MaxDuration to milliseconds: 180 × 1000 = 180000.
        mRecorder.getClipManager().setMaxDuration(MaxDuration * 1000);
        //设置视频的分辨率
        MediaInfo mMedia = new MediaInfo();
        mMedia.setVideoWidth(RecordVideoWidth);
        mMedia.setVideoHeight(RecordVideoHeight);
        mRecorder.setMediaInfo(mMedia);
        //设置输出路径,请尽量确保App拥有该路径的读写权限。
        mRecordFilePath = Constants.SDCardConstants.getDir(mContext) + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "_record" + ".mp4";
        // The path built above joins the storage directory, a timestamp of the creation time and
        // _record.mp4.
        LogUtils.i("mRecordFilePath = " + mRecordFilePath);
        mRecorder.setOutputPath(mRecordFilePath);
        // 设置视频质量
        mRecorder.setVideoQuality(VideoQuality.HD);
        // 设置录制视频码率
        // Sets the bitrate of the video.
        mRecorder.setVideoBitrate(10000);
        //设置GOP，即间隔多少帧插入一个关键帧
        mRecorder.setGop(10);
        //设置录制回调
        mRecorder.setRecordCallBack(new AddRecordCallback());
        //设置帧回调和音频回调。
        mRecorder.setOnFrameCallback(new AddOnFrameCallback());
        mRecorder.setOnAudioCallback(new AddOnAudioCallback());
        //设置实时预览使用前置摄像头
        mRecorder.setCamera(CameraType.FRONT);
         //设置自动对焦：0.固定焦距 1.连续自动对焦
         mRecorder.setFocusMode(1);
    }

    /**
     * Looks up every control, builds the text style, material, filter and beauty controllers with
     * this page as listener, and registers the click and focus handlers. It depends on mRecorder
     * for setDisplayView and for the rate set by onChangeRecordRate.
     */
    @Override
    public void initView(View rootView) {
        LogUtils.i("video init view");
        //返回
        mBack = (View) rootView.findViewById(R.id.aliyun_back);
        //预览播放视图
        mAddPreView = (SurfaceView) rootView.findViewById(R.id.mAddPreView);
        //光
        mAliyunSwitchLight = (ImageView) rootView.findViewById(R.id.aliyun_switch_light);

        //相机切换
        mAliyunSwitchCamera = (ImageView) rootView.findViewById(R.id.aliyun_switch_camera);
        // The camera button gets a faded pressed state from getSwitchCameraDrawable.
        Drawable switchCameraDrawable = getSwitchCameraDrawable();
        mAliyunSwitchCamera.setImageDrawable(switchCameraDrawable);

        //下一步
        mAliyunComplete = (TextView) rootView.findViewById(R.id.aliyun_complete);
        //滤镜
        mLlFilterEffect = (View) rootView.findViewById(R.id.alivc_record_effect_filter);
        // The filter, aspect and beauty pairs each look up one id twice, so both fields of a pair
        // refer to the same view. One field of each pair is used for clicks and the other for
        // visibility.
        mLlFilterEffectLayout = (View) rootView.findViewById(R.id.alivc_record_effect_filter);
        //比例
        mLlAspectEffect = (View) rootView.findViewById(R.id.alivc_record_change_aspect_ratio_layout);
        mLlAspectEffectLayout = (View) rootView.findViewById(R.id.alivc_record_change_aspect_ratio_layout);
        //美颜
        mLiBeautyEffect = (View) rootView.findViewById(R.id.alivc_record_change_beauty_layout);
        mLiBeautyLayout = (View) rootView.findViewById(R.id.alivc_record_change_beauty_layout);
        //素材
        mLlMaterialLayout = (View) rootView.findViewById(R.id.alivc_record_add_text_layout);
        //播放视图
        mRecorder.setDisplayView(mAddPreView);
        //0.25
        mAliyunRateQuarter = (TextView) rootView.findViewById(R.id.aliyun_rate_quarter);
        //0.5
        mAliyunRateHalf = (TextView) rootView.findViewById(R.id.aliyun_rate_half);
        //1
        mAliyunRateOrigin = (TextView) rootView.findViewById(R.id.aliyun_rate_origin);
        //2
        mAliyunRateDouble = (TextView) rootView.findViewById(R.id.aliyun_rate_double);
        //4
        mAliyunRateDoublePower2 = (TextView) rootView.findViewById(R.id.aliyun_rate_double_power2);
        //速度父级
        mAliyunRateLayout = (View) rootView.findViewById(R.id.aliyun_rate_bar);
        //拍摄
        mAliyunRecordBtn = (FrameLayout) rootView.findViewById(R.id.aliyun_record_bg);
        //视频封面
        mAliyunVideoCover = (ImageView) rootView.findViewById(R.id.mAliyunVideoCover);
        //视频时间
        mAliyunRecordDuration = (TextView) rootView.findViewById(R.id.aliyun_record_duration);

        //素材 ： 相册
        mActAddVideoAlbumLayout = (View) rootView.findViewById(R.id.mActAddVideoAlbumLayout);


        //富文本编辑面板
        mAddVideoTextStyleParentLayout = (View) rootView.findViewById(R.id.mAddVideoTextStyleParentLayout);
        //输入的内容
        mAddVideoTextContent = (EditText) rootView.findViewById(R.id.mAddVideoTextContent);
        //富文本的样式控制
        mFontStyleController = new FontStyleController(mContext, mAddVideoTextStyleParentLayout, this, FontStyleController.SourcePageAddVideo);


        //素材
        //素材内容View
        View mAddVideoMaterialParentLayout = (View) rootView.findViewById(R.id.mAddVideoMaterialParentLayout);
        //素材控制
        mMaterialController = new MaterialController(mContext, mAddVideoMaterialParentLayout, this, MaterialController.PageAddVideo);

        //滤镜
        //滤镜内容View
        View mAddVideoFilterLayout = (View) rootView.findViewById(R.id.mAddVideoFilterLayout);
        //滤镜控制
        mFilterController = new FilterController(mContext, mAddVideoFilterLayout, this);


        //美颜
        //美颜内容View
        View mAddVideoBeautyLayout = (View) rootView.findViewById(R.id.mAddVideoBeautyLayout);
        //美颜控制
        mBeautyController = new BeautyController(mContext, mAddVideoBeautyLayout, this);


        //初始化速率的选中状态
        onChangeRecordRate();

        //返回监听
        mBack.setOnClickListener(this);
        // 光效
        mAliyunSwitchLight.setOnClickListener(this);
        // Runs now so the light icon matches the starting front camera: greyed out and not
        // clickable.
        updateLightSwitchView();
         //相机
        mAliyunSwitchCamera.setOnClickListener(this);
         //下一步
        mAliyunComplete.setOnClickListener(this);
         //滤镜
        mLlFilterEffect.setOnClickListener(this);
        //比例
        mLlAspectEffect.setOnClickListener(this);
        //素材
        mLlMaterialLayout.setOnClickListener(this);
        //0.25
        mAliyunRateQuarter.setOnClickListener(this);
        //0.5
        mAliyunRateHalf.setOnClickListener(this);
        //1
        mAliyunRateOrigin.setOnClickListener(this);
        //2
        mAliyunRateDouble.setOnClickListener(this);
        //4
        mAliyunRateDoublePower2.setOnClickListener(this);

        //0.25
        mAliyunRateQuarter.setOnClickListener(this);
        //0.5
        mAliyunRateHalf.setOnClickListener(this);
        //1
        mAliyunRateOrigin.setOnClickListener(this);
        //2
        mAliyunRateDouble.setOnClickListener(this);
        //4
        mAliyunRateDoublePower2.setOnClickListener(this);
        //拍摄
        mAliyunRecordBtn.setOnClickListener(this);

        //美颜
        mLiBeautyEffect.setOnClickListener(this);

        //素材 ： 相册
        mActAddVideoAlbumLayout.setOnClickListener(this);

        //富文本
        mAddVideoTextContent.setOnFocusChangeListener(this);
    }

    /**
     * While the album chooser is open, back closes it through the parent and consumes the event.
     * Otherwise the base class handles back.
     */
    @Override
    protected boolean onBackClick() {
        if (mIsChooseVideoDialogShow) {
            //如果当时正在显示上传视频的弹窗
            mIsChooseVideoDialogShow = false;
            mParent.onAddActRequestChooseVideoClose();
            return true;
        }
        return super.onBackClick();
    }

    /**
     * Replaces the recorded file path with the album video and goes straight to upload, so the
     * upload uses the chosen file instead of the recording.
     */
    public void onChooseVideo(String videoPath) {
        mRecordFilePath = videoPath;
        skipToUpload();
    }

    /**
     * Called by the parent when the chooser closes another way, so a later back press is not
     * swallowed by onBackClick.
     */
    public void onChooseVideoClose() {
        mIsChooseVideoDialogShow = false;
    }

    /**
     * Maps this page's FlashType to the recorder's separate enum by matching names. When ON is set
     * on the back camera, the matched value is then overridden by a second setLight call with
     * TORCH.
     */
    public void onLightSwitch(FlashType flashType) {
        if (mRecorder != null) {
            for (com.aliyun.svideosdk.common.struct.recorder.FlashType item : com.aliyun.svideosdk.common.struct.recorder.FlashType.values()) {
                if (flashType.toString().equals(item.toString())) {
                    mRecorder.setLight(item);
                }
            }
        }
        // 后置摄像头开灯时使用torch模式
        if (flashType == FlashType.ON && cameraType == CameraType.BACK) {
            mRecorder.setLight(com.aliyun.svideosdk.common.struct.recorder.FlashType.TORCH);
        }
    }

    /**
     * switchCamera returns the new camera as an int, which is matched against each CameraType's
     * getType. The light icon is then redrawn, because it depends on the camera.
     */
    public void onCameraSwitch() {
        if (null != mRecorder) {
            int type = mRecorder.switchCamera();
            for (CameraType temp : CameraType.values()) {
                if (temp.getType() == type) {
                    cameraType = temp;
                }
            }
            updateLightSwitchView();
        }
    }

    /**
     * Stops a running segment first, then calls finishRecording and leaves for upload with the
     * current mRecordFilePath.
     */
    public void onNextClick() {
        //如果在录制中点击下一步
        if (recordState != RecordState.STOP) {
            LogUtils.i("onNextClick stopRecording");
            mRecorder.stopRecording();
        }
        //录制视频合并
        LogUtils.i("video path = " + mRecordFilePath + " recordState = " + recordState);
        mRecorder.finishRecording();
        skipToUpload();
        LogUtils.i("finish recording");
    }

    /**
     * 跳转到上传页
     */
    private void skipToUpload() {
        // Empty text gives VideoHasNotText; any character, even a space, gives VideoHasText.
        String mVideoTextContent = mAddVideoTextContent.getText().toString();
        if (mVideoTextContent.length() > 0) {
            mVideoHasText = VideoHasText;
        } else {
            mVideoHasText = VideoHasNotText;
        }
        //录制完成
        //生成上传入参
        UploadInputParam mUploadInputParam = new UploadInputParam.Builder()
                .setVideoPath(mRecordFilePath)
                .setVideoHasText(mVideoHasText)
                .setVideoTextColor(mVideoFontColorPos)
                .setVideoTextContent(mVideoTextContent)
                .setVideoTextPosition(mVideoFontPos)
                .setVideoTextSize(mVideoFontSizePos)
                .build();
        // The parent starts the upload screen, and then the current activity is finished.
        Intent mIntent = UploadVideo.skipUploadIntent(mContext, mUploadInputParam);
        mParent.skipToActivity(mIntent);

        mParent.finishCurrentActivity();
    }

    /**
     * 更新视频按钮样式
     */
    private void updateRecordBtnView() {
        LogUtils.i("updateRecordBtnView recordState = " + recordState);
        // STOP branch: the recorder stops, the controls hidden during recording return, and the
        // text box becomes focusable again, since hideViewWhenRecording turned that off.
        if (recordState == RecordState.STOP) {
             mRecorder.stopRecording();
            showWhenEditTextFinish();
            mAddVideoTextContent.setFocusable(true);
            mAddVideoTextContent.setFocusableInTouchMode(true);
            //显示完成按钮
            mAliyunComplete.setVisibility(View.VISIBLE);
            LogUtils.i("record stopped");
            UIConfigManager.setImageBackgroundConfig(mAliyunRecordBtn, R.attr.videoShootImageNormal, R.drawable.alivc_svideo_bg_record_storp);
        } else {
            //开启录制
            //隐藏相关按钮
            hideViewWhenRecording();
            //开始录制
            startRecord();
            //不显示下一步按钮
            mAliyunComplete.setVisibility(View.INVISIBLE);
            mAliyunRecordBtn.setBackgroundResource(R.drawable.alivc_svideo_bg_record_pause);
            UIConfigManager.setImageBackgroundConfig(mAliyunRecordBtn, R.attr.videoShootImageShooting, R.drawable.alivc_svideo_bg_record_pause);
            LogUtils.i("recording");
        }
    }


    /**
     * 录制中隐藏相关view
     */
    private void hideViewWhenRecording() {
        // Unlike hideWhenEditText, this leaves the record button visible so the user can stop. It
        // also makes the text box unfocusable, so editing cannot begin mid-recording.
        mAliyunSwitchLight.setVisibility(View.INVISIBLE);
        mAliyunSwitchCamera.setVisibility(View.INVISIBLE);
        mLlFilterEffectLayout.setVisibility(View.INVISIBLE);
        mLlAspectEffectLayout.setVisibility(View.INVISIBLE);
        mLiBeautyLayout.setVisibility(View.INVISIBLE);
        mAliyunRateLayout.setVisibility(View.INVISIBLE);
        mActAddVideoAlbumLayout.setVisibility(View.INVISIBLE);
        mLlMaterialLayout.setVisibility(View.INVISIBLE);
        mAddVideoTextContent.setFocusable(false);
    }

    /**
     * 富文本编辑时隐藏UI
     */
    private void hideWhenEditText() {
        // Also hides the record button, so recording cannot begin during text editing.
        // showWhenEditTextFinish restores all nine views.
        mAliyunSwitchLight.setVisibility(View.INVISIBLE);
        mAliyunSwitchCamera.setVisibility(View.INVISIBLE);
        mLlFilterEffectLayout.setVisibility(View.INVISIBLE);
        mLlAspectEffectLayout.setVisibility(View.INVISIBLE);
        mLiBeautyLayout.setVisibility(View.INVISIBLE);
        mAliyunRateLayout.setVisibility(View.INVISIBLE);
        mActAddVideoAlbumLayout.setVisibility(View.INVISIBLE);
        mLlMaterialLayout.setVisibility(View.INVISIBLE);
        mAliyunRecordBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * 富文本编辑完成显示UI
     */
    private void showWhenEditTextFinish() {
        mAliyunSwitchLight.setVisibility(View.VISIBLE);
        mAliyunSwitchCamera.setVisibility(View.VISIBLE);
        mLlFilterEffectLayout.setVisibility(View.VISIBLE);
        mLlAspectEffectLayout.setVisibility(View.VISIBLE);
        mLiBeautyLayout.setVisibility(View.VISIBLE);
        mAliyunRateLayout.setVisibility(View.VISIBLE);
        mActAddVideoAlbumLayout.setVisibility(View.VISIBLE);
        mLlMaterialLayout.setVisibility(View.VISIBLE);
        mAliyunRecordBtn.setVisibility(View.VISIBLE);
    }

    /**
     * With less than 50 × 1000 × 1000 = 50000000 free bytes, it shows a toast and returns without
     * calling startRecording.
     */
    private void startRecord() {
        long freeSize = CommonUtil.SDFreeSize();
        // 低于50M空间时提示用户
        if (freeSize < 50 * 1000 * 1000) {
            Toast.makeText(mContext, R.string.no_space, Toast.LENGTH_LONG).show();
            return;
        }
        // When isMaxDuration is set, the state is put back to STOP instead of starting a new
        // segment.
        if (isMaxDuration) {
            recordState = RecordState.STOP;
            return;
        }
        mRecorder.startRecording();
    }

    /**
     * Steps mAspectRatio through 0 → 1 → 2 → 0, then sizes the preview to the screen width. For a
     * 1080-pixel width, 4:3 gives 1440, 1:1 gives 1080, and 16:9 gives 1920 centred. The first two
     * get a top margin equal to the title bar height.
     */
    public void onChangeAspectRatio() {
        //0,1,2 --> 4:3  1:1  16:9
        switch (mAspectRatio) {
            case 0:
                mAspectRatio = 1;
                break;
            case 1:
                mAspectRatio = 2;
                break;
            case 2:
                mAspectRatio = 0;
                break;
            default:
                mAspectRatio = 2;
                break;
        }

        //屏幕宽度
        int displayHeight = 0;
        // The params start with height 0. The real height is set after the switch, once the ratio
        // is known.
        int displayWidth = ScreenUtils.getRealWidth(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(displayWidth, displayHeight);
        switch (mAspectRatio) {
            case 0:   //4和3比例
                displayHeight = displayWidth * 4 / 3;
                int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.alivc_record_title_height);
                layoutParams.setMargins(0, marginTop, 0, 0);
                break;
            case 1:  //1和1比例
                displayHeight = displayWidth;
                int topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.alivc_record_title_height);
                layoutParams.setMargins(0, topMargin, 0, 0);
                break;
            case 2: //16和9比例
                layoutParams.width = displayWidth;
                displayHeight = displayWidth * 16 / 9;
                layoutParams.gravity = Gravity.CENTER;
                break;
            default:
                displayHeight = displayWidth * 16 / 9;
                break;

        }
        // The same width and height go to the recorder's preview and to the surface view.
        layoutParams.height = displayHeight;
        mRecorder.resizePreviewSize(layoutParams.width, layoutParams.height);
        mAddPreView.setLayoutParams(layoutParams);
    }

    /**
     * Clears every speed label, selects the one for mRecordRate, and passes that rate to the
     * recorder. VERY_FLOW selects the quarter label, FLOW the half, STANDARD 1, FAST 2 and
     * VERY_FAST 4.
     */
    private void onChangeRecordRate() {
        // 1/4
        mAliyunRateQuarter.setSelected(false);
        // 1/2
        mAliyunRateHalf.setSelected(false);
        // 1
        mAliyunRateOrigin.setSelected(false);
        // 2
        mAliyunRateDouble.setSelected(false);
        // 4
        mAliyunRateDoublePower2.setSelected(false);
        switch (mRecordRate) {
            case FLOW:
                mAliyunRateHalf.setSelected(true);
                break;
            case VERY_FLOW:
                mAliyunRateQuarter.setSelected(true);
                break;
            case STANDARD:
                mAliyunRateOrigin.setSelected(true);
                break;
            case FAST:
                mAliyunRateDouble.setSelected(true);
                break;
            case VERY_FAST:
                mAliyunRateDoublePower2.setSelected(true);
                break;
            default:
                mAliyunRateOrigin.setSelected(true);
                break;
        }

        mRecorder.setRate(mRecordRate.getRate());
    }

    /**
     * Builds a selector whose pressed state is a mutated copy of the camera icon at alpha 66 (255
     * × 0.26, truncated). mutate keeps that alpha off the normal drawable, which shares the same
     * source.
     */
    private Drawable getSwitchCameraDrawable() {
        Drawable drawable = UIConfigManager.getDrawableResources(mContext, R.attr.switchCameraImage, R.drawable.alivc_svideo_icon_magic_turn);
        Drawable drawableConstant = drawable.getConstantState().newDrawable().mutate();
        drawableConstant.setAlpha((int) (255 * 0.26));
        StateListDrawable drawableSelector = new StateListDrawable();
        // The pressed state is added before the empty state set, which matches any state; a
        // selector uses the first match, so this order is required.
        drawableSelector.addState(new int[]{android.R.attr.state_pressed}, drawableConstant);
        drawableSelector.addState(new int[]{}, drawable);
        return drawableSelector;
    }

    /**
     * The front camera shows a greyed, unclickable off icon. The back camera clears the tint and
     * shows flashType: both cases set selected, and activated is false for ON and true for OFF.
     */
    private void updateLightSwitchView() {
        if (cameraType == CameraType.FRONT) {
            mAliyunSwitchLight.setClickable(false);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.aliyun_svideo_icon_magic_light_off);
            mAliyunSwitchLight.setImageDrawable(drawable);
            // 设置滤镜（颜色、模式）
            mAliyunSwitchLight.setColorFilter(ContextCompat.getColor(mContext, R.color.rgb_50C0C0C0), PorterDuff.Mode.MULTIPLY);
        } else if (cameraType == CameraType.BACK) {
            mAliyunSwitchLight.setClickable(true);
            //清除滤镜
            mAliyunSwitchLight.clearColorFilter();
            switch (flashType) {
                case ON: {
                    mAliyunSwitchLight.setSelected(true);
                    mAliyunSwitchLight.setActivated(false);
                    UIConfigManager.setImageResourceConfig(mAliyunSwitchLight, R.attr.lightImageOpen, R.drawable.aliyun_svideo_icon_magic_light);
                }
                break;
                case OFF: {
                    mAliyunSwitchLight.setSelected(true);
                    mAliyunSwitchLight.setActivated(true);
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.aliyun_svideo_icon_magic_light_off);
                    mAliyunSwitchLight.setImageDrawable(drawable);
                }
                break;
            }
        }
    }

    @Override
    public void destroyView() {
        LogUtils.i("video destroy");
    }

    /**
     * Starts the camera preview and zeroes the running total, so the next record start copies that
     * zero into mRecordLastDuration.
     */
    @Override
    public void show() {
        LogUtils.i("video show");
        mRecorder.startPreview();
        mRecordDuration = 0;
    }

    /**
     * Stops the preview and drops text focus. If the box had focus, onFocusChange then restores
     * the controls and closes the style panel and keyboard.
     */
    @Override
    public void hide() {
        LogUtils.i("video hide");
        mRecorder.stopPreview();
        mAddVideoTextContent.clearFocus();
    }

    /**
     * Preview follows the activity lifecycle; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mRecorder.stopPreview();
        LogUtils.i("onPause stopPreview");
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecorder.startPreview();
        LogUtils.i("onResume startPreview");
    }

    /**
     * Adds the progress to earlier segments. For example, 2500 ms before and progress 1200 gives
     * 3700; 3700 / 1000 = 3 reaches MinDuration, publish is set, and the label reads "3s / 180s".
     */
    @Override
    public void onRecordProgressUpdate(long progress) {
        LogUtils.i("onRecordProgressUpdate progress = " + progress + " mRecordDuration = " + mRecordDuration + " mRecordLastDuration = " + mRecordLastDuration + " mContentState = " + mContentState);
        mRecordDuration = mRecordLastDuration + progress;
        // A negative total leaves both the label and the state unchanged.
        if (mRecordDuration < 0) {
            return;
        }
        //如果当前时间大于等于最小录制时长
        if (!mIsCompleteEnabled) {
            // Checked only until the minimum is first reached. After that, only the label is
            // updated.
            if (mRecordDuration / 1000 >= MinDuration) {
                mIsCompleteEnabled = true;
                mContentState = ContentStatePublish;
                updateCompleteState();
            } else {
                mIsCompleteEnabled = false;
            }
        }
        //更新录制时间
        long mProgressSec = mRecordDuration / 1000;

        mAliyunRecordDuration.setText(mProgressSec + "s / " + MaxDuration + "s");
    }

    /**
     * Acts as a second record-button tap, so from RECORDING it moves to STOP and restores the
     * controls.
     */
    @Override
    public void onRecordFinish() {
        handleRecordBgClick();
    }

    /**
     * Passes the fetched list to the material controller through setCategoryList.
     */
    @Override
    public void onAddMaterialFieldTempSucc(ArrayList<MaterialCategoryItem> mList) {
        mMaterialController.setCategoryList(mList);
    }

    /**
     * Passes further items to the material controller through addContents.
     */
    @Override
    public void onAddMaterialMoreSucc(ArrayList<MaterialContentItem> mList) {
        mMaterialController.addContents(mList);
    }

    /**
     * Sets the live text size and keeps sizePos as the index sent with the upload.
     */
    @Override
    public void onFontSizeChange(int fontSize, int sizePos) {
        mAddVideoTextContent.setTextSize(fontSize);
        mVideoFontSizePos = sizePos;
    }

    @Override
    public void onFontColorChange(int colorResId, int colorPos) {
        // colorResId is a color resource id and is resolved through the context. Only the index is
        // kept for the upload.
        mAddVideoTextContent.setTextColor(mContext.getColor(colorResId));
        mVideoFontColorPos = colorPos;
    }

    @Override
    public void onFontPosChange(int gravity, int posIndex) {
        // gravity is applied as a Gravity value, while posIndex is the index sent with the
        // upload.
        mAddVideoTextContent.setGravity(gravity);
        mVideoFontPos = posIndex;
    }

    /**
     * Background choices from the style controller have no effect on this page.
     */
    @Override
    public void onFontBgChange(int bgResId, String bgVodId, String bgCoverUrl) {

    }

    /**
     * Gaining focus enters edit state, opens the style panel and hides the other controls. Losing
     * focus restores the controls, closes the panel and keyboard, and returns to publish or
     * default depending on mIsCompleteEnabled.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.i("AddPageVideo onFocsChange " + hasFocus);
        //编辑中
        if (hasFocus) {
            mContentState = ContentStateEdit;
            mAliyunComplete.setText(R.string.add_text_finish);
            mFontStyleController.show();
            hideWhenEditText();
        }
        //结束编辑
        else {
            showWhenEditTextFinish();
            mAliyunComplete.setText(R.string.alivc_base_svideo_next);
            if (mIsCompleteEnabled) {
                mContentState = ContentStatePublish;
            } else {
                mContentState = ContentStateDefault;
            }
            //替换成下一步  隐藏输入框样式
            mFontStyleController.hide();
            mParent.hideSoftKeyboard();
        }
        updateCompleteState();
    }

    /**
     * Maps mContentState onto the button: activated in edit and publish, with the finish label
     * only in edit. Default shows the next label and is not activated.
     */
    private void updateCompleteState() {
        if (mContentState == ContentStateEdit || mContentState == ContentStatePublish) {
            mAliyunComplete.setActivated(true);
            if (mContentState == ContentStateEdit) {
                mAliyunComplete.setText(R.string.add_text_finish);
            } else {
                mAliyunComplete.setText(R.string.alivc_base_svideo_next);
            }
        } else {
            mAliyunComplete.setActivated(false);
            mAliyunComplete.setText(R.string.alivc_base_svideo_next);
        }
    }

    /**
     * Routes each registered control by view id. Most branches drop the tap when
     * FastClickUtil.isFastClick reports a repeat; the record, album, material and back branches do
     * not check it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        //开关灯
        if (id == R.id.aliyun_switch_light) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            // Flips the flag, redraws the icon, then pushes the new value to the recorder.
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
        } else if (id == R.id.aliyun_complete) {
            LogUtils.i("complete click mContentState = " + mContentState);
            // Edit ends editing and returns to Publish or Default. Default ignores taps, so only Publish can
            // reach onNextClick.
            if (mContentState == ContentStateEdit) {
                //结束编辑状态
                mAddVideoTextContent.clearFocus();
                mFilterController.hide();
                mBeautyController.hide();
                // Filter and beauty panels also enter edit state, so they are closed here as well.
                mContentState = mIsCompleteEnabled ? ContentStatePublish : ContentStateDefault;
                updateCompleteState();
            } else if (mContentState == ContentStateDefault) {
                //默认状态不处理
            } else {
                //点击重复
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (!mIsCompleteEnabled) {
                    return;
                }
                onNextClick();
            }
        } else if (id == R.id.alivc_record_effect_filter) {
            // Opening the filter panel switches the complete button to its finish label, and
            // tapping that label ends the edit.
            if (FastClickUtil.isFastClick()) {
                return;
            }
            //滤镜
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
            // Each speed label sets its rate, and onChangeRecordRate then updates the selection
            // and the recorder.
            mRecordRate = RecordRate.VERY_FLOW;
            onChangeRecordRate();
        } else if (id == R.id.aliyun_rate_half) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            mRecordRate = RecordRate.FLOW;
            onChangeRecordRate();
        } else if (id == R.id.aliyun_rate_origin) {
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
            //录制按钮
            LogUtils.i("record btn click");
            LogUtils.i("check camera audio permission");
            // Recording starts only when both checks pass. AddActivity's two permission request
            // codes are handed to the parent. A denied check returns, and the user has to tap again.
            if (!mParent.checkAndApplyCameraAudioPermission(AddActivity.AddVideoPermissionRequestCode)) {
                return;
            }
            LogUtils.i("check external storage permission");
            if (!mParent.checkAndApplyExternalStorage(AddActivity.AddExternalStoragePermissionRequestCode)) {
                return;
            }

            handleRecordBgClick();
        } else if (id == R.id.alivc_record_change_beauty_layout) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            //美颜
            mContentState = ContentStateEdit;
            updateCompleteState();
            mBeautyController.show();
        } else if (id == R.id.mActAddVideoAlbumLayout) {
            //相册
            //告诉主页面弹相册
            mParent.chooseVideo();
            // Marks the chooser as open so onBackClick closes it first.
            mIsChooseVideoDialogShow = true;
        } else if (id == R.id.alivc_record_add_text_layout) {
            //素材
            mMaterialController.show();
        } else if (id == R.id.aliyun_back) {
            //退出
            mRecorder.cancelRecording();
            // The back branch asks the recorder to cancel recording before the activity is closed.
            mParent.finishCurrentActivity();
        }
    }

    /**
     * Toggles recordState. On start, the current total is saved in mRecordLastDuration so the new
     * segment's progress adds to it; stopping at 2500 ms and tapping again saves 2500.
     */
    private void handleRecordBgClick() {
        LogUtils.i("handleRecordBgClick before recordState = " + recordState);
        //开始录制
        if (recordState == RecordState.STOP) {
            recordState = RecordState.RECORDING;
            mRecordLastDuration = mRecordDuration;
        } else {
            recordState = RecordState.STOP;
        }
        LogUtils.i("handleRecordBgClick after recordState = " + recordState);
        updateRecordBtnView();
    }

    /**
     * Fills the text box with the chosen item's display string and opens the style panel.
     */
    @Override
    public void onContentSelect(MaterialContentItem mContentItem) {
        mAddVideoTextContent.setText(mContentItem.getDisplayStr());
        //显示富文本编辑
        mFontStyleController.show();
    }

    /**
     * Hands the chosen filter directly to the recorder.
     */
    @Override
    public void onFilterItemClick(EffectFilter mEffectFilter) {
        mRecorder.applyFilter(mEffectFilter);
    }

    @Override
    public void onBeautyItemClick(int beautyLevel) {
        // Level 0 turns beauty off; any other level is applied as is.
        if (beautyLevel == 0) {
            mRecorder.setBeautyStatus(false);
        } else {
            mRecorder.setBeautyStatus(true);
            mRecorder.setBeautyLevel(beautyLevel);
        }
    }


    /**
     * Recorder callbacks. Only progress and max duration do more than log; both post an
     * AddMessageEvent on the default EventBus.
     */
    class AddRecordCallback implements RecordCallback {

        @Override
        public void onComplete(boolean valid, long time) {
            LogUtils.i("AddRecordCallback onComplete validClip = " + valid + " clipDuration = " + time);
        }

        @Override
        public void onFinish(String outputPath) {
            LogUtils.i("AddRecordCallback onFinish outputPath = " + outputPath);
        }

        @Override
        public void onProgress(long duration) {
            // The duration is the event payload under the key video_progress_update.
            EventBus.getDefault().post(new AddMessageEvent("video_progress_update", duration));
            LogUtils.i("AddRecordCallback onProgress duration = " + duration);
        }

        @Override
        public void onMaxDuration() {
            // Posted under video_record_succ with no payload.
            EventBus.getDefault().post(new AddMessageEvent("video_record_succ", null));
            LogUtils.i("AddRecordCallback onMaxDuration");
        }

        @Override
        public void onError(int error) {
            LogUtils.i("AddRecordCallback onError errCode = " + error);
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

    /**
     * Returns null instead of picking one of the offered preview sizes. Frame data is ignored, and
     * an open failure is only logged.
     */
    class AddOnFrameCallback implements OnFrameCallBack {

        @Override
        public Camera.Size onChoosePreviewSize(List<Camera.Size> supportedPreviewSizes, Camera.Size preferredPreviewSizeForVideo) {
            return null;
        }

        @Override
        public void onFrameBack(byte[] data, int width, int height, Camera.CameraInfo info) {
            // 接收到了原始的帧数据
        }

        @Override
        public void openFailed() {
            // 打开相机失败回调
            LogUtils.i("AddOnFrameCallback openFailed");
        }
    }

    /**
     * During recording, audio data is only logged by size. During preview it is ignored.
     */
    class AddOnAudioCallback implements OnAudioCallBack {

        @Override
        public void onAudioDataBack(byte[] data, int size) {
            LogUtils.i("AddOnAudioCallback onAudioDataBack length = " + size);
        }

        @Override
        public void onAudioDataBackInPreview(byte[] data, int size) {
            //接收到了原始的音频数据
        }
    }
}
