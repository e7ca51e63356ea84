/*
 * Collects an advice or report submission: free text, an optional phone number, up to three
 * pictures and, in report mode, a sum of checked report type values. The page and room id come
 * from intent extras packed by skipAdviseActivity, and updateView sets titles and the report
 * section by page. Adding a picture runs a permission check, then the image picker (request 71),
 * then ClipActivity (request 72), whose result code 73 returns a url that picUploadSucc appends
 * before addPlusIcon repositions the add tile. Submitting needs at least ten characters and posts
 * everything asynchronously. AdviseMessageDispatcher is registered with EventBus for this
 * activity's lifetime and given the activity as its network interface.
 */
package com.garvinix.cn.setting.advise;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garvinix.cn.R;
import com.garvinix.cn.common.ClipActivity;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AdviseActivity extends BaseActivity implements View.OnClickListener, AdviseNetworkInterface, CompoundButton.OnCheckedChangeListener {
    /**
     * Most pictures kept in mPicItems; once three pictures are present the add tile is no longer
     * appended.
     */
    private final int MAX_PIC_NUM = 3;
    /**
     * Minimum text length checkAdvise accepts; nine characters, for example, are refused with a
     * toast.
     */
    private final int MIN_CONTENT_NUM = 10;
    /**
     * Sent as the type field of every submission, report and advice alike.
     */
    private final int RuleTypeAdvise = 2;
    private TextView mAdviseTitle;
    private LayoutInflater mInflater;
    private ArrayList<AdvisePicItem> mPicItems;
    private AdvisePicAdapter mAdvisePicAdapter;
    private AdviseMessageDispatcher adviseMessageDispatcher;
    private EditText mAdviseContent;
    private EditText mAdvisePhone;
    private ImageView mHeaderLeft;
    private TextView mHeaderMid;
    private Uri mIconTempUri;
    private GridView mAdvisePicGrid;
    private TextView mAdviseSubmit;
    private int mPage;
    private long mRoomId;
    private Utils mUtils;
    private View mReportLayout;
    private RadioButton mReportTypePolitic;
    private RadioButton mReportTypeViolent;
    private RadioButton mReportTypeSexy;
    private RadioButton mReportTypeGamble;
    private RadioButton mReportTypeDefraud;
    private RadioButton mReportTypeUnauthorized;
    private RadioButton mReportTypeHyped;
    private RadioButton mReportTypeOther;
    /**
     * Running sum of the tag values of the checked report buttons, appended to the content as
     * _typeNum=.
     */
    private int mReportNum = 0;
    private String mPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);
        mInflater = this.getLayoutInflater();
        mAdviseTitle = (TextView)findViewById(R.id.mAdviseTitle);

        mAdvisePicGrid = (GridView) this.findViewById(R.id.mAdvisePicGrid);
        mAdvisePhone = (EditText)findViewById(R.id.mAdvisePhone);
        mReportLayout =  findViewById(R.id.mReportLayout);
        mAdviseContent = findViewById(R.id.mAdviseContent);
        mAdviseSubmit = (TextView)findViewById(R.id.mAdviseSubmit);
        mHeaderLeft = (ImageView)findViewById(R.id.mHeaderLeft);
        mHeaderMid = (TextView)findViewById(R.id.mHeaderMid);
        mReportTypePolitic=(RadioButton)findViewById(R.id.mReportTypePolitic);
        mReportTypeViolent = (RadioButton)findViewById(R.id.mReportTypeViolent);
        mReportTypeSexy = (RadioButton)findViewById(R.id.mReportTypeSexy);
        mReportTypeGamble = (RadioButton)findViewById(R.id.mReportTypeGamble);
        mReportTypeDefraud = (RadioButton)findViewById(R.id.mReportTypeDefraud);
        mReportTypeUnauthorized = (RadioButton)findViewById(R.id.mReportTypeUnauthorized);
        mReportTypeHyped = (RadioButton)findViewById(R.id.mReportTypeHyped);
        mReportTypeOther = (RadioButton)findViewById(R.id.mReportTypeOther);
        mReportTypePolitic.setOnCheckedChangeListener(this);
        mReportTypeViolent.setOnCheckedChangeListener(this);
        mReportTypeSexy.setOnCheckedChangeListener(this);
        mReportTypeGamble.setOnCheckedChangeListener(this);
        mReportTypeDefraud.setOnCheckedChangeListener(this);
        mReportTypeUnauthorized.setOnCheckedChangeListener(this);
        mReportTypeHyped.setOnCheckedChangeListener(this);
        mReportTypeOther.setOnCheckedChangeListener(this);
        // The list starts with one add tile so the grid shows an add button before any picture
        // exists.
        mPicItems = new ArrayList<>();
        AdvisePicItem item = new AdvisePicItem("" , AdvisePicAdapter.TYPE_ADD);
        mPicItems.add(item);
        // onClick handles views with id mAdviseCreatePic and reads their type from the
        // setting_advise_icon_type tag, so the grid's tile views must carry that id and tag.
        mAdvisePicAdapter = new AdvisePicAdapter(this , mInflater , mPicItems , this);
        mAdvisePicGrid.setAdapter(mAdvisePicAdapter);
        mAdvisePhone.addTextChangedListener(new PagePhoneWatcher());
        // The dispatcher is a shared instance; it is registered here and unregistered in
        // onDestroy, and setNetworkInterface replaces any previous target with this activity.
        adviseMessageDispatcher = AdviseMessageDispatcher.getInstance();
        EventBus.getDefault().register(adviseMessageDispatcher);
        adviseMessageDispatcher.setNetworkInterface(this);
        mAdviseSubmit.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);
        // updateView does not touch mUtils; postAdvise does, and it runs only from a click after
        // onCreate has finished.
        updateView();
        mUtils = Utils.getInstance();

    }
    /**
     * Defaults are PAGE_SETTING and room id 0; a page value other than the two handled keeps the
     * layout's own header, title and report visibility.
     */
    private void updateView()
    {
        Intent intent = this.getIntent();
        mPage = intent.getIntExtra("page", AdviseInputParam.PAGE_SETTING);
        mRoomId = intent.getLongExtra("room_id", 0);
        if(mPage == AdviseInputParam.PAGE_SETTING)
        {
            mHeaderMid.setText(R.string.setting_advise);
            mAdviseTitle.setText(R.string.setting_advise_label);
            mReportLayout.setVisibility(View.GONE);

        }else if(mPage == AdviseInputParam.PAGE_REPORT)
        {
            mHeaderMid.setText(R.string.setting_report);
            mAdviseTitle.setText(R.string.setting_report_label);
            mReportLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The request URL is the common API part plus mine? plus a query with action=add_rule; the
     * post map starts from the common parameters.
     */
    public void postAdvise()
    {
        String addr = mUtils.getApiCommonPart() + "mine?";
        Map<String,Object> query_map = new HashMap<>();
        query_map.put("action","add_rule");
        Map<String,Object> post_map = mUtils.getApiCommonParamsPost(this);
        // Room id and report sum are appended to the text itself; e.g. text helloworld1, room 0
        // and sum 3 give helloworld1_roomid=0_typeNum=3.
        post_map.put("content", new StringBuilder(mAdviseContent.getText().toString()).append("_roomid=" + mRoomId).append("_typeNum=" + mReportNum).toString());
        post_map.put("type", RuleTypeAdvise);
        post_map.put("phone" , mAdvisePhone.getText().toString());
        // Every list item, the add tile included, gets an imgN key numbered from 1, so one picture
        // plus the add tile produces img1 and img2; a null item posts an empty string.
        for (int i = 0; i < mPicItems.size(); i++)
        {
            AdvisePicItem item = mPicItems.get(i);
            String url = item != null ? item.getImgUrl() : "";
            post_map.put("img" + (i + 1) , url);
        }
        String url = addr + mUtils.getQueryStr(query_map);
        // The post is asynchronous; its outcome goes to AdviseCommitCallback, which receives this
        // activity.
        NetController.getInstance().AsynPost(url ,post_map,  new AdviseCommitCallback(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registration in onCreate so the shared dispatcher is not left subscribed after
        // this screen goes away.
        EventBus.getDefault().unregister(adviseMessageDispatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.mAdviseCreatePic)
        {
            LogUtils.i("create pic");
            // The tile type is read from an integer tag; only the add tile starts the picture
            // flow, and clicks on existing pictures do nothing.
            int type = (int)v.getTag(R.string.setting_advise_icon_type);
            LogUtils.i("type == " + type);
            if(type == AdvisePicAdapter.TYPE_ADD) {//添加按钮
                handleFilePermissionHandle();

            }
        }else if(id == R.id.mAdviseSubmit)
        {
            // Submission is blocked with a toast until the text reaches MIN_CONTENT_NUM
            // characters; the phone field is not checked.
            if(!checkAdvise())
            {
                Toast.makeText(this , R.string.setting_advise_check_note, Toast.LENGTH_SHORT).show();
                return;
            }
            postAdvise();//发布建议或投诉
        }else if(id == R.id.mHeaderLeft)
        {
            finish();
        }
    }

    /**
     * From Android M, read storage must be granted at run time, so the picker opens directly only
     * if it already is; otherwise the request goes out with code 52 and onRequestPermissionsResult
     * continues. Below M permissions are granted at install, so the picker opens at once.
     */
    private void handleFilePermissionHandle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readPermission == PackageManager.PERMISSION_GRANTED) {
                requestAccessPicture();
            } else {
                requestPermissions(Utils.PERMISSIONS_CAMERA_AND_STORAGE, 52);
            }

        } else {//no runtime permission in this case
            requestAccessPicture();
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Code 52 checks only the first result: granted opens the picker, anything else records
        // PermissionRet with the grant value, or none when the array is empty. Code 70 re-checks
        // both read and write storage and shows a toast on failure.
        switch (requestCode) {
            case 52: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    requestAccessPicture();

                } else {
                    // permission denied.
                    YoumenController.getInstance().getYoumenObject()
                            .addButton("PermissionRet")
                            .addType("grantType_" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "none"))
                            .addValue("requestCode_" + requestCode)
                            .commit(this, "PageProfile");
                }
                break;
            }
            case 70: {
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat
                        .checkSelfPermission(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    requestAccessPicture();
                } else {
                    Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("cut pic requestCode = " + requestCode + " resultCode = " + resultCode);
        // A picked image (71 with RESULT_OK) goes to cropping; a crop result (72) counts only with
        // result code 73 and a non-null img_url extra, which is then added as a picture.
        switch (requestCode) {

            case 71:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;

                case 72: {
                    LogUtils.i("cut pic");
                    if (resultCode == 73)// 剪切回来
                    {
                        String imgUrl = data.getStringExtra("img_url");
                        LogUtils.i("url = " + imgUrl);
                        if(imgUrl != null  )
                        {
                            picUploadSucc(imgUrl);
                        }
                    }
                    break;
                }
        }
    }
    /**
     * Passes the picked URI as the string extra album_url to ClipActivity under request code 72.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent();
        intent.setClass(this , ClipActivity.class);
        intent.putExtra("album_url" , uri.toString());
        startActivityForResult(intent, 72);

    }

    /**
     * Removes every add tile through the iterator, which avoids a ConcurrentModificationException,
     * then appends one at the end while fewer than three items remain. Example: [add] plus a new
     * picture is [add, p1], which becomes [p1, add]; [p1, p2, add] plus p3 becomes [p1, p2, p3]
     * with no add tile.
     */
    private void addPlusIcon() {
        for(Iterator<AdvisePicItem> it = mPicItems.iterator(); it.hasNext();)
        {
            AdvisePicItem item = it.next();
            int type = item.getType();
            if(type == AdvisePicAdapter.TYPE_ADD)
                it.remove();
        }
        if(mPicItems.size() < MAX_PIC_NUM)
        {
            AdvisePicItem item = new AdvisePicItem("",AdvisePicAdapter.TYPE_ADD);
            mPicItems.add(item);
        }
        mAdvisePicAdapter.notifyDataSetChanged();

    }

    /**
     * Lets any app that can pick an image answer; the result arrives in onActivityResult under
     * code 71.
     */
    private void requestAccessPicture() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 71);

    }

    @Override
    public void onAdviseSucc() {
        Toast.makeText(this , R.string.callback_submit_succ_note , Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * On failure the form stays open with its contents so the user can submit again.
     */
    @Override
    public void onAdviseFail() {
        Toast.makeText(this , R.string.net_err_retry , Toast.LENGTH_SHORT).show();

    }

    @Override
    public void picUploadSucc(String url) {
        AdvisePicItem item = new AdvisePicItem(url , AdvisePicAdapter.TYPE_PIC);//图片类型
        mPicItems.add(item);
        addPlusIcon();
    }

    @Override
    public void picUploadFail(String err) {
        Toast.makeText(this , R.string.net_err_retry , Toast.LENGTH_SHORT).show();

    }

    /**
     * Each report button's tag must be a numeric string or parseInt throws. Checking adds the
     * value and unchecking subtracts it; with tags 1 and 4 checked the sum is 5, and unchecking 1
     * leaves 4.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int reportTypeValue = Integer.parseInt((String)buttonView.getTag());
        if(isChecked)
            mReportNum += reportTypeValue;
        else
            mReportNum -= reportTypeValue;

    }
    private boolean checkAdvise()
    {
        boolean flag = false;
        String str = mAdviseContent.getText().toString();
        if(str != null && str.length() >= MIN_CONTENT_NUM)
            flag = true;
        return flag;
    }
    /**
     * Packs the page and room id into the extras updateView reads; callers start the returned
     * intent themselves.
     */
    public static Intent skipAdviseActivity(Context context, AdviseInputParam inputParam) {
        Intent intent = new Intent(context, AdviseActivity.class);
        intent.putExtra("page", inputParam.getPage());
        intent.putExtra("room_id", inputParam.getRoomId());
        return intent;
    }
    /**
     * Caps the phone field at eleven characters and keeps its latest non-empty text in mPhone.
     */
    public class PagePhoneWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When an edit reaches past eleven characters, the text is cut to its first eleven and
            // the cursor moved to the end. Example: pasting twelve digits into an empty field
            // gives start 0 and count 12, so it is cut; setText fires this again with count 11,
            // which passes, so it does not loop.
            if(start + count > 11)
            {
                mAdvisePhone.setText(s.subSequence(0 , 11));
                mAdvisePhone.setSelection(11);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Clearing the field does not reset mPhone, so it keeps the last non-empty value.
            if(s.toString() != "" && s.length() > 0){
                mPhone = s.toString();
            }
        }
    }
}
