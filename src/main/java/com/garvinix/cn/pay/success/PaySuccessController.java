/*
 * Drives the payment-success page shown inside an order screen. The constructor finds the views in
 * the given layout, makes this controller their click listener, registers WebChat with the context
 * and turns the share_icon drawable into a bitmap once. show() makes the layout visible and fills
 * it from the OrderItem through updateView(), while hide() only collapses it. A click either sends
 * the parent back with OrderActivity.PageOrderSucc or shares the order's invite URL through
 * WebChat with the fixed title, body and bitmap. The OrderItem must already hold its query
 * response before show() or a share click, because both read it directly.
 */
package com.garvinix.cn.pay.success;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.pay.OrderActivity;
import com.garvinix.cn.pay.OrderItem;
import com.garvinix.cn.pay.OrderParentInterface;
import com.garvinix.cn.util.BitmapUtils;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class PaySuccessController implements View.OnClickListener {
    private Context mContext;
    private OrderParentInterface mParent;
    private View mPaySuccLayout;

    private TextView mOrderPayCourseDate;
    private TextView mOrderPayCourseTime;
    private TextView mOrderPayInviteNote;
    private TextView mOrderPayInvitePrice;
    private View mHeaderLeft;
    private TextView mHeaderMid;
    private View mOrderPayCourseMomentsLayout;
    private View mOrderPayCourseFriendsLayout;
    private View mOrderPaySuccInviteGroup;
    private View mOrderPaySuccInviteAlone;
    private ImageView mPaySuccCodeImg;

    private OrderItem mOrderItem;

    private Bitmap mBookBitmap;

    public PaySuccessController(Context mContext, View mPaySuccLayout
            , OrderParentInterface mParent, OrderItem mOrderItem) {
        this.mContext = mContext;
        this.mParent = mParent;
        this.mPaySuccLayout = mPaySuccLayout;
        this.mOrderItem = mOrderItem;
        // Only the moments, friends and header-left views get listeners below, so those three ids
        // must exist in this layout or the setOnClickListener calls throw.
        mOrderPayCourseDate = mPaySuccLayout.findViewById(R.id.mOrderPayCourseDate);

        mOrderPayCourseTime = mPaySuccLayout.findViewById(R.id.mOrderPayCourseTime);
        mOrderPayInviteNote = mPaySuccLayout.findViewById(R.id.mOrderPayInviteNote);
        mOrderPayInvitePrice = mPaySuccLayout.findViewById(R.id.mOrderPayInvitePrice);
        mHeaderLeft = mPaySuccLayout.findViewById(R.id.mHeaderLeft);
        mHeaderMid = mPaySuccLayout.findViewById(R.id.mHeaderMid);
        mOrderPayCourseMomentsLayout = mPaySuccLayout.findViewById(R.id.mOrderPayCourseMomentsLayout);
        mOrderPayCourseFriendsLayout = mPaySuccLayout.findViewById(R.id.mOrderPayCourseFriendsLayout);
        mOrderPaySuccInviteGroup = mPaySuccLayout.findViewById(R.id.mOrderPaySuccInviteGroup);
        mOrderPaySuccInviteAlone = mPaySuccLayout.findViewById(R.id.mOrderPaySuccInviteAlone);
        mPaySuccCodeImg = mPaySuccLayout.findViewById(R.id.mPaySuccCodeImg);
        mOrderPayCourseMomentsLayout.setOnClickListener(this);
        mOrderPayCourseFriendsLayout.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);
        // WebChat is registered here, before any click can reach sharePic in onClick.
        WebChat.getInstance().registWx(mContext);
        // The bitmap is decoded once and reused by every share call, not rebuilt per click.
        mBookBitmap = BitmapUtils.fromDrawable(mContext.getDrawable(R.drawable.share_icon));
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; a click from any other view does nothing.
        if (v.getId() == R.id.mHeaderLeft) {
            mParent.onBackClick(OrderActivity.PageOrderSucc);
        } else if (v.getId() == R.id.mOrderPayCourseMomentsLayout) {
            // The two share buttons differ only in the final argument: WXSceneTimeline for the
            // moments layout, WXSceneSession for the friends layout.
            WebChat.getInstance().sharePic(getShareTitle(), getShareContent(),mBookBitmap,
                    mOrderItem.getOrderQueryRespInfo().getInvite_url(), SendMessageToWX.Req.WXSceneTimeline);
        } else if (v.getId() == R.id.mOrderPayCourseFriendsLayout) {
            WebChat.getInstance().sharePic(getShareTitle(), getShareContent(),mBookBitmap,
                    mOrderItem.getOrderQueryRespInfo().getInvite_url(), SendMessageToWX.Req.WXSceneSession);
        }
    }

    /**
     * Shares to WXSceneSession like the friends button, but with a fixed URL instead of the
     * order's invite URL, so it needs no order response.
     */
    public void testShareWechat() {
        WebChat.getInstance().sharePic(getShareTitle(), getShareContent(),mBookBitmap,
                "http://www.sharehost.example", SendMessageToWX.Req.WXSceneSession);
    }

    public void hide() {
        mPaySuccLayout.setVisibility(View.GONE);
    }

    /**
     * Visibility is set first and updateView() then refreshes the content, so the page data is
     * reloaded every time it is shown.
     */
    public void show() {
        mPaySuccLayout.setVisibility(View.VISIBLE);
        updateView();
    }

    /**
     * Sets the header text and discounted price synchronously; the QR image loads asynchronously
     * through Glide from qr_url and fills the ImageView after this method returns.
     */
    public void updateView() {
        mHeaderMid.setText(R.string.order_pay_success_detail);
        mOrderPayInvitePrice.setText(mOrderItem.getDiscountPriceWithTag(mContext));
        String codeUrl = mOrderItem.getOrderQueryRespInfo().getQr_url();
        Glide.with(mContext).load(codeUrl).into(mPaySuccCodeImg);
    }

    /**
     * Fixed body text passed to every sharePic call, alongside the fixed title from
     * getShareTitle().
     */
    private String getShareContent() {
        return "content";
    }

    private String getShareTitle() {
        return "title";
    }
}
