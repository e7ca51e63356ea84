/*
 * Shows and edits the signed-in user's profile (avatar, name, sex and, for assistant accounts, a
 * QR-code picture), then sends the changes to the server. Edits only change working copies of the
 * fields. The picture flow runs permission check, then the gallery picker (request 15), then
 * ClipActivity (request 16). The name flow goes to ChangeNameActivity (request 17). Sex is chosen
 * in a bottom popup. After each edit, updateView redraws the screen and decides whether the save
 * button is active. A save sends a GET request, and the outcome comes back as EventBus events,
 * which are delivered only between onStart and onStop.
 */
package com.garvinix.cn.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garvinix.cn.R;
import com.garvinix.cn.common.ClipActivity;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Values for currentPicSelectType, set before a picture is picked; they decide whether the URL
     * returned by ClipActivity replaces the avatar or the QR code.
     */
    public static final int PicSelectTypeUserIcon = 1;
    public static final int PicSelectTypeUserQrCode = 2;

    private ImageView mProfileExit;
    private View mProfileIconLayout;
    private CircleImageView mProfileIcon;
    private View mProfileNameLayout;
    private TextView mProfileName;
    private View mProfileSexLayout;
    private TextView mProfileSex;
    private TextView mProfileSave;
    private ImageView mProfileNameArrow;
    private ImageView mProfileSexArrow;

    private View mSexPopupView;

    private PopupWindow mSexPopupWindow;

    private TextView mProfileSexMale;
    private View mProfileSexMaleLayout;
    private TextView mProfileSexFemale;
    private View mProfileSexFeMaleLayout;

    private ImageView mProfileGrayCover;
    private View mProfileSexCancelLayout;


    private View mProfileQrLayout;
    private ImageView mProfileQr;

    private Uri mIconTempUri;



    /**
     * This is the same object as GlobalStatus.mUserinfo. It holds the saved values that every
     * change check compares against, and it is updated in place after a successful save.
     */
    private Userinfo mUserinfo;
    /**
     * Working copies of the profile fields: edits change only these, and they are copied into
     * mUserinfo only when the update-success event arrives.
     */
    private String   mIconStr = "";
    private String   mNameStr = "";
    private String   mQrStr   = "";
    /**
     * Sex code: 1 shows the male label and 2 the female label. Any other value, such as 0, leaves
     * the label as it is and keeps updateView from activating save.
     */
    private int      mSex     = 0;
    private int currentPicSelectType = PicSelectTypeUserIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The header's right view serves as the save button, and its activated state stands for a
        // savable change; the left view closes the screen.
        mProfileSave = (TextView) findViewById(R.id.mHeaderRight);
        mProfileExit = (ImageView) findViewById(R.id.mHeaderLeft);
        mProfileIconLayout = findViewById(R.id.mProfileIconLayout);
        mProfileIcon = (CircleImageView) findViewById(R.id.mProfileIcon);
        mProfileNameLayout = findViewById(R.id.mProfileNameLayout);
        mProfileName = (TextView) findViewById(R.id.mProfileName);
        mProfileNameArrow = (ImageView) findViewById(R.id.mProfileNameArrow);
        mProfileSexCancelLayout = findViewById(R.id.mProfileSexCancelLayout);
        mProfileSexLayout = findViewById(R.id.mProfileSexLayout);
        mProfileSex = (TextView) findViewById(R.id.mProfileSex);
        mProfileSexArrow = (ImageView) findViewById(R.id.mProfileSexArrow);
        mProfileQrLayout = findViewById(R.id.mProfileQrLayout);
        mProfileQr = (ImageView) findViewById(R.id.mProfileQr);

        // The sex chooser is a separate inflated view shown in a PopupWindow, so its rows are
        // looked up on mSexPopupView, not on the activity.
        LayoutInflater infla = getLayoutInflater();
        mSexPopupView = infla.inflate(R.layout.profile_change_sex,null,false);
        mProfileSexMale = (TextView) mSexPopupView.findViewById(R.id.mProfileSexMale);
        mProfileSexMaleLayout = mSexPopupView.findViewById(R.id.mProfileSexMaleLayout);
        mProfileSexFemale = (TextView) mSexPopupView.findViewById(R.id.mProfileSexFemale);
        mProfileSexFeMaleLayout = mSexPopupView.findViewById(R.id.mProfileSexFemaleLayout);
        mProfileSexMaleLayout = mSexPopupView.findViewById(R.id.mProfileSexMaleLayout);


        mSexPopupWindow = new PopupWindow(mSexPopupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mProfileGrayCover = mSexPopupView.findViewById(R.id.mProfileGrayCover);
        // This replaces the reference found in the activity layout above, so the click listener
        // below is set on the popup's cancel row.
        mProfileSexCancelLayout = mSexPopupView.findViewById(R.id.mProfileSexCancelLayout);

        mProfileSave.setOnClickListener(this);
        mProfileExit.setOnClickListener(this);
        mProfileIconLayout.setOnClickListener(this);
        mProfileNameLayout.setOnClickListener(this);
        mProfileNameArrow.setOnClickListener(this);
        mProfileSexLayout.setOnClickListener(this);
        mProfileSex.setOnClickListener(this);
        mProfileSexArrow.setOnClickListener(this);
        mProfileGrayCover.setOnClickListener(this);
        mProfileSexCancelLayout.setOnClickListener(this);
        mProfileSexMaleLayout.setOnClickListener(this);
        mProfileSexFeMaleLayout.setOnClickListener(this);
        mProfileQrLayout.setOnClickListener(this);

        // Seeds the working copies from the stored profile. Save starts inactive, and updateView
        // activates it only if the profile is complete and differs from the stored one.
        mUserinfo = GlobalStatus.mUserinfo;
        mIconStr  = mUserinfo.getHeadimgurl();
        mNameStr  = mUserinfo.getName();
        mSex      = mUserinfo.getSex();
        mQrStr    = mUserinfo.getQrUrl();
        mProfileSave.setActivated(false);
        updateView();

        // Reports a page-view event named PageProfile with source "default".
        YoumenController.getInstance().getYoumenObject()
                .add("source","default")
                .commit(this, "PageProfile");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mHeaderLeft) {
            finish();
        } else if (v.getId() == R.id.mProfileIconLayout) {
            // The picture type is stored before the permission check because the picture comes
            // back later through onRequestPermissionsResult and onActivityResult, which read this
            // field.
            currentPicSelectType = PicSelectTypeUserIcon;
            handleFilePermissionHandle();
        } else if (v.getId() == R.id.mProfileQrLayout) {
            currentPicSelectType = PicSelectTypeUserQrCode;
            handleFilePermissionHandle();
        } else if (v.getId() == R.id.mProfileNameLayout) {
            Intent intent = new Intent();
            intent.putExtra("name",mNameStr);
            intent.setClass(this,ChangeNameActivity.class);
            // Request code 17 is handled in onActivityResult, which takes the new name only when
            // the result code is 18.
            startActivityForResult(intent, 17);
        } else if (v.getId() == R.id.mProfileSexLayout) {
            // Opens the chooser at the bottom of the window and shows the gray cover behind it;
            // tapping the cover or the cancel row hides both again.
            mSexPopupWindow.showAtLocation(v, Gravity.BOTTOM,0,0);
            mProfileGrayCover.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.mProfileSexFemale || v.getId() == R.id.mProfileSexFemaleLayout) {
            mSex = 2;
            mProfileGrayCover.setVisibility(View.INVISIBLE);
            mSexPopupWindow.dismiss();
            updateView();
        } else if (v.getId() == R.id.mProfileSexMale || v.getId() == R.id.mProfileSexMaleLayout) {
            mSex = 1;
            mSexPopupWindow.dismiss();
            mProfileGrayCover.setVisibility(View.INVISIBLE);
            updateView();
        } else if (v.getId() == R.id.mHeaderRight) {
            LogUtils.i("userinfo = "+mUserinfo);
            // Active means updateView last found a complete, changed profile.
            if (v.isActivated()) {
                LogUtils.i("isActivated");
                // Compares again with the stored values; if nothing differs, save simply closes
                // the screen.
                if (mNameStr.equals(mUserinfo.getName())
                        && mIconStr.equals(mUserinfo.getHeadimgurl())
                        && mSex == mUserinfo.getSex()
                        && mQrStr.equals(mUserinfo.getQrUrl())) {
                    finish();
                } else {
                    // The update is sent as a GET to the "mine" endpoint, with all four fields and
                    // action=updateprofile in the query string.
                    String sUrl = Utils.getInstance().getApiCommonPart() +
                            "mine" +
                            Utils.getInstance().getApiCommonParams(this);

                    Map<String,Object> params = new HashMap<>();
                    params.put("name", mNameStr);
                    params.put("headimgurl", mIconStr);
                    params.put("sex", Integer.toString(mSex));
                    params.put("qrurl",mQrStr);
                    params.put("action","updateprofile");
                    String queryStr = Utils.getInstance().getQueryStr(params);
                    String apiUrl = sUrl + queryStr;
                    // Deactivating before the request sends a second tap into the inactive branch
                    // instead of sending again. A fail event reactivates the button, and a success
                    // event closes the screen.
                    mProfileSave.setActivated(false);
                    NetController.getInstance().AsynGet(apiUrl,new CallbackUpdateProfile(this));
                }
            } else {
                // Inactive save shows a hint only for "nothing changed" or "sex not chosen". A
                // changed profile whose name or avatar is empty gets no message.
                LogUtils.i("no isActivated mQrStr = "+mUserinfo.getQrUrl());
                if (mNameStr.equals(mUserinfo.getName())
                        && mIconStr.equals(mUserinfo.getHeadimgurl())
                        && mSex == mUserinfo.getSex()
                        && mQrStr.equals(mUserinfo.getQrUrl())) {
                    //本地没有更改
                    Toast toast = Toast.makeText(this, R.string.setting_profile_nochange_note, Toast.LENGTH_SHORT);
                    toast.show();
                } else if (mSex == 0) {
                    //本地已经更改，但是性别没有选中
                    Toast toast = Toast.makeText(this, R.string.setting_profile_sex_note, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        } else if (v.getId() == R.id.mProfileGrayCover) {
            mProfileGrayCover.setVisibility(View.INVISIBLE);
            mSexPopupWindow.dismiss();
        } else if (v.getId() == R.id.mProfileSexCancelLayout) {
            mProfileGrayCover.setVisibility(View.INVISIBLE);
            mSexPopupWindow.dismiss();
        }
    }


    /**
     * Opens the gallery picker directly, or first asks for runtime permission. Request code 52
     * routes the answer to onRequestPermissionsResult.
     */
    private void handleFilePermissionHandle() {
        LogUtils.i("handleFilePermissionHandle int = "+Build.VERSION.SDK_INT+" R = "+Build.VERSION_CODES.R);
        // From API 23 only read-storage permission is checked, but the whole
        // Utils.PERMISSIONS_CAMERA_AND_STORAGE set is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //the app has the permission
                requestAccessPicture();
            } else {
                //need to request permission
                requestPermissions(Utils.PERMISSIONS_CAMERA_AND_STORAGE,
                        52);
            }
        } else {
            //Android 版本小于6.0，不需要申请运行时权限
            requestAccessPicture();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 52, only the first grant result decides. An empty result array (a cancelled
        // request) counts as a denial and is reported to analytics as grantType_-1, and a real
        // denial is reported with its result value.
        switch (requestCode) {
            case 52: {
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestAccessPicture();
                } else {
                    // permission denied
                    YoumenController.getInstance().getYoumenObject()
                            .addButton("PermissionRet")
                            .addType("grantType_"+(grantResults.length > 0 ? grantResults[0] : -1))
                            .addValue("requestCode_"+requestCode)
                            .commit(this, "PageProfile");
                }

                return;
            }
            case 70: {
                // Code 70 ignores grantResults and checks both read and write storage permission
                // directly.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    requestAccessPicture();
                } else {
                    //用户拒绝加入之后，需要提醒。
                    Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Picture results chain from request 15 (gallery pick) to request 16 (clip result); request 17
     * returns the edited name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode);
        switch (requestCode) {
            case 15:
                if (resultCode == RESULT_OK) {
                    // The picker's content URI is forwarded to ClipActivity as a string; a
                    // cancelled pick (any other result code) ends the flow.
                    Uri image = data.getData();
                    startPhotoZoom(image);
                }
                break;
            case 16:
                LogUtils.i("request cut pic mIconTempUri = "+mIconTempUri);
                // ClipActivity signals success with result code 73 and puts the picture URL in the
                // "img_url" extra; any other code is treated as a cancelled clip.
                if (resultCode == 73){
                    String url = data.getStringExtra("img_url");
                    LogUtils.i("url = "+url);
                    // A missing URL keeps the previous picture, but the view is still refreshed.
                    if (url != null && currentPicSelectType == PicSelectTypeUserQrCode) {
                        // For example, with currentPicSelectType 2 the URL becomes the QR code;
                        // type 1 makes it the avatar.
                        mQrStr = url;
                    } else if (url != null) {
                        mIconStr = url;
                    }
                    updateView();
                } else {
                    //用户取消裁切
                }
                break;
            case 17:
                if (resultCode == 18) {
                    // ChangeNameActivity returns the name in "new_name" with result code 18.
                    mNameStr = data.getStringExtra("new_name");
                    updateView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread so the handlers can touch views. The event type string selects the
     * action, and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventMine messageEvent) {
        switch (messageEvent.mType) {
            case "event_mine_icon_upload_succ":
                // Upload events carry the new URL as a String in mObject.
                mIconStr = (String) messageEvent.mObject;
                LogUtils.i("upload succ mIconStr = "+mIconStr);
                updateView();
                break;
            case "event_mine_qr_icon_upload_succ":
                mQrStr = (String) messageEvent.mObject;
                LogUtils.i("upload succ qr_icon_url = "+mQrStr);
                updateView();
                break;
            case "event_mine_profile_update_fail":
                // Reactivating lets the user retry the save. The fail event carries an int code: 1
                // shows change_fail_note2, and any other code shows change_fail_note.
                mProfileSave.setActivated(true);
                int failCode = (int) messageEvent.mObject;
                if (failCode == 1){
                    Toast.makeText(this,R.string.change_fail_note2,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,R.string.change_fail_note,Toast.LENGTH_SHORT).show();
                }
                break;
            case "event_mine_profile_update_succ":
                LogUtils.i("update succ mQrStr = "+mQrStr);
                mProfileSave.setActivated(true);
                // Writes the working copies into the shared Userinfo and calls store on it, then
                // returns result code 14 to the calling screen.
                mUserinfo.setName(mNameStr);
                mUserinfo.setSex(mSex);
                mUserinfo.setHeadimgurl(mIconStr);
                mUserinfo.setQrUrl(mQrStr);
                mUserinfo.store();

                LogUtils.i("update succ mUserinfo = "+mUserinfo);
                LogUtils.i("update succ Global.mUserinfo = "+GlobalStatus.mUserinfo);

                setResult(14);
                finish();
                break;
            default:
                break;
        }
    }



    /**
     * Opens any app that can pick an image; the chosen item returns under request code 15.
     */
    private void requestAccessPicture() {
        LogUtils.i("requestAccessPicture");
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, 15);
    }


    /**
     * 裁剪头像
     */
    public void startPhotoZoom(Uri uri) {
        // ClipActivity gets the picked URI as the "album_url" string extra, and its answer returns
        // under request code 16.
        Intent intent = new Intent();
        intent.setClass(this, ClipActivity.class);
        intent.putExtra("album_url",uri.toString());

        startActivityForResult(intent, 16);
    }

    private void addZoomParams(Intent intent) {

        // Both picture types get the same 400 by 400 output size; the QR case falls through to
        // default, which adds nothing.
        switch (currentPicSelectType) {
            case PicSelectTypeUserIcon:
                intent.putExtra("outputX", 400);
                intent.putExtra("outputY", 400);
                break;
            case PicSelectTypeUserQrCode:
                intent.putExtra("outputX", 400);
                intent.putExtra("outputY", 400);
            default:
                break;
        }
    }

    /**
     * Redraws from the working copies and sets the save state, but only while
     * GlobalStatus.mLoginStatus is true.
     */
    private void updateView() {
        LogUtils.i("mUserInfo = "+mUserinfo);
        if (GlobalStatus.mLoginStatus) {
            // Save becomes active only when name and avatar are non-empty and sex is 1 or 2, and
            // at least one field differs from mUserinfo. For example, a new name with unchanged
            // avatar and sex 2 activates it, while identical values deactivate it. An incomplete
            // profile leaves the state as it was.
            if (mNameStr.length() > 0
                    && mIconStr.length() > 0
                    && (mSex == 1 || mSex == 2)) {
                mProfileSave.setActivated(true);

                if (mNameStr.equals(mUserinfo.getName())
                      && mIconStr.equals(mUserinfo.getHeadimgurl())
                      && mSex == mUserinfo.getSex()
                      && mQrStr.equals(mUserinfo.getQrUrl())) {
                    mProfileSave.setActivated(false);
                }
            }
            Glide.with(this).load(mIconStr).into(mProfileIcon);
            mProfileName.setText(mNameStr);
            // Colors the popup rows so the current choice is highlighted; with sex 0 neither label
            // nor colors change.
            if (mSex == 1){
                mProfileSex.setText(R.string.setting_profile_sex_male);
                mProfileSexMale.setTextColor(this.getColor(R.color.rgb_03B098));
                mProfileSexFemale.setTextColor(this.getColor(R.color.rgb_302923));
            }else if (mSex == 2){
                mProfileSex.setText(R.string.setting_profile_sex_female);
                mProfileSexFemale.setTextColor(this.getColor(R.color.rgb_03B098));
                mProfileSexMale.setTextColor(this.getColor(R.color.rgb_302923));
            }
            // The QR-code row is shown, with its picture loaded, only for assistant accounts; for
            // all other accounts it is hidden.
            if (GlobalStatus.mUserinfo.isAssistant()) {
                mProfileQrLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(mQrStr).into(mProfileQr);
            } else {
                mProfileQrLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop, so events posted while this screen is stopped do
        // not reach onMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
