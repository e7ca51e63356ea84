/*
 * Renders message-center notifications into item_message_center rows. Each row shows the event
 * date plus an icon, a category title and a sentence naming the acting user, all chosen by
 * event_type. The like events (vod_star, comment_star, message_act_star) use the dianzanxiaoxi
 * icon. The comment, reply and message_act events use pinglunxiaoxi. LoadImage sends these
 * drawable ids through Glide.
 */
package com.garvinix.cn.messagecenter.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garvinix.cn.R;
import com.garvinix.cn.messagecenter.bean.MessageCenterBean;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MessageCenterAdapter extends BaseQuickAdapter<MessageCenterBean.DataDTO.ListDTO, BaseViewHolder> implements LoadMoreModule {
    public MessageCenterAdapter(List<MessageCenterBean.DataDTO.ListDTO> data) {
        super(R.layout.item_message_center, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MessageCenterBean.DataDTO.ListDTO listDTO) {
        ImageView imgDatu = baseViewHolder.getView(R.id.img_datu);

        // MM-dd keeps only month and day, for example 03-05. create_time is unboxed here, so it
        // must be non-null.
        baseViewHolder.setText(R.id.tv_time, TimeUtils.millis2String(listDTO.create_time, TimeUtils.getSafeDateFormat("MM-dd")));
        // event_type is matched ignoring case and must be non-null, since equalsIgnoreCase is
        // called on it. Every matched branch also reads user.name, so user must be non-null. A
        // type outside these six sets only the time and leaves the icon, title and content text as
        // the holder last had them.
        if(listDTO.event_type.equalsIgnoreCase("vod_star")){
            LoadImage(R.drawable.dianzanxiaoxi,imgDatu);
            baseViewHolder.setText(R.id.tv_systemNotification,"点赞消息");
            baseViewHolder.setText(R.id.tv_notificationContent,listDTO.user.name+"，点赞了您的视频");
        }else if(listDTO.event_type.equalsIgnoreCase("comment_vod")){
            LoadImage(R.drawable.pinglunxiaoxi,imgDatu);
            baseViewHolder.setText(R.id.tv_systemNotification,"评论消息");
            baseViewHolder.setText(R.id.tv_notificationContent,listDTO.user.name+"，评论了您的视频");
        }else if(listDTO.event_type.equalsIgnoreCase("comment_comment")){
            LoadImage(R.drawable.pinglunxiaoxi,imgDatu);
            baseViewHolder.setText(R.id.tv_systemNotification,"评论消息");
            baseViewHolder.setText(R.id.tv_notificationContent,listDTO.user.name+"，回复了您的评论");
        } else if(listDTO.event_type.equalsIgnoreCase("comment_star")){
            LoadImage(R.drawable.dianzanxiaoxi,imgDatu);
            baseViewHolder.setText(R.id.tv_systemNotification,"点赞消息");
            baseViewHolder.setText(R.id.tv_notificationContent,listDTO.user.name+"，点赞了您的评论");
        } else if(listDTO.event_type.equalsIgnoreCase("message_act")){
            LoadImage(R.drawable.pinglunxiaoxi,imgDatu);
            baseViewHolder.setText(R.id.tv_systemNotification,"评论消息");
            baseViewHolder.setText(R.id.tv_notificationContent,listDTO.user.name+"，评论了您的活动");
        } else if(listDTO.event_type.equalsIgnoreCase("message_act_star")){
            LoadImage(R.drawable.dianzanxiaoxi,imgDatu);
            baseViewHolder.setText(R.id.tv_systemNotification,"点赞消息");
            baseViewHolder.setText(R.id.tv_notificationContent,listDTO.user.name+"，点赞了您的留言");
        }
    }

    /**
     * Takes Object so that either a drawable resource id or a URL string can go to Glide's load.
     * The request is tied to the ImageView's own context rather than the adapter's.
     */
    private void LoadImage(Object src, ImageView imageView) {
        Glide.with(imageView.getContext()).load(src).into(imageView);
    }
}
