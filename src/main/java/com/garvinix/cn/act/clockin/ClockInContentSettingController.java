/*
 * Drives a panel for entering clock-in content. The close button hides the panel. The commit
 * button checks the title, passes the entered values to the ClockInContentSettingInterface parent
 * and then hides the panel. The file URL comes in from outside through setFileUrl and is only read
 * on commit.
 */
package com.garvinix.cn.act.clockin;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinix.cn.R;

public class ClockInContentSettingController implements View.OnClickListener {

    private Context mContext;

    private View mRootView;
    private ClockInContentSettingInterface mParent;

    private ImageView mClockInContentClose;

    private TextView mClockInContentTitleContent;
    private ImageView mClockInFileContent;
    private TextView mClockInFileName;
    private TextView mClockInContentCommit;

    /**
     * Shortest title accepted on commit.
     */
    private int TitleSizeMin = 3;

    private final int ContentTypeText = 1;
    private final int ContentTypeDoc = 2;
    private String mTitle;
    private String mContent;
    private int mFileType;
    /**
     * Null unless setFileUrl was called before commit.
     */
    private String mFileUrl;

    public ClockInContentSettingController(Context context, View rootView, ClockInContentSettingInterface parent){
        this.mContext = context;
        this.mRootView = rootView;
        this.mParent = parent;

        mClockInContentClose = (ImageView)mRootView.findViewById(R.id.mClockInContentClose);
        mClockInContentTitleContent = (TextView)mRootView.findViewById(R.id.mClockInContentTitleContent);
        mClockInFileContent = (ImageView)mRootView.findViewById(R.id.mClockInFileContent);
        mClockInFileName = (TextView)mRootView.findViewById(R.id.mClockInFileName);
        mClockInContentCommit = (TextView)mRootView.findViewById(R.id.mClockInContentCommit);

        mClockInContentClose.setOnClickListener(this);
        mClockInContentCommit.setOnClickListener(this);

    }

    public void show(){
        this.mRootView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        // INVISIBLE keeps the panel's layout space, unlike GONE.
        this.mRootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mClockInContentClose:
                hide();
                break;
            case R.id.mClockInContentCommit:
                // checkParams also fills mTitle, so it must run before onContentSeted reads it; if
                // the title is too short, the panel stays open.
                if (!checkParams()){
                    break;
                }
                // The content type argument here is always the text constant 1.
                mParent.onContentSeted(mTitle, mContent, ContentTypeText, mFileUrl);
                hide();
                break;
            default:
                break;
        }
    }

    public void setFileUrl(String fileUrl){
        this.mFileUrl = fileUrl;
    }

    /**
     * Reads the title field into mTitle and shows a toast when the title is under 3 characters:
     * "ab" is rejected and "abc" passes.
     */
    private boolean checkParams(){
        boolean ret = true;
        mTitle = mClockInContentTitleContent.getText().toString();
        if (mTitle.length() < TitleSizeMin){
            Toast.makeText(mContext, R.string.clock_in_content_title_invalid, Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }
}
