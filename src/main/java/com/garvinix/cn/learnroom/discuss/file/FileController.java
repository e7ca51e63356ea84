/*
 * Lets a room user pick a PDF, copy it into the app cache, upload it through ZegoDocsViewManager,
 * and register it with the app server, then shows a chosen document page by page in a
 * ZegoDocsView. Upload outcomes are reported by posting RoomMessageEvent objects on EventBus, and
 * the public onUpload* methods close the progress dialog and update the shared fileItems list. Two
 * host layouts are filled on demand: the select panel by showSelectLayout and the document viewer
 * by loadFile, and both hide methods remove their views and null the references. Page state is
 * kept in fields shared by loadFile, flip, filePageChange and updateView, and remote page changes
 * arrive through filePageChange.
 */
package com.garvinix.cn.learnroom.discuss.file;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.FileUtils;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;

import im.zego.zegodocs.IZegoDocsViewLoadListener;
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener;
import im.zego.zegodocs.ZegoDocsView;
import im.zego.zegodocs.ZegoDocsViewManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FileController  implements View.OnClickListener {

    private Context mContext;
    private RoomConfig mRoomConfig;
    /**
     * Written on the upload worker thread in onFileSelected and read again when the upload
     * completes, so it names the most recently selected file.
     */
    private String fileName;

    private ZegoDocsView learnRoomDocView;
    private ImageView learnRoomDocClose;
    private ImageView learnRoomDocFlipNext;
    private ImageView learnRoomDocFlipPrev;
    private TextView learnRoomDocPageCurrent;
    private TextView learnRoomDocPageTotal;

    private ImageView learnRoomDocSelectClose;

    private RelativeLayout learnRoomDocSelectLayout;
    private RelativeLayout learnRoomDocShowLayout;

    private FileChooseAdapter fileChooseAdapter;
    private RecyclerView learnRoomDocSelectListView;
    /**
     * Each time the select panel is built in initDocSelectView, this same list is handed to a new
     * FileChooseAdapter.
     */
    private ArrayList<FileItem> fileItems = new ArrayList<>();

    /**
     * Page driven by the local flip buttons, kept within 1 to mDocPageMaxNum by flip and shown by
     * updateView when the role is 1.
     */
    private int mDocPageNum = 1;
    /**
     * Stays 0 until a load succeeds, so before then flip cannot move forward.
     */
    private int mDocPageMaxNum = 0;
    private boolean mDocLoaded = false;
    /**
     * Set when a page change arrives before the document is loaded, so onLoadFile flips to
     * mCurrentDocPageNum once loading succeeds.
     */
    private boolean mNeedFlip = false;
    /**
     * Prevents loadFile from restarting a load of the same file while one is still in progress;
     * hideDocLayout clears it.
     */
    private boolean mDocLoading = false;
    private int mUserRole;
    /**
     * Page received through filePageChange and reported to the listener after a load; it is shown
     * by updateView when the role is not 1.
     */
    private int mCurrentDocPageNum = 0;
    private String mCurrentFileId;
    private boolean mIsDocShow = false;

    private AuthorFileListener mListener;

    private ProgressDialog mProgressDialog;

    public FileController(Context context,
                          RoomConfig roomConfig,
                          AuthorFileListener listener,
                          RelativeLayout doc_select_layout,
                          RelativeLayout doc_show_layout)
    {
        mContext = context;
        mRoomConfig = roomConfig;
        mListener = listener;
        learnRoomDocSelectLayout = doc_select_layout;
        learnRoomDocShowLayout = doc_show_layout;

        // The dialog can be dismissed with back but not by touching outside it, and it stays open
        // until a type error, an upload error or the server notice success hides it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(mContext.getResources().getString(R.string.upload_loading));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Inflates a new panel on every call, so hideSelectLayout must be called first to clear the
     * previous one.
     */
    private void initDocSelectView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.learnroom_doc_select_layout, null);
        learnRoomDocSelectLayout.addView(view);

        learnRoomDocSelectClose = (ImageView) view.findViewById(R.id.learnRoomDocSelectClose);
        learnRoomDocSelectListView = (RecyclerView) view.findViewById(R.id.learnRoomDocSelectListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        learnRoomDocSelectListView.setLayoutManager(linearLayoutManager);
        fileChooseAdapter = new FileChooseAdapter(mContext, fileItems, this);
        learnRoomDocSelectListView.setAdapter(fileChooseAdapter);
        learnRoomDocSelectClose.setOnClickListener( this );

    }

    /**
     * Resets both page counters to 1 before building the viewer, so every newly loaded file starts
     * on page 1.
     */
    private void initDocShowView()
    {
        this.mCurrentDocPageNum = 1;
        mDocPageNum = 1;
        View view = LayoutInflater.from(mContext).inflate(R.layout.learnroom_doc_show_layout, null);
        learnRoomDocShowLayout.addView(view);

        learnRoomDocView = (ZegoDocsView) view.findViewById(R.id.learnRoomDocView);
        learnRoomDocClose = (ImageView) view.findViewById(R.id.learnRoomDocClose);
        learnRoomDocFlipNext = (ImageView) view.findViewById(R.id.learnRoomDocFlipNext);
        learnRoomDocFlipPrev = (ImageView) view.findViewById(R.id.learnRoomDocFlipPrev);
        learnRoomDocPageCurrent = (TextView) view.findViewById(R.id.learnRoomDocPageCurrent);
        learnRoomDocPageTotal = (TextView) view.findViewById(R.id.learnRoomDocPageTotal);

        learnRoomDocFlipNext.setOnClickListener(this);
        learnRoomDocFlipPrev.setOnClickListener(this);
        learnRoomDocClose.setOnClickListener( this );

        this.updateView();
    }

    /**
     * 处理选中的文件：复制到缓存目录后上传到zego
     */
    public void onFileSelected(Uri dataUri)
    {
        ContentResolver resolver =  mContext.getContentResolver();
        File cache = mContext.getCacheDir();
        String cachePath = cache.getAbsolutePath();
        mProgressDialog.show();
        // The copy and upload run off the main thread; each failure path reports by posting an
        // event rather than touching views.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                File dataFile = null;
                // A file URI is uploaded in place, without the PDF type check or the cache copy.
                if (dataUri.getScheme().equals("file")) {
                    LogUtils.i("onActivityResult scheme_file dataUri = " + dataUri);
                    dataFile = new File(dataUri.getPath());
                    fileName = dataFile.getName();
                    LogUtils.i("onActivityResult file");
                } else if (dataUri.getScheme().equals("content")) {
                    LogUtils.i("onActivityResult scheme_content dataUri = " + dataUri);
                    String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(dataUri));
                    // The extension comes from the resolver's MIME type, so for a content URI only
                    // a PDF type gets past this point.
                    if(!"pdf".equals(ext)) { //扩展名不是pdf时，上报并通知文件类型无效
                        StaticsController.getInstance().liveRoomFileChooseInvalidType(mContext, ext, mRoomConfig.getRoomID());
                        EventBus.getDefault().post(new RoomMessageEvent("UploadFileTypeInvalid", null));
                        return;
                    }
                    // Fallback name such as "<calendar string>_1250.pdf": Math.random() lies in
                    // [0,1), so the middle part is from 1000 to 2000; for example, random 0.25
                    // gives round(1.25*1000) = 1250.
                    fileName = Utils.getInstance().getCalendarStr(Calendar.getInstance())
                            + "_" +  Math.round((Math.random() + 1) * 1000)
                            + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(dataUri));
                    try {
                        // When the decoded URI itself ends in ".pdf", the text after its last "/"
                        // is used instead, for example ".../docs/a%20b.pdf" decodes to "a b.pdf".
                        String data = URLDecoder.decode(dataUri.toString(), "UTF-8");
                        if(data !=null && data != "" && data.endsWith(".pdf")){
                            int idx = data.lastIndexOf("/");
                            if(idx > 0){
                                fileName = data.substring(idx + 1);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    InputStream in = null;
                    FileOutputStream out = null;
                    // Tells whether the copy finished, so a failure that happens only while
                    // closing the streams keeps the cached file.
                    boolean copied = false;
                    try {
                        in = resolver.openInputStream(dataUri);
                        dataFile = new File(cachePath, fileName);
                        out = new FileOutputStream(dataFile);
                        // The stream is copied into a file in the cache directory that is named
                        // fileName; a file with the same name is overwritten.
                        long ret = FileUtils.copy(in, out);
                        LogUtils.i("size = "+ ret);
                        copied = true;
                        out.close();
                        in.close();
                    } catch (IOException e) {
                        // 复制完成后仅关闭流失败时，仍使用已复制的文件
                        if (!copied) {
                            // Without a complete copy the upload is skipped by the null check
                            // below, but the error event is posted in both cases.
                            dataFile = null;
                        }
                        e.printStackTrace();
                        StaticsController.getInstance().liveRoomFileCopyErr(mContext, e.getMessage(), mRoomConfig.getRoomID());
                        EventBus.getDefault().post(new RoomMessageEvent("UploadFileErr", null, null));
                    } finally {
                        // Closes again in case the copy threw before the explicit closes;
                        // Closeable.close has no effect on an already closed stream.
                        try {
                            if (in != null) in.close();
                        } catch (IOException ignored) {
                        }
                        try {
                            if (out != null) out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (dataFile == null) {
                        return;
                    }
                }
                LogUtils.i("onActivityResult");
                try {
                    // The listener is called with a state and an error code; a nonzero code posts
                    // "UploadFileErr", progress reports are only logged, and completion passes the
                    // returned file id to the server notice.
                    LogUtils.i("onActivityResult upload ret = " + ZegoDocsViewManager.getInstance().uploadFile(dataFile.getAbsolutePath(), 2, (state, errorCode, extraInfo) -> {
                        LogUtils.i("onActivityResult doc upload state = "+state + " errcode = "+errorCode);
                        if(errorCode == 0) {
                            if(state == 1) {//uploading
                                float uploadPercent = (Float) extraInfo.get("upload_percent");
                                LogUtils.i("onActivityResult uploadPercent = "+uploadPercent);
                            } else if(state == 2) { //upload completed
                                String fileID = (String) extraInfo.get("upload_fileid");
                                LogUtils.i("onActivityResult fileID = "+fileID);
                                // Passes the shared fileName field as it is when the upload
                                // completes.
                                requestNoticeUploadFileSucc(fileID, fileName);
                            }
                        } else {
                            StaticsController.getInstance().liveRoomFileUploadErr(mContext, errorCode, mRoomConfig.getRoomID());
                            EventBus.getDefault().post(new RoomMessageEvent("UploadFileErr", null, null));
                        }
                    }));

                } catch (Exception e) {
                    // Any exception thrown while the upload starts is reported with the same event
                    // as a failed upload.
                    EventBus.getDefault().post(new RoomMessageEvent("UploadFileErr", null, null));
                    LogUtils.i("onActivityResult doc upload e =  "+ e.getMessage());
                }
            }
        });
    }
    /**
     * 文件上传成功后通知自建服务器
     */
    private void requestNoticeUploadFileSucc(String fileID, String fileName)
    {
        LogUtils.i("requestNoticeUploadFileSucc");
        Utils tool = Utils.getInstance();
        // Builds the "activity" endpoint URL with the common query parameters and
        // action=addRoomDoc, and POSTs the common body fields plus the room id, the file name as
        // title and the document id.
        String url = tool.getApiCommonPart()
                + "activity"
                + tool.getApiCommonParams(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("action", "addRoomDoc");
        String postUrl = url + tool.getQueryStr(params) ;

        Map<String, Object> data = tool.getApiCommonParamsPost(mContext);
        data.put("room_id", this.mRoomConfig.getRoomID());
        data.put("title", fileName);
        data.put("document_id",fileID);
        // The callback carries the id and name so that its success event can report which file was
        // registered.
        NetController.getInstance().AsynPost(postUrl, data, new FileUploadSuccNoticeCallback(mContext, fileID, fileName));
    }

    public void onUploadSucc()
    {

    }
    public  void onUploadFileTypeInvalid()
    {
        Toast.makeText(mContext, R.string.learnroom_upload_file_type_err, Toast.LENGTH_SHORT).show();
        mProgressDialog.hide();
    }
    public void onUploadErr()
    {
        mProgressDialog.hide();
        Toast.makeText(mContext, R.string.learnroom_upload_file_err, Toast.LENGTH_SHORT).show();
    }

    /**
     * 服务器已记录上传的文件，加入文件列表
     * @param fileID
     */
    public void onUploadNoticeSucc(String fileID, String filename )
    {
        // The new item goes into the shared list, so a later showSelectLayout lists it.
        mProgressDialog.hide();
        FileItem fileItem = new FileItem(fileID, filename);
        fileItems.add(fileItem);
    }

    /**
     * 已上传完成的文件列表
     * @param fileItems
     */
    public void onReceiveDocuments(ArrayList<FileItem>  fileItems)
    {
        LogUtils.i("onReceiveDocuments documents = "+fileItems);
        // Appends without a duplicate check, so receiving the same documents twice lists them
        // twice.
        this.fileItems.addAll(fileItems);
    }

    /**
     * 显示doc列表
     */
    public void showSelectLayout()
    {
        learnRoomDocSelectLayout.setVisibility(View.VISIBLE);
        initDocSelectView();
    }

    /**
     * 隐藏选择界面
     */
    public void hideSelectLayout()
    {
        LogUtils.i("hideSelectLayout gone");
        // After the panel is removed and its references cleared, the next showSelectLayout
        // inflates a fresh one.
        learnRoomDocSelectLayout.setVisibility(View.INVISIBLE);
        learnRoomDocSelectLayout.removeAllViews();
        learnRoomDocSelectClose = null;
        learnRoomDocSelectListView = null;
        fileChooseAdapter = null;
    }

    /**
     * 显示已选择的doc
     */
    private void showDocLayout()
    {
        learnRoomDocShowLayout.setVisibility(View.VISIBLE);
        initDocShowView();
    }

    /**
     * 隐藏doc, 并且通知监听者
     */
    public void hideDocLayout()
    {
        /**
         * 归零日志
         */
        if(this.mUserRole == 1){
            // When the role is 1, logs a page of -1 for the current file before the viewer is
            // removed.
            StaticsController.getInstance().liveRoomFileChange(mContext, this.mCurrentFileId, -1, mRoomConfig.getRoomID());
        }

        // Views are removed first, but the listener is told only when the viewer was visible, so a
        // second call does not repeat onAuthorEndScreen.
        learnRoomDocShowLayout.removeAllViews();
        if(learnRoomDocShowLayout.getVisibility() == View.VISIBLE) {
            mListener.onAuthorEndScreen();
            learnRoomDocShowLayout.setVisibility(View.GONE);
        }
        mDocLoaded = false;
        mDocLoading = false;
        learnRoomDocView = null;
        learnRoomDocClose = null;
        learnRoomDocFlipNext = null;
        learnRoomDocFlipPrev = null;
        learnRoomDocPageCurrent = null;
        learnRoomDocPageTotal = null;
    }

    /**
     * 是否正在显示doc
     * @return
     */
    private boolean isDocLayoutShow()
    {
        return learnRoomDocShowLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否正在显示doc选择面板
     * @return
     */
    private boolean isSelectLayoutShow()
    {
        LogUtils.i("FileController isSelectLayoutShow visibility = "+learnRoomDocSelectLayout.getVisibility());
        return learnRoomDocSelectLayout.getVisibility() == View.VISIBLE;
    }

    public void loadFile(String fId)
    {
        // Returns early only for a repeat request for the file that is already loading in a live
        // viewer; every other request rebuilds the viewer and starts a new load.
        if (mDocLoading && learnRoomDocView != null && fId != null && fId.equals(mCurrentFileId)) {
            return;
        }
        mCurrentFileId = fId;
        showDocLayout();
        mDocLoading = true;
        // The viewer is captured here so that a result arriving after hideDocLayout or a newer
        // loadFile replaced the view can be recognised and ignored.
        final ZegoDocsView docView = learnRoomDocView;
        learnRoomDocView.loadFile(mCurrentFileId, "", new IZegoDocsViewLoadListener() {
            @Override
            public void onLoadFile(int i) {
                // Each result is reported to statistics, including one the check below then
                // ignores.
                StaticsController.getInstance().liveRoomFileLoad(mContext, i, fId, mRoomConfig.getRoomID());
                if (learnRoomDocView == null || learnRoomDocView != docView) {
                    return;
                }
                mDocLoading = false;
                LogUtils.i("loadFile errCode = " +i);
                if(i == 0){
                    mDocLoaded = true;
                    mDocPageMaxNum = learnRoomDocView.getPageCount();
                    // After a successful load, the listener gets the current file and page, and
                    // any page change that arrived early is applied.
                    mListener.onAuthorFlipPage(mCurrentFileId, mCurrentDocPageNum);
                    if(mNeedFlip) {
                        filePageChange();
                    }
                }else{
                    mDocLoaded = false;
                    LogUtils.i("loadFile fail errCode = " +i);
                }

                updateView();
            }
        });
    }

    /**
     * 课件翻页通知
     * @param pageNum
     */
    public void filePageChange(int pageNum, String fileId)
    {
        LogUtils.i("filePageChange pageNum = "+pageNum +" mDocLoaded = "+mDocLoaded);
        if(!mDocLoaded) {
            mNeedFlip = true;
            // Page changes that arrive before loading finishes start the load and are applied in
            // onLoadFile.
            loadFile(fileId);
        } else {
            learnRoomDocView.flipPage(pageNum, null);
        }
        // Assigned after loadFile, because loadFile rebuilds the viewer through initDocShowView,
        // which resets this page to 1.
        mCurrentDocPageNum = pageNum;
        updateView();

    }


    /**
     * 文件加载完成后执行等待中的翻页
     */
    private void filePageChange()
    {
        mNeedFlip = false;
        if(mDocLoaded){
            learnRoomDocView.flipPage(mCurrentDocPageNum, null);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The tag of a list row holds the file id as a String; the panel is closed before the
        // document opens.
        if (id == R.id.mLearnRoomChoose) {
            String fileID = (String) view.getTag();
            this.hideSelectLayout();
            loadFile( fileID);
        } else if (id == R.id.learnRoomDocFlipNext) {
            flip(true);
        } else if (id == R.id.learnRoomDocFlipPrev) {
            flip(false);
        } else if (id == R.id.learnRoomDocSelectClose) {
            hideSelectLayout();
        } else if (id == R.id.learnRoomDocClose) {
            hideDocLayout();
        }
    }

    public void checkAndHideDialog()
    {
        // Both panels are checked on their own, so both can be closed in one call.
        if( isSelectLayoutShow()) {
            hideSelectLayout();
        }
        if( isDocLayoutShow()) {
            hideDocLayout();
        }
    }

    /**
     * Clamps the page, so at page 3 of 3 "next" stays on 3 and still logs and flips to page 3.
     */
    private void flip(boolean isNext)
    {
        if(isNext) {
            if(mDocPageNum < mDocPageMaxNum){
                mDocPageNum ++;
            }
        }else{
            if(mDocPageNum > 1) {
                mDocPageNum--;
            }
        }
        /**
         * 课件翻页日志
         */
        StaticsController.getInstance().liveRoomFileChange(mContext,this.mCurrentFileId, mDocPageNum, mRoomConfig.getRoomID());
        updateView();
        learnRoomDocView.flipPage(mDocPageNum, new IZegoDocsViewScrollCompleteListener() {
            @Override
            public void onScrollComplete(boolean succ) {
                if(succ)  {
                    // The listener learns of the new page only after the scroll succeeds.
                    mListener.onAuthorFlipPage(mCurrentFileId, mDocPageNum);
                    updateView();
                    LogUtils.i("scroll succ");
                } else {
                    LogUtils.i("scroll fail");
                }
            }
        });
    }

    /**
     * For a role other than 1, the flip buttons stay hidden and the received page is shown,
     * whatever the load state.
     */
    private void updateView()
    {
        LogUtils.i("mDocLoaded = "+mDocLoaded+ " mDocPageMaxNum = "+mDocPageMaxNum);
        if(mUserRole != 1) {
            learnRoomDocFlipPrev.setVisibility(View.INVISIBLE);
            learnRoomDocFlipNext.setVisibility(View.INVISIBLE);
            learnRoomDocPageCurrent.setText(Integer.toString(mCurrentDocPageNum));
            learnRoomDocPageTotal.setText(getDocPageMaxNumStr());
            return;
        }

        if(mDocLoaded)
        {
            if(mDocPageNum <= 1)
            {
                learnRoomDocFlipPrev.setVisibility(View.GONE);
            }else{
                learnRoomDocFlipPrev.setVisibility(View.VISIBLE);
            }
            // Next is hidden only on an exact match, so it stays shown if the page count is 0
            // while the page number is 1.
            if(mDocPageNum == mDocPageMaxNum)
            {
                learnRoomDocFlipNext.setVisibility(View.GONE);
            }else{
                learnRoomDocFlipNext.setVisibility(View.VISIBLE);
            }

            learnRoomDocPageCurrent.setText(Integer.toString(mDocPageNum));
            learnRoomDocPageTotal.setText(getDocPageMaxNumStr());
        }else{
            learnRoomDocFlipPrev.setVisibility(View.GONE);
            learnRoomDocFlipNext.setVisibility(View.GONE);
        }
    }

    private String getDocPageMaxNumStr()
    {
        // Puts the page count between the two localized strings, for example total-string + " 5 "
        // + page-string.
        return mContext.getString(R.string.learnroom_total) + " " + mDocPageMaxNum +" "+ mContext.getString(R.string.learnroom_page);
    }

    public void setUserRole(int role)
    {
        mUserRole = role;
    }


    /**
     * Returns true when back closed a panel; the viewer is closed before the select panel.
     */
    public boolean onBackClick(){
        LogUtils.i("onBackClick isDocLayoutShow = "+this.isDocLayoutShow());
        if( this.isDocLayoutShow()){
            this.hideDocLayout();
            return true;
        }
        if ( this.isSelectLayoutShow()) {
            this.hideSelectLayout();
            return true;
        }
        return false;
    }

}
