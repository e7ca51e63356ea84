/*
 * Lets the user choose a cover frame and title for a recorded video, uploads the video and cover
 * with the VOD short-video client, then publishes the result to the app's own API. onCreate reads
 * the video path and text-overlay settings from the intent. It then starts an STS credential
 * request and extracts candidate cover frames on a background thread. Results come back through
 * UploadMessageDispatcher, which is registered on EventBus and given this activity as its
 * UploadInterface. Tapping send saves the chosen cover to a file, uploads video and image with the
 * STS credentials, and on success posts pushVod with the returned video id and image URL.
 */
package com.garvinix.cn.add.video.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.FileUtils;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.OwnImageContainer;
import com.garvinix.cn.util.ToastUtils;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传视频页
 *
 */
public class UploadVideo extends BaseActivity  implements View.OnClickListener, UploadInterface  {
    private Context mContext;
    private Utils mUtils;
    private VODSVideoUploadClient uploadClient;
    private LayoutInflater mInflater;
    /**
     * Set to true by onReqStsSucc and to false by onReqStsFail; handleUpload decides by whether
     * mUploadStsItem is null instead.
     */
    private boolean mIsStsValid;
    /**
     * Null until onReqStsSucc runs; handleUpload refuses to start while it is null and shows the
     * retry toast.
     */
    private StsItem mUploadStsItem;
    /**
     * Candidate cover frames: index 0 is the default frame, followed by the sampled ones. It is
     * filled on the worker thread in handleVideoCover and read by CoverAdapter on the UI thread
     * after onCoverHandleSucc.
     */
    private ArrayList<Bitmap> mBitmapArr;
    /**
     * Bitmap saved as tmp.png and uploaded as the cover. It starts as the default frame, which may
     * be null if extraction failed, and is replaced when a thumbnail is tapped.
     */
    private Bitmap mCoverBitmap;

    private ImageView mHeaderLeft;
    private TextView mHeaderMid;

    private ImageView mUploadVideoImg;
    private EditText mUploadVideoTitle;
    private RecyclerView mUploadVideoCoverList;
    private CoverAdapter mCoverAdapter;
    /**
     * Index into mBitmapArr of the highlighted thumbnail; 0 matches the default cover set in
     * handleVideoCover.
     */
    private int mCurrentSelectPos = 0;
    private TextView mUploadVideoSend;
    private ProgressDialog mProgressDialog;

    private UploadMessageDispatcher uploadMessageDispatcher;

    private VODUploadClient uploader;

    private String mVideoPath;

    private String mVideoTextContent;
    private int mVideoTextColor;
    private int mVideoTextPos;
    private int mVideoTextSize;

    /**
     * Becomes 0 when the intent lacks the extra, and is sent unchanged as is_text in the pushVod
     * request.
     */
    private int isTextFlag = 0;

    /**
     * Filled together with mVideoCoverUrl by onUploadSucceed, just before requestPublishVideo
     * reads both.
     */
    private String mVideoId;
    private String mVideoCoverUrl;
    /**
     * Read from the title field only when send is tapped, so it can be an empty string.
     */
    private String mTitle = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("UploadVideo onCreate");
        setContentView(R.layout.activity_upload_video);

        mUtils = Utils.getInstance();
        mContext = this;
        mInflater = LayoutInflater.from(this);
        mBitmapArr = new ArrayList<>();

        mHeaderLeft = findViewById(R.id.mHeaderLeft);
        mHeaderMid = findViewById(R.id.mHeaderMid);
        mUploadVideoImg = findViewById(R.id.mUploadVideoImg);
        mUploadVideoTitle = findViewById(R.id.mUploadVideoTitle);
        mUploadVideoCoverList = findViewById(R.id.mUploadVideoCoverList);
        mUploadVideoSend = findViewById(R.id.mUploadVideoSend);

