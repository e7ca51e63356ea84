/*
 * Shows a picked image under a fixed square crop window, lets the user drag and pinch it, then
 * cuts the window area out, writes it to a PNG and posts it as a file upload. onCreate wires the
 * views and calls initialize, which sizes the crop window through initClipRect, loads the image
 * with Glide and starts the pulsing hint; onResume recomputes the window each time. Touches on the
 * overlay go to CoverTouchListener, which toggles the crop border and hands finished drags or
 * pinches to AutoTranslateScale before forwarding events to the shared MultiPointTouchListener.
 * The upload outcome arrives as a MessageEvent on the main thread, and a non-empty image URL is
 * returned to the caller under EXTRA_IMG_URL.
 */
package com.garvinix.cn.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.cn.R;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.DensityUtil;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClipActivity extends BaseActivity {

    public static final String EXTRA_ALBUM_URL = "album_url";

    public static final String EXTRA_START_SOURCE = "start_source";

    public static final String EXTRA_IMG_URL = "img_url";

    public static final String EVENT_CLIP_IMG_UPLOAD_FAIL = "clip_img_upload_fail";

    public static final String EVENT_CLIP_IMG_UPLOAD_SUCC = "clip_img_upload_succ";

    /**
     * Result codes set by the cancel button and by handleAlbumConfirm; a successful upload returns
     * the URL with code 0x49 instead.
     */
    public static final int RESULT_CODE_CONFIRM = 1000;

    public static final int RESULT_CODE_CANCEL = 1001;

    private static final String STS_FROM = "userhome_bg";

    protected static final boolean DEBUG = false;

    private static final String TAG = "ClipActivity";

    /**
     * mUploadStatus starts at the cancel value, and only handleAlbumConfirm moves it to the
     * success value.
     */
    private static final String UPLOAD_STATUS_SUC = "1000";

    private static final String UPLOAD_STATUS_FAIL = "1001";

    private static final String UPLOAD_STATUS_CANCEL = "1002";

    private static final String UPLOAD_MSG_CANCEL = "剪辑取消";

    private static final String UPLOAD_MSG_SUC = "剪辑成功";

    private static final String UPLOAD_MSG_EMPTY_URL = "返回imgUrl为空";

    /**
     * Top margin in dp given to the button bar by updateTheme.
     */
    private static final int STATUS_BAR_HEIGHT = 38;

    private static final int DURATION_HINT = 1000;

    /**
     * Added, in dp, to the display height, so the background window reaches past the reported
     * display height.
     */
    private static final int BOTTOM_BAR_HEIGHT = 26;

    private static final int EXTRA_CLIP_HEIGHT = 26;

    /**
     * Distance in dp that initClipRect pushes the crop window down from the overlay's default
     * rect.
     */
    private static final int EXTRA_CLIP_PREVIEW_OFFSET = 72;

    /**
     * Gap in dp kept between the bottom of the hint and the top of the preview rect.
     */
    private static final int OFFSET_HINT = 17;// 提示的偏移量

    private static final int MSG_IMAGE_LOADED = 2020;

    private static final int MSG_ACTIVITY_SHOW = 2021;

    private static final int MSG_SHOW_COVERED_AREA = 2022;

    private static final int MSG_HIDE_COVERED_AREA = 2023;

    private static final String CLIENT_PREFETCH_KEY = "clientprefetch";

    private static final String CLIENT_PREFETCH_VALUE = "2";

    private ClipOverlayView mCoverView;

    private ImageView mImageView;

    private boolean mFirstLoad;

    private boolean mIsFromAlbum;

    /**
     * Shared gesture state: registered on the image view and also fed by CoverTouchListener, so
     * its mode reflects touches that land on either view.
     */
    private MultiPointTouchListener mTouchListener = new MultiPointTouchListener();

    private View mHintView;

    private boolean mHintShow;

    /**
     * Pulses the hint between 10% and full opacity; it is configured and attached in configAnim.
     */
    private AlphaAnimation mHintsFadeInOut = new AlphaAnimation(0.1f, 1.0f);

    private Uri mImageUri;

    private boolean mActivityShow;

    private boolean mImageLoad;

    private Animation mAnimationPreviewEnter;

    private Animation mAnimationPreviewExit;

    private String mStartSource;

    private ImageView mPreviewCover;

    /**
     * Snaps the image after a drag or pinch ends, using the overlay's crop rect.
     */
    private AutoTranslateScale autoScale = new AutoTranslateScale();

    private RelativeLayout mBtnLayout;

    private boolean mIsCurrentHeader;

    /**
     * Upper limit on the crop window's side before the 15dp inset is taken off; 1075 / 2 is 537 in
     * integer division.
     */
    private final int DefaultClipWidth = 1075 / 2;

    private Button mCancel;
    private Button mSure;

    private ImageView mAlbumImage;

    private String mUploadStatus = UPLOAD_STATUS_CANCEL;// 是否成功

    private String mUploadMessage = UPLOAD_MSG_CANCEL;// 上传相关的描述语

    private String mClipImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clip);

        // EXTRA_ALBUM_URL is required, because Uri.parse throws on a null string.
        mImageUri = Uri.parse(getIntent().getStringExtra(EXTRA_ALBUM_URL));
        mStartSource = getIntent().getStringExtra(EXTRA_START_SOURCE);

        mImageView = findViewById(R.id.edit_image_drag_view);
        mImageView.setOnTouchListener(mTouchListener);
        // The overlay forwards events that arrive on itself, so the listener is told its target
        // separately from the view it is registered on.
        mTouchListener.setTargetView(mImageView);

        mPreviewCover = findViewById(R.id.img_preview_cover);
        // Album mode shows the preview cover and the album tips text and hides the hint icon;
        // otherwise the reverse.
        mPreviewCover.setVisibility(mIsFromAlbum ? View.VISIBLE : View.GONE);

        mCoverView = findViewById(R.id.edit_image_crop_overlay_view);
        // The overlay lies over the image, so touches reach CoverTouchListener first, and it
        // passes most of them on to the same MultiPointTouchListener.
        mCoverView.setOnTouchListener(new CoverTouchListener(mTouchListener));

        mHintView = findViewById(R.id.clip_hint_rootView);
        ImageView hintIcon = findViewById(R.id.clip_hint_text);
        hintIcon.setVisibility(mIsFromAlbum ? View.GONE : View.VISIBLE);
        TextView hintTv = findViewById(R.id.hint_text);
        String hintString = getString(mIsFromAlbum ? R.string.album_tips : R.string.clip_hint_text);
        hintTv.setText(hintString);

        mAlbumImage = findViewById(R.id.album_image_view);
        mBtnLayout = findViewById(R.id.btn_layout);
        mCancel = findViewById(R.id.btn_clip_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_CODE_CANCEL with no data.
                setResult(RESULT_CODE_CANCEL);
                finish();
            }
        });
        mSure = findViewById(R.id.btn_clip_confirm);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm starts the crop and upload; the button stays hidden until a failure
                // shows it again.
                clipUploadImage();
            }
        });

        initialize();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered from the first onStart until onDestroy, so an upload result posted while the
        // screen is stopped is still delivered to onMessageEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Marks the session as confirmed and closes with RESULT_CODE_CONFIRM, without cropping or
     * uploading.
     */
    private void handleAlbumConfirm() {
        mUploadStatus = UPLOAD_STATUS_SUC;
        mUploadMessage = UPLOAD_MSG_SUC;
        setResult(RESULT_CODE_CONFIRM);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; initClipRect rebuilds the window from the display size rather than
        // adjusting the previous rect.
        initClipRect();
    }

    /**
     * Pushes the button bar below the status bar with a top margin; layout params without margins
     * are wrapped so setMargins has fields to set.
     */
    private void updateTheme() {
        if (mBtnLayout != null) {
            ViewGroup.LayoutParams lp = mBtnLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) lp;
            } else {
                mlp = new ViewGroup.MarginLayoutParams(lp);
            }
            mlp.setMargins(0, DensityUtil.dip2px(this, STATUS_BAR_HEIGHT), 0, 0);
            mBtnLayout.setLayoutParams(mlp);
        }
    }

    private void initialize() {

        updateTheme();

        initClipRect();

        loadBitmap();

        // The hint starts pulsing, and the crop border stays hidden until the first touch on the
        // overlay.
        configAnim(true);

        updateViewByTouch(false);

    }

    private void loadBitmap() {
        // Glide loads asynchronously, so the image can appear after the crop window is already
        // laid out.
        Glide.with(this).load(mImageUri).into(mImageView);
    }

    /**
     * Either starts the endless fade of the hint (1000 ms each way, reversing) or hides the hint
     * and cancels the fade; nothing here makes the hint visible again once hidden.
     */
    private void configAnim(boolean show) {
        if (mHintView != null) {
            mHintShow = show;
            if (show) {
                mHintsFadeInOut.setDuration(DURATION_HINT);
                mHintsFadeInOut.setRepeatMode(Animation.REVERSE);
                mHintsFadeInOut.setRepeatCount(Animation.INFINITE);
                mHintView.setAnimation(mHintsFadeInOut);
            } else {
                mHintView.setVisibility(View.GONE);
                mHintsFadeInOut.cancel();
            }
        }
    }

    /**
     * Sizes a square crop window from the display. Example with a 1080x1920 display and dip2px
     * giving 78, 45 and 216 for 26, 15 and 72 dp: heightPixels is 1998, the shorter side 1080 is
     * capped to 537, and rectWidth is 492. The default rect top of 499 becomes 715, so the window
     * spans 715..1207 vertically and 271..763 across, since (1080-45-492)/2 is 271.
     */
    private void initClipRect() {
        if (mHintView != null) {
            // Requires the preview cover to have a drawable; its full intrinsic height becomes the
            // overlay's preview height, so the overlay draws around the preview rect.
            mCoverView.setPreviewHeight(mPreviewCover.getDrawable().getIntrinsicHeight());

            int bottomBarHeight = DensityUtil.dip2px(this, BOTTOM_BAR_HEIGHT);
            int widthPixels = DensityUtil.getDisplayWidth(this);
            int heightPixels = DensityUtil.getDisplayHeight(this) + bottomBarHeight;
            int dpOffset = DensityUtil.dip2px(this, 15f);
            int appWidthPixel = widthPixels > heightPixels ? heightPixels : widthPixels;
            appWidthPixel = appWidthPixel > DefaultClipWidth ? DefaultClipWidth : appWidthPixel;
            int rectWidth = appWidthPixel - dpOffset;
            // Setting the background window also resets the overlay's rect to its default, so the
            // offset added below starts from the same top each time and does not pile up over
            // repeated resumes.
            mCoverView.setBackgroundWindowRect(new Rect(0, 0, widthPixels, heightPixels));
            Rect clip = mCoverView.getCropRect();
            int expandHeight = DensityUtil.dip2px(this, EXTRA_CLIP_PREVIEW_OFFSET);
            clip.top += expandHeight;
            // The bottom is the top plus the width, which keeps the window square.
            clip.bottom = clip.top + rectWidth;
            // Centres the window within the width less the inset, so it sits half the inset left
            // of true centre.
            clip.left = (widthPixels - dpOffset - rectWidth) / 2;
            clip.right = clip.left + rectWidth;

            LogUtils.i("clip = " + clip + " 　rectWidth = " + rectWidth);
            // One rect serves as both the preview rect and the crop rect; the overlay picks which
            // to draw around by whether the preview height is zero.
            mCoverView.setPreviewRect(clip);
            mCoverView.setClipRect(clip);

            // The hint is positioned only while its translation is still zero, so later resumes
            // keep the first position; post waits for layout so that getHeight is measured.
            if (mHintView.getTranslationY() == 0) {
                mHintView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Places the bottom of the hint OFFSET_HINT dp above the top of the
                        // preview rect.
                        int posTop = mCoverView.getPreviewRect().top;
                        int offset = DensityUtil.dip2px(ClipActivity.this, OFFSET_HINT);
                        mHintView.setTranslationY(posTop - mHintView.getHeight() - offset);
                    }
                });
            }
        }
    }

    /**
     * Hides confirm and cuts the crop rect out of the image view. It saves the result as
     * usericon.png in the app's external files dir, overwriting any earlier file, then starts an
     * asynchronous file post.
     */
    private void clipUploadImage() {
        showLoadingView();
        Bitmap bitmap = mCoverView.clipImage(mImageView);
        // A null crop puts the confirm button back so the user can retry.
        if (bitmap == null) {
            mSure.setVisibility(View.VISIBLE);
            return;
        }
        LogUtils.i("bitmap not null");
        final String clipFileName = "usericon.png";
        String filePath = getExternalFilesDir(null) + "/" + clipFileName;
        BufferedOutputStream fos = null;
        try {
            File file = new File(filePath);
            LogUtils.i("file created");
            fos = new BufferedOutputStream(new FileOutputStream(file));
            // A false return from compress becomes an IOException so it takes the same failure
            // path as write errors; PNG ignores the quality value.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
        } catch (Exception e) {
            // Any failure while writing restores the confirm button and skips the upload.
            handleUploadFail(e.getMessage());
            return;
        } finally {
            if (fos != null) {
                try {
                    // Close errors are ignored, since the write has already succeeded or already
                    // been reported.
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        Utils mUtils = Utils.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "uploadfile");
        String tmpUrl = mUtils.getQueryStr(params);
        // The upload URL is the common API prefix, then "file", then the common params, followed
        // by the query string that carries action=uploadfile.
        String urlhost = mUtils.getApiCommonPart() + "file"
                + mUtils.getApiCommonParams(this);
        tmpUrl = urlhost + tmpUrl;

        Map<String, String> map = mUtils.getApiCommonParamsMap();

        // The call returns before the upload finishes; onMessageEvent reacts to the two upload
        // event types.
        NetController.getInstance().AsynPostFile(clipFileName, filePath, tmpUrl, map,
                new CallbackCommonImageUpload(this));
    }

    private void handleUploadFail(String errorMsg) {
        // Re-enables the confirm button so the user can try again.
        mSure.setVisibility(View.VISIBLE);
        LogUtils.i("handleUploadFail");
    }

    private void handleUploadSuccess(String imgUrl) {
        LogUtils.i("handleUploadSuccess");
        hideLoadingView();
        // An empty URL counts as a failed upload, so the screen stays open.
        if (TextUtils.isEmpty(imgUrl)) {
            handleUploadFail(UPLOAD_MSG_EMPTY_URL);
            return;
        }
        Intent it = new Intent();
        it.putExtra(EXTRA_IMG_URL, imgUrl);
        // Returns the URL to the caller under EXTRA_IMG_URL with result code 0x49, not
        // RESULT_CODE_CONFIRM.
        setResult(0x49, it);
        finish();
    }

    private void showLoadingView() {
        // Hiding confirm prevents a second upload while one is in flight.
        mSure.setVisibility(View.GONE);
        Toast.makeText(ClipActivity.this, R.string.uploading, Toast.LENGTH_LONG).show();
    }

    private void hideLoadingView() {

    }

    private void deleteTmpImage(String clipImagePath) {
        if (!TextUtils.isEmpty(clipImagePath)) {
        }
    }

    @Override
    protected void onDestroy() {
        if (TextUtils.equals(mUploadStatus, UPLOAD_STATUS_SUC)) {
        }

        deleteTmpImage(mClipImagePath);
        // Matches the registration made in onStart.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the crop border while a finger is down or moving and hides it on release; invalidate
     * redraws the overlay with the new state.
     */
    private void updateViewByTouch(boolean show) {
        if (show) {
            mCoverView.showCornerRect(true);
            mCoverView.invalidate();

        } else {
            mCoverView.showCornerRect(false);
            mCoverView.invalidate();
        }

    }

    /**
     * Sits on the overlay, which is above the image, and decides for each event whether the shared
     * listener also sees it.
     */
    public class CoverTouchListener implements View.OnTouchListener {

        private MultiPointTouchListener mListener;

        public CoverTouchListener(MultiPointTouchListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            boolean translateOrScale = false;

            // Masking drops the pointer index bits, so second-finger downs and ups match the
            // POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    updateViewByTouch(true);
                    // The first touch hides the hint for the rest of the session.
                    configAnim(false);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    break;
                case MotionEvent.ACTION_MOVE:
                    updateViewByTouch(true);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:

                    updateViewByTouch(false);

                    // On release, a drag is snapped and the event is still forwarded; a zoom is
                    // snapped and the event is consumed here, so the listener never sees that up
                    // event.
                    translateOrScale = checkTranslateAndScale(mListener.getMode());
                    if (translateOrScale) {
                        return true;
                    }
                    break;
            }

            return mListener.onTouch(v, event);
        }

    }

    /**
     * Snaps the image for the current mode against a fresh copy of the crop rect and returns true
     * only for ZOOM; other modes do nothing.
     */
    private boolean checkTranslateAndScale(MultiPointTouchListener.OpMode mode) {
        boolean bZoom = false;
        if (mode == MultiPointTouchListener.OpMode.DRAG) {
            autoScale.processDrag(mImageView, mCoverView.getCropRect());
        } else if (mode == MultiPointTouchListener.OpMode.ZOOM) {
            autoScale.processZoom(mImageView, mCoverView.getCropRect());
            bZoom = true;
        }
        return bZoom;

    }

    /**
     * Cancels any running preview animation, then returns early if the cover is already in the
     * target state. The enter animation reveals the cover when it ends and sets the overlay's
     * preview height to half the drawable's height. The exit animation hides the cover and sets
     * the height to zero, switching the overlay back to the crop rect.
     */
    private void showAnim(boolean show) {
        if (mAnimationPreviewEnter != null) {
            mAnimationPreviewEnter.cancel();
        }

        if (mAnimationPreviewExit != null) {
            mAnimationPreviewExit.cancel();
        }

        if (show) {
            if (mPreviewCover.getVisibility() == View.VISIBLE) {
                return;
            }
            mAnimationPreviewEnter = android.view.animation.AnimationUtils.loadAnimation(this,
                    R.anim.clip_activity_enter);
            mAnimationPreviewEnter.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int intrinsicHeight = mPreviewCover.getDrawable().getIntrinsicHeight();
                    mCoverView.setPreviewHeight(intrinsicHeight / 2);
                    mCoverView.invalidate();

                    mPreviewCover.setVisibility(View.VISIBLE);
                    mPreviewCover.invalidate();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPreviewCover.startAnimation(mAnimationPreviewEnter);
        } else {
            if (mPreviewCover.getVisibility() == View.INVISIBLE) {
                return;
            }
            mAnimationPreviewExit = android.view.animation.AnimationUtils.loadAnimation(this,
                    R.anim.clip_activity_exit);
            mAnimationPreviewExit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPreviewCover.setVisibility(View.INVISIBLE);
                    mCoverView.setPreviewHeight(0);
                    mCoverView.invalidate();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPreviewCover.startAnimation(mAnimationPreviewExit);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        LogUtils.i("onMessageEvent");
        switch (event.mType) {
            case EVENT_CLIP_IMG_UPLOAD_SUCC:
                handleUploadSuccess((String) event.mObject);
                break;
            case EVENT_CLIP_IMG_UPLOAD_FAIL:
                handleUploadFail("");
                break;
            default:
                break;
        }
    }
}
