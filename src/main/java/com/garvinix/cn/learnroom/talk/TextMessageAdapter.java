/*
 * Binds the shared message list to a RecyclerView and picks a row layout by each message's type.
 * Own messages use the mine layout and show only the text, while others show name and text. When
 * isAuthor is set, rows from other users get a coloured forbid label appended and become
 * clickable. They carry their TextMessage as the view tag, so the caller's click listener can open
 * the forbid dialog. The list is the caller's own instance, so the caller adds to it and then
 * notifies.
 */
package com.garvinix.cn.learnroom.talk;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TextMessageAdapter extends RecyclerView.Adapter<TextMessageAdapter.TextMessageHolder> {
    private Context mContext;
    /**
     * Same list object the caller passed in; this adapter only reads it.
     */
    private ArrayList<TextMessage> messages;
    //持有点击监听事件
    private View.OnClickListener mListener;
    /**
     * Read at bind time, so rows already bound keep their old look until they are rebound.
     */
    private boolean isAuthor;
    public TextMessageAdapter(Context mContext, ArrayList<TextMessage> messages,
                              View.OnClickListener mListener){
        this.mContext = mContext;
        this.messages = messages;
        this.mListener = mListener;
    }
    @NonNull
    @Override
    public TextMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // viewType comes from getItemViewType, which returns TextMessage.TypeMine or TypeOther.
        if(viewType == TextMessage.TypeMine){
            //自己的消息
            itemView = LayoutInflater.from(mContext).inflate(R.layout.learnroom_text_message_item_mine,
                    parent,false);
        }else{
            //普通用户的消息，可能是教师，但是此时无法区分
            itemView = LayoutInflater.from(mContext).inflate(R.layout.learnroom_text_message_item_other,
                    parent,false);
        }
        return new TextMessageHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull TextMessageHolder holder, int position) {
        //图片加载的逻辑
        TextMessage textMessage = messages.get(position);
        Glide.with(mContext)
                .load(textMessage.getHeadImgUrl())
                .into(holder.textUserIcon);
        //设置显示的文本内容,注意本地消息不显示姓名
        //也就不会出现禁言的请求了
        // Own messages are shown without a name and get no forbid click.
        if(textMessage.getType() == TextMessage.TypeMine){
            //自己则直接展示原始消息
            holder.textMessageView.setText(textMessage.getMsg());
        }else{
            //普通对方消息,在这里根据权限管理添加禁言字样
            if(isAuthor){
                //作为作者，需要显示玩家名称 + ：消息,但是为了添加禁言字段，需要用到span
                SpannableString ss = new SpannableString(textMessage.getUserMsg()
                        + mContext.getString(R.string.learnroom_msg_forbidden));
                // Colours the two characters right after the "name：text" part. The forbid string
                // resource must be at least two characters long, or setSpan throws.
                ss.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.rgb_FF0018)),
                        textMessage.getUserMsg().length(),
                        textMessage.getUserMsg().length()+2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textMessageView.setText(ss);
                // The tag lets the shared listener recover which message and uid was clicked.
                holder.textMessageView.setTag(textMessage);
                holder.textMessageView.setOnClickListener(mListener);
            }else{
                holder.textMessageView.setText(textMessage.getUserMsg());
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        TextMessage textMessage = messages.get(position);
        // Type values double as view types, so onCreateViewHolder receives 1 or 2.
        return textMessage.getType();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class TextMessageHolder extends RecyclerView.ViewHolder{
        public ImageView textUserIcon;
        public TextView textMessageView;
        public TextMessageHolder(@NonNull View itemView) {
            super(itemView);
            textUserIcon = itemView.findViewById(R.id.textUserIcon);
            textMessageView = itemView.findViewById(R.id.textMessageView);
        }
    }

    public void setIsAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }
}