        mHeaderLeft.setOnClickListener(this);
        mUploadVideoSend.setOnClickListener(this);
        mHeaderMid.setText(R.string.add_text_publish);

        uploadMessageDispatcher = UploadMessageDispatcher.getInstance();
        // Registration and setUploadInterface happen before requestCoverFrames, whose worker posts
        // an upload_cover_succ event through EventBus.
        EventBus.getDefault().register(uploadMessageDispatcher);
        uploadMessageDispatcher.setUploadInterface(this);

        mUploadVideoSend.setOnClickListener(this);

        Intent intent = getIntent();
        // These keys must match the ones written by skipUploadIntent; the int extras default to 0
        // when absent.
        mVideoPath = intent.getStringExtra("intent_key_video_path");
        isTextFlag = intent.getIntExtra("intent_key_video_has_text", 0);
        mVideoTextContent = intent.getStringExtra("intent_key_text");
        mVideoTextSize = intent.getIntExtra("intent_key_text_size", 0);
        mVideoTextColor = intent.getIntExtra("intent_key_text_color", 0);
        mVideoTextPos = intent.getIntExtra("intent_key_text_location", 0);

        LogUtils.i("UploadVideo mVideoPath = " +mVideoPath);

        LinearLayoutManager mLayoutManager=new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUploadVideoCoverList.setLayoutManager(mLayoutManager);
        mCoverAdapter = new CoverAdapter(this);
        mUploadVideoCoverList.setAdapter(mCoverAdapter);

        // 实例化阿里视频上传客户端
        uploadClient = new VODSVideoUploadClientImpl(this);

        // init runs once here, before handleUpload can call uploadWithVideoAndImg on the same
        // client.
        uploadClient.init();

        uploader = new VODUploadClientImpl(this);

