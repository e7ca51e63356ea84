/*
 * Controls a share panel inside a given root view: show stores a title, description, bitmap and
 * url and makes the panel visible, and every click goes through the single onClick. The close
 * button and the top image hide the panel. The two share layouts pass the stored values to
 * WebChat.sharePic, one with WXSceneSession and one with WXSceneTimeline, so a share click sends
 * whatever show stored last.
 */
package com.garvinix.cn.mainpart;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.garvinix.cn.R;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.util.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ShareController implements View.OnClickListener{
    private View mMainRootView;
    private ImageView mMainShareClose;
    private View mMainSHareWeChatLayout;
    private View mMainShareFriendsLayout;
    private ImageView mMainShareLayoutTop;

    private WebChat mWeChat;

    private String title;
    private String desc;
    private String url;


    private Bitmap mShareBitmap;
    private Bitmap mShareDefaultIconBitmap;

    public ShareController(Context context, View v, WebChat weChat){
        mMainRootView = v;
        mWeChat = weChat;

        mMainShareClose = (ImageView)mMainRootView.findViewById(R.id.mMainShareClose);
        mMainSHareWeChatLayout = mMainRootView.findViewById(R.id.mMainSHareWeChatLayout);
        mMainShareFriendsLayout = mMainRootView.findViewById((R.id.mMainShareFriendsLayout));
        mMainShareLayoutTop = (ImageView)mMainRootView.findViewById(R.id.mMainShareLayoutTop);
        mMainShareClose.setOnClickListener(this);
        mMainShareLayoutTop.setOnClickListener(this);
        mMainSHareWeChatLayout.setOnClickListener(this);
        mMainShareFriendsLayout.setOnClickListener(this);

        // Built once here so that show can fall back to the launch icon whenever it is given a
        // null bitmap.
        mShareDefaultIconBitmap = BitmapUtils.fromDrawable(context.getDrawable(R.mipmap.launch_icon));
    }

    /**
     * Must run before a share click, since onClick reads the fields set here; a null bitmap is
     * replaced by the default icon bitmap.
     */
    public void show(String title, String desc, Bitmap bitmap, String url){
        if (bitmap != null)
            mShareBitmap = bitmap;
        else
            mShareBitmap = mShareDefaultIconBitmap;

        this.title = title;
        this.desc = desc;
        this.url = url;
        mMainRootView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        // INVISIBLE hides the panel but keeps its layout space, and a hidden panel takes no
        // clicks.
        mMainRootView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mMainShareClose){
            hide();
        } else if (id == R.id.mMainShareLayoutTop){
            hide();
        } else if (id == R.id.mMainSHareWeChatLayout) {
            mWeChat.sharePic(title, desc, mShareBitmap, url, SendMessageToWX.Req.WXSceneSession);
        } else if (id == R.id.mMainShareFriendsLayout) {
            mWeChat.sharePic(title, desc, mShareBitmap, url, SendMessageToWX.Req.WXSceneTimeline);
        }

    }
}
