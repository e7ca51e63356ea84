/*
 * Drives the text-post page: the user types into one EditText, styles it through a
 * FontStyleController, and publishes the text with its style indexes and a cover to the server.
 * Focus on the text field moves a three-value content state (default, edit, publish), and
 * updateView turns that state into the header-right button's visibility and label. A header-right
 * click either ends editing by clearing focus or, outside edit, starts one publish request on a
 * worker thread guarded by mIsRequesting. onTextPublishSucc and onTextPublishFail end a request by
 * hiding the progress dialog and clearing the guard, so another publish can start.
 */
package com.garvinix.cn.add.text;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.add.AddPageItem;
import com.garvinix.cn.add.AddParentInterface;
import com.garvinix.cn.add.common.FontStyleController;
import com.garvinix.cn.add.common.OnFontStyleChangeListener;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class AddPageText extends AddPageItem implements OnFontStyleChangeListener,View.OnFocusChangeListener, View.OnClickListener
,TextNetworkInterface {

    private Context mContext;
    public FontStyleController mFontStyleController;
    private EditText mAddTextContent;

    private TextView mHeaderRight;
    private ImageView mHeaderLeft;
    private ProgressDialog mProgressDialog;

    /**
     * Values of mContentState. It starts at default, where the header-right button stays hidden
     * until the field first gains focus.
     */
    private final int ContentStateDefault = 0;
    private final int ContentStateEdit = 1;
    private final int  ContentStatePublish = 2;
    private int mContentState = ContentStateDefault;

    private String mVideoTextContent;
    /**
     * Indexes of the chosen size, color and position options, as handed over by the style
     * callbacks; the publish request sends these indexes, not pixel sizes or color values.
     */
    private int mVideoTextSizePos;
    private int mVideoTextColorPos;
    private int mVideoTextPos;
    /**
     * Cover id and URLs sent with every publish; onFontBgChange replaces all three when another
     * background is picked.
     */
    private String mDefaultVodId = "96860eeb706f49d78d7fd53d17db2fa8";
    private String mDefaultCoverImgUrl = "http://cdn.example/96860eeb706f49d78d7fd53d17db2fa8/snapshots/c15fad5011a24ecbafe806f4ce1f8efc-00001.jpg";
    private String mDefaultVodUrl = "http://cdn.example/96860eeb706f49d78d7fd53d17db2fa8/snapshots/c15fad5011a24ecbafe806f4ce1f8efc-00001.jpg";
    /**
     * Sent as is_cover_video on every request.
     */
    private final int TextCoverVideo = 1;
    /**
     * Set when a publish starts and cleared only by the success and failure callbacks; while it is
     * set, further publish taps are ignored.
     */
    private boolean mIsRequesting = false;

    /**
     * The parent hides the soft keyboard and finishes the activity for this page.
     */
    public AddPageText(Context context, AddParentInterface parent) {
        super(context);
        mContext = context;
        mParent = parent;
    }

    /**
     * Must run before any callback below, since they all use the views, controller and dialog
     * created here. The style panel starts hidden and the state is default, so updateView hides
     * the header-right button.
     */
    @Override
    public void initView(View v) {
        //bind view
        View FontStyleView = v.findViewById(R.id.mAddTextStyleLayout);
        mAddTextContent = v.findViewById(R.id.mAddTextContent);
        mHeaderRight = v.findViewById(R.id.mHeaderRight);
        mHeaderLeft = v.findViewById(R.id.mHeaderLeft);

        //set listener
        mAddTextContent.setOnFocusChangeListener(this);
        mHeaderRight.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);

        //view control
        mFontStyleController = new FontStyleController(mContext,FontStyleView,this,FontStyleController.SourcePageAddText);
        mFontStyleController.hide();

        //top header view
        updateView();
        // The dialog can be dismissed with back but not by tapping outside it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(mContext.getString(R.string.upload_loading));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        LogUtils.i("addPageText show");
    }

    @Override
    public void hide() {
    }

    @Override
    public void onFontSizeChange(int size,int textSizePos) {
        // setTextSize with one argument takes scaled-pixel units; only textSizePos is kept for the
        // request.
        mAddTextContent.setTextSize(size);
        mVideoTextSizePos = textSizePos;
    }

    @Override
    public void onFontColorChange(int color,int textColorPos) {
        // color is a color resource id, resolved here through the context.
        mAddTextContent.setTextColor(mContext.getColor(color));
        mVideoTextColorPos = textColorPos;
    }

    @Override
    public void onFontPosChange(int gravity,int textPosPos) {
        mAddTextContent.setGravity(gravity);
        mVideoTextPos = textPosPos;
    }

    @Override
    public void onFontBgChange(int resId,String coverId,String coverImg) {
        // Both the cover image URL and the video URL take coverImg, and coverId becomes the oss_id
        // sent on publish.
        mAddTextContent.setBackgroundResource(resId);
        mDefaultVodId = coverId;
        mDefaultCoverImgUrl = coverImg;
        mDefaultVodUrl = coverImg;
    }

    @Override
    public void destroyView() {

    }

    //focus change listener
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.i("AddPageText onFocsChange");
        // Gaining focus enters edit and shows the style panel; losing focus hides the panel and
        // the keyboard and enters publish. Example: tapping the field shows the finish label, and
        // tapping finish clears focus, so the label becomes publish.
        if(hasFocus){
            mContentState = ContentStateEdit;
            mFontStyleController.show();
        }else{
            mFontStyleController.hide();
            mParent.hideSoftKeyboard();
            mContentState = ContentStatePublish;
        }
        updateView();
    }

    /**
     * Maps mContentState to the header-right button; it needs mHeaderRight bound, so it may only
     * run after initView's lookups.
     */
    private void updateView(){
        switch (mContentState){
            case ContentStateDefault:
                mHeaderRight.setVisibility(View.INVISIBLE);
                break;
            case ContentStateEdit:
                mHeaderRight.setVisibility(View.VISIBLE);
                mHeaderRight.setText(R.string.add_text_finish);
                break;
            case ContentStatePublish:
                mHeaderRight.setVisibility(View.VISIBLE);
                mHeaderRight.setText(R.string.add_text_publish);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mHeaderLeft:
                mParent.finishCurrentActivity();
                break;
            case R.id.mHeaderRight:
                LogUtils.i("onClick right");
                // In edit the button only ends editing: clearFocus triggers onFocusChange, which
                // switches the state to publish.
                if(mContentState == ContentStateEdit){
                    mAddTextContent.clearFocus();
                }else{
                    // Drops repeated taps while a request is in flight.
                    if(mIsRequesting){
                        return;
                    }
                    mIsRequesting = true;
                    mProgressDialog.show();
                    // The text is read here on the UI thread, before the worker starts, because
                    // views should only be touched on the main thread; the request sends this
                    // snapshot.
                    mVideoTextContent = mAddTextContent.getText().toString();
                    ThreadUtils.runOnSubThread(()->{
                        requestPublishVideo();
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the URL from the common API part, the vod path, common params and action=pushVod,
     * then posts the cover fields, text and style indexes on top of the common post params. The
     * response goes to PublishTextCallback, which reports the outcome through EventBus events
     * rather than by calling this class.
     */
    private void requestPublishVideo(){
        Utils utils = Utils.getInstance();
        String apiPart = utils.getApiCommonPart()+"vod"+utils.getApiCommonParams(mContext);
        Map<String,String> urlParams = new HashMap<>();
        urlParams.put("action","pushVod");

        Map<String,Object> postParams = utils.getApiCommonParamsPost(mContext);

        postParams.put("cover_img_url",mDefaultCoverImgUrl);
        postParams.put("oss_id",mDefaultVodId);
        postParams.put("video_url",mDefaultVodUrl);
        postParams.put("is_text",1);
        postParams.put("content",mVideoTextContent);
        postParams.put("size",mVideoTextSizePos);
        postParams.put("location",mVideoTextPos);
        postParams.put("color",mVideoTextColorPos);
        // Sent with fixed values: an empty title, with is_text set to 1 just above.
        postParams.put("title","");
        postParams.put("is_cover_video",TextCoverVideo);

        apiPart += utils.getQueryStr(urlParams);
        NetController.getInstance().AsynPost(apiPart,postParams,new PublishTextCallback(mContext));
    }

    @Override
    public void onTextPublishSucc() {
        // The page closes on success, so the guard is cleared only to leave the state consistent.
        mProgressDialog.hide();
        mIsRequesting = false;
        mParent.finishCurrentActivity();
    }

    @Override
    public void onTextPublishFail() {
        // The page stays open with its text, so the user can tap publish again.
        mProgressDialog.hide();
        mIsRequesting = false;
        Toast.makeText(mContext,R.string.net_err_retry,Toast.LENGTH_SHORT).show();
    }
}