        // One dialog is reused for frame extraction, upload and publish. It is hidden with hide()
        // after failures so the next send can show it again, and is only dismissed after publish
        // succeeds.
        mProgressDialog = ProgressDialog.show(UploadVideo.this, null, getResources().getString(R.string.upload_loading));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Both requests are asynchronous and run in parallel; send can be tapped before the STS
        // result arrives, which handleUpload handles with its null check.
        requestSts();
        requestCoverFrames();
    }

    /**
     * Frame decoding runs off the UI thread; the views are refreshed later in onCoverHandleSucc,
     * not here.
     */
    private void requestCoverFrames() {
        mProgressDialog.show();
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                handleVideoCover();
            }
        });
    }

    /**
     * Shows the current cover through OwnImageContainer's circle options and rebinds every
     * thumbnail.
     */
    private void updateView() {
        Glide.with(this).load(mCoverBitmap).apply(OwnImageContainer.getInstance().getCircleOptions(10)).into(mUploadVideoImg);
        mCoverAdapter.notifyDataSetChanged();
    }

    /**
     * GET to the common API part + "vod" + common params with action=sts; the response is handled
     * by UploadStsCallback.
     */
    private void requestSts() {
        String stsUrl;
        String urlTmp = mUtils.getApiCommonPart() + "vod" + mUtils.getApiCommonParams(mContext);
        Map<String, Object> mapPara = new HashMap<>();
        mapPara.put("action", "sts");
        String queryPara = mUtils.getQueryStr(mapPara);
        stsUrl = urlTmp + queryPara;
        NetController.getInstance().AsynGet(stsUrl,  new UploadStsCallback(mContext));
    }

    /**
     * The activity is passed in as the click listener, and each item's tag carries its adapter
     * position so onClick can tell which frame was tapped.
     */
    public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> {
        private View.OnClickListener mListener;

        public CoverAdapter(View.OnClickListener listener) {
            mListener = listener;
        }

        @NonNull
        @Override
        public CoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_upload_video_cover_item, parent, false);
            return new CoverViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CoverViewHolder holder, int position) {
            Bitmap bitmap = mBitmapArr.get(position);
            holder.mUploadVideoCoverItem.setTag(position);
            holder.mUploadVideoCoverItem.setOnClickListener(mListener);
            holder.mUploadVideoCoverItem.setImageBitmap(bitmap);

            // Only the selected row shows the overlay view; INVISIBLE keeps its space in the
            // layout. Selection changes call notifyDataSetChanged, so every row rebinds with the
            // new mCurrentSelectPos.
            if (position == mCurrentSelectPos) {
                holder.mUploadVideoCover.setVisibility(View.VISIBLE);
            } else {
                holder.mUploadVideoCover.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mBitmapArr.size();
        }

        public class CoverViewHolder extends RecyclerView.ViewHolder {

            public ImageView mUploadVideoCoverItem;
            public ImageView mUploadVideoCover;

            public CoverViewHolder(@NonNull View itemView) {
                super(itemView);
                mUploadVideoCoverItem = itemView.findViewById(R.id.mUploadVideoCoverItem);
                mUploadVideoCover = itemView.findViewById(R.id.mUploadVideoCover);
            }
        }
    }

    private void handleVideoCover() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(mVideoPath);
            // getFrameAtTime with no time argument gives the default frame, which becomes both the
            // initial cover and entry 0 of the list.
            Bitmap bitmap = mmr.getFrameAtTime();
            mCoverBitmap = bitmap;
            if (bitmap != null) mBitmapArr.add(bitmap);

            String durationString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // If the duration metadata is null or not numeric, Long.valueOf throws
            // NumberFormatException, a subclass of IllegalArgumentException, so the catch below
            // handles it and only the default frame remains.
            Long duration = Long.valueOf(durationString);
            ArrayList<Long> timeArr = getFrameTimeList(duration);
            for (int i = 0; i < timeArr.size(); i++) {
                LogUtils.i("video i = " + i + " value = " + timeArr.get(i));
                // OPTION_NEXT_SYNC takes the sync frame at or after each time. Null frames are
                // skipped, so the list can hold fewer than 1 + timeArr.size() entries.
                bitmap = mmr.getFrameAtTime(timeArr.get(i), MediaMetadataRetriever.OPTION_NEXT_SYNC);
                if (bitmap != null) mBitmapArr.add(bitmap);
                LogUtils.i("video size = " + timeArr.size());
            }
        }catch (IllegalArgumentException e) {
            LogUtils.i("upload video cover exception e = " + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Posted even after an exception, so the dialog is still hidden and whatever frames were
        // collected are shown, possibly none.
        EventBus.getDefault().post(new UploadMessageEvent("upload_cover_succ", null));
    }

    // Frame times in microseconds: one per second for short videos, otherwise 9 evenly spaced
    private ArrayList<Long> getFrameTimeList(long duration) {
        ArrayList<Long> arr = new ArrayList<>();

        // The duration arrives in milliseconds and sec truncates; for example, 7500 ms gives sec =
        // 7.
        int videoDuration = (int)duration;
        int sec = videoDuration / 1000;
        // Short case, traced: sec 7 gives times 1 s to 6 s (6 frames). Under 2 s the loop adds
        // nothing, leaving only the default frame.
        if (sec <= 10) {
            for(int i = 1; i < sec; i++) {
                arr.add(i * 1000000L);
            }
        } else {
            // Long case, traced: 95000 ms gives sec 95 and step 9, so 9, 18, …, 81 s. 11 s gives
            // step 1, so 1 s to 9 s.
            int step = sec / 10;
            for (int i = 1; i < 10; i++) {
                arr.add(i * step * 1000000L);
            }
        }

        return arr;
    }

    @Override
    public void onReqStsSucc(StsItem stsItem) {
        mIsStsValid = true;
        mUploadStsItem = stsItem;
    }

    @Override
    public void onReqStsFail(BaseReqFailResp stsInitFail) {
        mIsStsValid = false;
    }

    @Override
    public void onCoverHandleSucc() {
        // hide() keeps the dialog so the send button can show it again.
        mProgressDialog.hide();
        updateView();
    }

    @Override
    public void onCoverImgPostFail() {
        handleRequestFail();
    }

    @Override
    public void onPublishSucc() {
        ToastUtils.show(this, "视频上传成功");
        // Dismissed rather than hidden because the activity finishes right after.
        mProgressDialog.dismiss();
        finish();

        LogUtils.i("UploadVideo onPublishSucc");
    }

    @Override
    public void onPublishFail() {
        handleRequestFail();
    }

    /**
     * Shared by cover-post failure, publish failure and VOD upload failure. It hides the dialog so
     * the user can tap send again.
     */
    private void handleRequestFail() {
        mProgressDialog.hide();
        Toast.makeText(this, R.string.net_err_retry,Toast.LENGTH_SHORT).show();
    }

    /**
     * POST to the vod endpoint with action=pushVod; the common post params are extended with the
     * VOD ids, the text-overlay settings from the intent and the title, and the reply goes to
     * PublishVideoCallback.
     */
    private void requestPublishVideo() {
        Utils utils = Utils.getInstance();
        String urlTmp = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(this);
        Map<String, Object> mapPara = new HashMap<>();
        mapPara.put("action", "pushVod");
        String queryPara = utils.getQueryStr(mapPara);
        Map<String, Object> mapCommonPost = utils.getApiCommonParamsPost(this);
        mapCommonPost.put("cover_img_url", mVideoCoverUrl);
        mapCommonPost.put("oss_id", mVideoId);
        mapCommonPost.put("video_url", mVideoCoverUrl);
        mapCommonPost.put("is_text", isTextFlag);
        mapCommonPost.put("content", mVideoTextContent);
        mapCommonPost.put("size", mVideoTextSize);
        mapCommonPost.put("location", mVideoTextPos);
        mapCommonPost.put("color", mVideoTextColor);
        mapCommonPost.put("title", mTitle);

        String url = urlTmp + queryPara;
        NetController.getInstance().AsynPost(url,  mapCommonPost, new PublishVideoCallback(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in onCreate so the singleton dispatcher stops receiving
        // events for this activity.
        EventBus.getDefault().unregister(uploadMessageDispatcher);
        mBitmapArr.clear();
        mBitmapArr = new ArrayList<>();
    }

    /**
     * Builds the launch intent for this screen; the extra keys must stay identical to those read
     * in onCreate.
     */
    public static Intent skipUploadIntent(Context context, UploadInputParam param) {
        Intent intent = new Intent(context, UploadVideo.class);
        intent.putExtra("intent_key_video_path", param.getVideoPath());
        intent.putExtra("intent_key_video_has_text", param.getVideoHasText());
        intent.putExtra("intent_key_text", param.getTextContent());
        intent.putExtra("intent_key_text_color", param.getTextColor());
        intent.putExtra("intent_key_text_location", param.getTextPosition());
        intent.putExtra("intent_key_text_size", param.getTextSize());

        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mUploadVideoCoverItem:
                // The tag was set to the adapter position in onBindViewHolder, so this index is
                // valid for mBitmapArr.
                mCurrentSelectPos = (Integer) v.getTag();
                mCoverAdapter.notifyDataSetChanged();
                mCoverBitmap = mBitmapArr.get(mCurrentSelectPos);
                Glide.with(this).load(mCoverBitmap).into(mUploadVideoImg);
                break;

            case R.id.mUploadVideoSend:
                mProgressDialog.show();
                // The title is captured at send time, so edits after tapping send are not
                // uploaded.
                mTitle = mUploadVideoTitle.getText().toString();
                handleUpload();
                break;
        }
    }

    /**
     * Order matters: credentials check, save the cover to a file, build the session, then upload.
     * Each early return hides the dialog shown by onClick.
     */
    private void handleUpload() {
        if (mUploadStsItem == null) {
            mProgressDialog.hide();
            Toast.makeText(this, R.string.net_err_retry, Toast.LENGTH_SHORT).show();
            return;
        }

        LogUtils.i("AccessKeyId = " + mUploadStsItem.AccessKeyId);
        // Returns null when the cover cannot be written, which aborts the upload before any
        // network call.
        String coverPath = FileUtils.storeCoverImg(mContext, mCoverBitmap, "tmp.png");
        if (coverPath == null) {
            mProgressDialog.hide();
            Toast.makeText(this, "封面存储失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // At most 2 retries, with 15000 ms connection and socket timeouts.
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15*1000)
                .setSocketTimeout(15*1000)
                .build();

        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle(mTitle);
        svideoInfo.setDesc("");
        // The description is always empty and the category is always 1; only the title comes from
        // the user.
        svideoInfo.setCateId(1);
        // The STS item's key id, secret, token, expiration and request id authorize the session;
        // the image and video are uploaded from local paths.
        VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(coverPath)
                .setVideoPath(mVideoPath)
                .setAccessKeyId(mUploadStsItem.AccessKeyId)
                .setAccessKeySecret(mUploadStsItem.AccessKeySecret)
                .setSecurityToken(mUploadStsItem.SecurityToken)
                .setExpriedTime(mUploadStsItem.Expiration)
                .setRequestID(mUploadStsItem.RequestId)
                .setSvideoInfo(svideoInfo)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();
        uploadClient.setRegion("cn-beijing");

        uploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(String videoId, String imageUrl) {
                // Stores the returned ids first, because requestPublishVideo reads them from the
                // fields.
                mVideoId = videoId;
                mVideoCoverUrl = imageUrl;
                requestPublishVideo();
                LogUtils.i("onUploadSucc videoId = " + videoId + " imgUrl = " + imageUrl);
            }

            @Override
            public void onUploadFailed(String code, String message) {
                handleRequestFail();
                LogUtils.i("onUploadFailed code = " + code + " msg = " + message);
            }

            @Override
            public void onUploadProgress(long uploadedSize, long totalSize) {
                LogUtils.i("onUploadProgress uploadSize = " + uploadedSize + " totalSize = " + totalSize);
                // Progress is posted as an EventBus event carrying both sizes instead of touching
                // the dialog from this callback.
                Bundle bundle = new Bundle();
                bundle.putLong("uploadSize", uploadedSize);
                bundle.putLong("totalSize", totalSize);
                EventBus.getDefault().post(new UploadMessageEvent("onUploadProgress", bundle));
            }

            @Override
            public void onSTSTokenExpried() {
                // Token过期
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
     * Multipart POST of the file as tmp.png to the file endpoint with action=uploadfile; the reply
     * goes to UploadCoverImgCallback.
     */
    private void postCoverImg(String filePath) {
        Utils utils = Utils.getInstance();
        Map<String, Object> map = new HashMap<>();
        map.put("action", "uploadfile");
        String filePara = utils.getQueryStr(map);
        String url = utils.getApiCommonPart() + "file" + utils.getApiCommonParams(this);
        url += filePara;
        Map<String, String> mapCommonPost = utils.getApiCommonParamsMap();
        NetController.getInstance().AsynPostFile("tmp.png",
                filePath, url, mapCommonPost, new UploadCoverImgCallback(this));
    }

    @Override
    public void onUploadProgress(long uploadedSize, long totalSize) {
        // The ratio is computed in doubles, so a zero totalSize does not throw here. Example:
        // 3,000,000 of 12,000,000 bytes gives 0.25, shown as 25% after multiplying by 100 and
        // casting to int.
        double progress = Utils.format1((uploadedSize * 1.0) / (totalSize*1.0));
        mProgressDialog.setMessage("视频上传进度" + ((int)(progress * 100)) +"%...");
    }

    @Override
    public void onCoverImgPostSucc(String imgUrl) {

    }
}
