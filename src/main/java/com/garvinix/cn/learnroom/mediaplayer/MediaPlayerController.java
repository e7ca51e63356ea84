/*
 * Drives one ZegoMediaPlayer that plays a chosen video into the room's video layout, and builds
 * the play, stop and seek controls and the video picker around it. A pick arrives through
 * onSelectPlayVideo or onSelectPlayBackVideo, which store the URL, tell the MediaPlayerInterface
 * parent and call startPlayVideo or startPlayLoopVideo; those rebuild the player through
 * initVideoPlay and start it. Player callbacks bring back the duration, periodic positions (posted
 * on EventBus) and raw frames (passed to the capture factory). onPlayEnd, onPlayError and the stop
 * button all tear down through onVideoStop. initVideoControl must bind the widgets before playback
 * starts, since the start and progress paths write to them.
 */
package com.garvinix.cn.learnroom.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.mediaplayer.select.VideoSelectController;
import com.garvinix.cn.learnroom.mediaplayer.select.VideoSelectInterface;
import com.garvinix.cn.learnroom.mediaplayer.select.VideoSelectItem;
import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.zego.zegoavkit2.IZegoMediaPlayerVideoPlayWithIndexCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.ZegoVideoDataFormat;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MediaPlayerController implements IZegoMediaPlayerWithIndexCallback, IZegoMediaPlayerVideoPlayWithIndexCallback, View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoSelectInterface {
    /**
     * Playback states held in mediaState; onClick picks pause, restart or resume from them.
     */
    private final int MediaStatePlay = 1;
    private final int MediaStateStop = 2;
    private final int MediaStatePause = 3;
    private final Context context;
    private final MediaPlayerInterface parent;
    private final RelativeLayout learnRoomVideoContolLayout;
    private final RelativeLayout videoLayout;
    private final RelativeLayout learnRoomAuthorVideoLayout;
    private final RoomConfig roomConfig;
    private final LearnRoomActivity activity;
    private TextureView learnRoomDiscussVideoStream;
    private TextView learnRoomVideoCurrentTime;
    private TextView learnRoomVideoAllTime;
    private ProgressBar learnRoomVideoSeek;
    private ImageView learnRoomVideoPlay;
    private ImageView learnRoomVideoStop;
    private RelativeLayout learnRoomVideoFuncLayout;
    private String videoUrl;
    private ZegoMediaPlayer zegoMediaPlayer;
    /**
     * Length reported by the player in onPlayStart; it stays 0 until then, which keeps
     * onProcessInterval silent, and it scales seek-bar percentages in both directions.
     */
    private long duration;
    /**
     * Starts as stopped, so the first press of the play button restarts from position 0.
     */
    private int mediaState = MediaStateStop;
    private View videoPlayerView;
    /**
     * Values for playBackFlag and for the flag passed to parent.onVideoPlayStart.
     */
    public static final int PlayOneTime = 0;
    public static final int PlayCallback = 1;
    /**
     * Set by the two select callbacks or setPlayCallback, and sent with each statistics report.
     */
    private int playBackFlag = PlayOneTime;
    private VideoSelectController videoSelectController;
    /**
     * Type of the last picked video; statistics are reported only when it is 1.
     */
    private int videoType = 1;
    /**
     * Set to true by either select callback and cleared by no method here; it gates the statistics
     * reports.
     */
    private boolean isAuthor = false;
    private MediaPlayerCaptureFactory mediaPlayerCaptureFactory;

    public MediaPlayerController(LearnRoomActivity learnRoomActivity, Context ctx, RoomConfig config, MediaPlayerInterface playerIf, RelativeLayout contrlLayout, RelativeLayout videoPlayLayout, RelativeLayout videoStreamLayout) {
        context = ctx;
        parent = playerIf;
        learnRoomVideoContolLayout = contrlLayout;
        videoLayout = videoPlayLayout;
        learnRoomAuthorVideoLayout = videoStreamLayout;
        roomConfig = config;
        activity = learnRoomActivity;
    }

    public void setMediaPlayerCaptureFactory(MediaPlayerCaptureFactory factory) {
        mediaPlayerCaptureFactory = factory;
    }

    /**
     * Inflates the picker layout into the control layout, binds the play, stop and seek widgets
     * through the activity, and creates the picker with this as its listener; the play button
     * starts on the pause image, matching the playing state that onClick expects.
     */
    public void initVideoControl() {
        View view = LayoutInflater.from(context).inflate(R.layout.learnroom_video_choose, null);
        learnRoomVideoContolLayout.addView(view);
        learnRoomVideoFuncLayout = activity.findViewById(R.id.learnRoomVideoFuncLayout);
        learnRoomVideoPlay = activity.findViewById(R.id.learnRoomVideoPlay);
        learnRoomVideoStop = activity.findViewById(R.id.learnRoomVideoStop);
        learnRoomVideoSeek = activity.findViewById(R.id.learnRoomVideoSeek);
        ((SeekBar) learnRoomVideoSeek).setOnSeekBarChangeListener(this);
        learnRoomVideoCurrentTime = activity.findViewById(R.id.learnRoomVideoCurrentTime);
        learnRoomVideoAllTime = activity.findViewById(R.id.learnRoomVideoAllTime);
        learnRoomVideoPlay.setBackgroundResource(R.drawable.learn_room_video_pause_selector);
        learnRoomVideoPlay.setOnClickListener(this);
        learnRoomVideoStop.setOnClickListener(this);
        View selectView = view.findViewById(R.id.learnRoomSelectVideoLayout);
        videoSelectController = new VideoSelectController(context, selectView, roomConfig, this);
    }

    public void initVideoPlay() {
        // Releases any earlier player first, so only one player and its callbacks exist at a time.
        unInit();
        View view = LayoutInflater.from(context).inflate(R.layout.learnroom_video_play, null);
        videoLayout.addView(view);
        videoPlayerView = view.findViewById(R.id.learnRoomDiscussVideo);
        zegoMediaPlayer = new ZegoMediaPlayer();
        zegoMediaPlayer.init(1, 0);
        zegoMediaPlayer.setEventWithIndexCallback(this);
        // Registers this for raw frames, which reach onPlayVideoData and then the capture factory.
        zegoMediaPlayer.setVideoPlayWithIndexCallback(this, 5);
        zegoMediaPlayer.setProcessInterval(1000);
        zegoMediaPlayer.setView(videoPlayerView);
        zegoMediaPlayer.setViewMode(1);
    }

    public void initVideoStream() {
        View view = LayoutInflater.from(context).inflate(R.layout.learnroom_video_stream, null);
        learnRoomAuthorVideoLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        learnRoomDiscussVideoStream = view.findViewById(R.id.learnRoomDiscussVideoStream);
    }

    /**
     * Rebuilds the player, shows the video area and plays videoUrl from pos; setVideoUrl or a
     * select callback must have set the URL first.
     */
    public void startPlayVideo(long pos) {
        LogUtils.i("startPlayVideo pos = " + pos);
        initVideoPlay();
        videoLayout.setVisibility(View.VISIBLE);
        videoPlayerView.setVisibility(View.VISIBLE);
        startPlay(videoUrl, pos);
    }

    public void startPlayLoopVideo(long pos) {
        LogUtils.i("startPlayVideo pos = " + pos);
        initVideoPlay();
        videoLayout.setVisibility(View.VISIBLE);
        videoPlayerView.setVisibility(View.VISIBLE);
        startLoopPlay(videoUrl, pos);
    }

    /**
     * Rebuilds the control views each time, then shows the picker with the play and stop bar
     * hidden until a video is chosen.
     */
    public void showSelectVideo() {
        LogUtils.i("showSelectVideo");
        initVideoControl();
        videoSelectController.show();
        learnRoomVideoContolLayout.setVisibility(View.VISIBLE);
        hideFuncView();
    }

    public void onAudienceVideoStartPlay() {
        videoLayout.setVisibility(View.VISIBLE);
    }

    public void onAudienceVideoStopPlay() {
        videoLayout.setVisibility(View.INVISIBLE);
    }

    public void showStreamVideoLayout() {
        LogUtils.i("MediaPlayController showStreamVideoLayout");
        learnRoomAuthorVideoLayout.setVisibility(View.VISIBLE);
        initVideoStream();
    }

    public void hideStreamVideoLayout() {
        LogUtils.i("MediaPlayController hideStreamVideoLayout removeAllViews");
        // Removing the views and clearing the field makes getStreamVideo return null until
        // showStreamVideoLayout runs again.
        learnRoomAuthorVideoLayout.removeAllViews();
        learnRoomAuthorVideoLayout.setVisibility(View.GONE);
        learnRoomDiscussVideoStream = null;
    }

    public TextureView getStreamVideo() {
        return learnRoomDiscussVideoStream;
    }

    /**
     * Stops playback, detaches the frame callback and releases the player; a repeat call does
     * nothing once zegoMediaPlayer is null.
     */
    public void unInit() {
        if (zegoMediaPlayer != null) {
            stopPlay();
            zegoMediaPlayer.setVideoPlayWithIndexCallback(null, 0);
            zegoMediaPlayer.uninit();
            zegoMediaPlayer = null;
        }
    }

    public void stopPlay() {
        LogUtils.i("stopPlay");
        if (zegoMediaPlayer != null) {
            zegoMediaPlayer.stop();
            mediaState = MediaStateStop;
        }
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    public void hideVideoSelect() {
        videoSelectController.hide();
    }

    /**
     * Stops a running play first so the new start replaces it, then resets the seek bar to 0; this
     * needs initVideoControl to have bound the seek bar.
     */
    public void startPlay(String fileName, long pos) {
        if (zegoMediaPlayer != null) {
            if (mediaState == MediaStatePlay) {
                zegoMediaPlayer.stop();
            }
            zegoMediaPlayer.start(fileName, pos);
            mediaState = MediaStatePlay;
            learnRoomVideoSeek.setProgress(0);
            LogUtils.i("startPlay duration = " + duration);
        }
    }

    /**
     * Same as startPlay, but passes true as the repeat flag to the player's start call.
     */
    public void startLoopPlay(String fileName, long pos) {
        if (zegoMediaPlayer != null) {
            if (mediaState == MediaStatePlay) {
                zegoMediaPlayer.stop();
            }
            zegoMediaPlayer.start(fileName, true, pos);
            mediaState = MediaStatePlay;
            learnRoomVideoSeek.setProgress(0);
            LogUtils.i("startPlay duration = " + duration);
        }
    }

    public void pausePlay() {
        if (zegoMediaPlayer != null) {
            mediaState = MediaStatePause;
            zegoMediaPlayer.pause();
        }
    }

    public void resume() {
        if (zegoMediaPlayer != null) {
            mediaState = MediaStatePlay;
            zegoMediaPlayer.resume();
        }
    }

    public void seekTo(long pos) {
        if (zegoMediaPlayer != null) {
            zegoMediaPlayer.seekTo(pos);
        }
    }

    public long getDuration() {
        if (zegoMediaPlayer != null) {
            return zegoMediaPlayer.getDuration();
        }
        // Returns -1 when no player exists.
        return -1;
    }

    public void setVolume(int volume) {
        if (zegoMediaPlayer != null) {
            zegoMediaPlayer.setVolume(volume);
        }
    }

    public void setAudioStream(int audioStream) {
        if (zegoMediaPlayer != null) {
            zegoMediaPlayer.setAudioStream(audioStream);
        }
    }

    public void setPlayerType(int playerType) {
        if (zegoMediaPlayer != null) {
            zegoMediaPlayer.setPlayerType(playerType);
        }
    }

    public long getAudioStreamCount() {
        if (zegoMediaPlayer != null) {
            return zegoMediaPlayer.getAudioStreamCount();
        }
        return -1;
    }

    @Override
    public void onPlayStart(int i) {
        LogUtils.i("onPlayStart duration = " + getDuration());
        // Caching the length lets onProcessInterval start reporting, gives the seek math its
        // divisor, and fills the total-time label.
        duration = getDuration();
        learnRoomVideoAllTime.setText(Utils.getInstance().getHourMinuteStr(duration));
    }

    @Override
    public void onPlayPause(int i) {

    }

    @Override
    public void onPlayStop(int i) {

    }

    @Override
    public void onPlayResume(int i) {

    }

    @Override
    public void onPlayError(int i, int i1) {
        // An error is handled like the stop button: report, tear down and notify the parent.
        onVideoStop();
    }

    @Override
    public void onBufferBegin(int i) {

    }

    @Override
    public void onBufferEnd(int i) {

    }

    @Override
    public void onPlayEnd(int i) {
        LogUtils.i("MediaPlayerController onPlayEnd = " + i + " playBackFlag = " + playBackFlag);
        // Reaching the end tears everything down through onVideoStop, the same as an error.
        onVideoStop();
    }

    @Override
    public void onAudioBegin(int i) {

    }

    @Override
    public void onVideoBegin(int i) {

    }

    @Override
    public void onSeekComplete(int i, long l, int i1) {

    }

    @Override
    public void onLoadComplete(int i) {
        LogUtils.i("onLoadComplete duration = " + duration);
    }

    @Override
    public void onReadEOF(int i) {

    }

    @Override
    public void onProcessInterval(long timestamp, int mediaplayerIndex) {
        LogUtils.i("onProgressInterval duration = " + duration);
        // Skips reports until onPlayStart has stored a positive duration.
        if (duration <= 0) {
            return;
        }
        // Broadcasts the position on the EventBus instead of updating the labels here.
        EventBus.getDefault().post(new RoomMessageEvent("event_room_video_progress_change", Long.valueOf(timestamp)));
        // Reveals the control bar on the first report after it was hidden, for example right after
        // showSelectVideo.
        if (learnRoomVideoFuncLayout.getVisibility() == View.GONE) {
            learnRoomVideoFuncLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSnapshot(Bitmap bitmap, int i) {

    }

    @Override
    public void onPlayVideoData(byte[] dataBuffer, int size, ZegoVideoDataFormat format, int index) {
        LogUtils.i("onPlayVideoData ");
        // Frames are dropped when no capture factory was set.
        if (mediaPlayerCaptureFactory != null) {
            LogUtils.i("onPlayVideoData != null");
            mediaPlayerCaptureFactory.getVideoCaptureFactoryMediaPlayer().onPlayVideoData(dataBuffer, size, format, index);
        }
    }

    @Override
    public void onClick(View view) {
        // The play button acts on mediaState: playing pauses and shows the play image, stopped
        // restarts from 0, paused resumes and shows the pause image; pause and resume also tell
        // the parent, restart does not.
        int id = view.getId();
        if (id == R.id.learnRoomVideoPlay) {
            if (mediaState == MediaStatePlay) {
                learnRoomVideoPlay.setBackgroundResource(R.drawable.learn_room_video_play_selector);
                pausePlay();
                parent.onVideoPause();
            } else if (mediaState == MediaStateStop) {
                startPlayVideo(0);
            } else if (mediaState == MediaStatePause) {
                learnRoomVideoPlay.setBackgroundResource(R.drawable.learn_room_video_pause_selector);
                resume();
                parent.onVideoResume();
            }
        } else if (id == R.id.learnRoomVideoStop) {
            onVideoStop();
        }
    }

    /**
     * Reports position -1 for an author playing type 1, then stops, removes the player and
     * controls, and tells the parent; stopPlay runs first, so mediaState becomes stop even when
     * there is no video view to remove.
     */
    private void onVideoStop() {
        if (isAuthor) {
            if (videoType == 1) {
                StaticsController.getInstance().liveRoomMp4Change(context, videoUrl, -1, playBackFlag, roomConfig.getRoomID());
            }
        }
        stopPlay();
        destroyVideoView();
        hideFuncView();
        parent.onVideoPlayStop();
    }

    public void destroyVideoView() {
        // Returns early when there is no video view, so a second stop leaves the layouts alone.
        if (videoPlayerView == null) {
            return;
        }

        learnRoomVideoContolLayout.removeAllViews();
        videoPlayerView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeAllViews();
        videoPlayerView = null;
        unInit();
        // Nulls the control widgets; initVideoControl must run again before startPlay, which uses
        // the seek bar.
        destroyControlView();
        learnRoomVideoContolLayout.setVisibility(View.GONE);
    }

    public void showVideoView() {
        videoPlayerView.setVisibility(View.VISIBLE);
    }

    private void destroyControlView() {
        hideFuncView();
        learnRoomVideoPlay = null;
        learnRoomVideoStop = null;
        learnRoomVideoSeek = null;
        learnRoomVideoCurrentTime = null;
        learnRoomVideoAllTime = null;
    }

    public void hideFuncView() {
        learnRoomVideoFuncLayout.setVisibility(View.GONE);
    }

    public void showFuncView() {
        learnRoomVideoFuncLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtils.i("onProgressChanged progress = " + progress + " fromUser = " + fromUser);

        // Only user drags cause a seek; setProgress calls from startPlay and
        // onVideoProgressNoteChange also land here with fromUser false and are ignored, so they
        // cause no seek loop.
        if (fromUser) {
            onVideoProgressChange(progress);
            parent.onVideoProgressChange(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtils.i("onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtils.i("onStopTrackingTouch");
    }

    @Override
    public void onSelectPlayVideo(String video, int type, long pos) {
        // Type 2 skips the parent notice, but the pick is still played here.
        if (type != 2) {
            parent.onVideoPlayStart(video, PlayOneTime);
        }
        videoType = type;
        isAuthor = true;
        videoUrl = video;
        // Builds the controls when the picker was never shown, because hide and the seek bar need
        // them.
        if (videoSelectController == null) {
            initVideoControl();
        }
        videoSelectController.hide();
        showFuncView();

        // Marks one-time play for the statistics reports in onVideoStop and
        // onVideoProgressNoteChange.
        playBackFlag = PlayOneTime;
        startPlayVideo(pos);
    }

    @Override
    public void onSelectPlayBackVideo(String video, int type, long pos) {
        if (type != 2) {
            parent.onVideoPlayStart(video, PlayCallback);
        }
        videoType = type;
        isAuthor = true;
        videoUrl = video;
        if (videoSelectController == null) {
            initVideoControl();
        }
        videoSelectController.hide();
        showFuncView();

        playBackFlag = PlayCallback;
        // Looped playback always starts at 0.
        startPlayLoopVideo(0);
    }

    @Override
    public void onSelectPlayVideoClose() {
        learnRoomVideoContolLayout.setVisibility(View.GONE);
    }

    public void setPlayCallback(int flag) {
        playBackFlag = flag;
    }

    /**
     * Turns a 0-100 seek-bar value into a position: with duration 120000 and progress 25, 120000 *
     * 25 / 100 = 30000; multiplying first keeps the long division from truncating to 0.
     */
    public void onVideoProgressChange(int progress) {
        seekTo(duration * progress / 100);
    }

    public void onVideoProgressNoteChange(long progress) {
        // Ignores positions of 0 or less, so the bar and label keep their last values.
        if (progress <= 0) {
            return;
        }
        if (isAuthor) {
            if (videoType == 1) {
                StaticsController.getInstance().liveRoomMp4Change(context, videoUrl, progress, playBackFlag, roomConfig.getRoomID());
            }
        }
        // Maps a position back to percent, for example 30000 * 100 / 120000 = 25; this setProgress
        // fires onProgressChanged with fromUser false.
        learnRoomVideoSeek.setProgress((int) (progress * 100 / duration));
        LogUtils.i("currentTimeStr = " + Utils.getInstance().getHourMinuteStr(progress));
        learnRoomVideoCurrentTime.setText(Utils.getInstance().getHourMinuteStr(progress));
    }

    public void onReceiveVideos(ArrayList<VideoSelectItem> videoList, int addFlag) {
        // Videos that arrive before initVideoControl has built the picker are discarded.
        VideoSelectController selectController = videoSelectController;
        if (selectController == null) {
            return;
        }
        selectController.onReceiveVideos(videoList, addFlag);
    }

    /**
     * Frame receiver without a player index, with the same signature as the top-level
     * VideoCaptureDataCallback.
     */
    public interface VideoCaptureDataCallback {
        public void onPlayVideoData(byte[] dataBuffer, int size, ZegoVideoDataFormat format);
    }
}
