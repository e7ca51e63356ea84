/*
 * Binds comment records into item_comment rows for a list that supports load-more paging. convert
 * fills in the commenter's avatar, name and time, the comment text, and the text and image of the
 * commented object. The two public helpers build a month-day-time string from epoch milliseconds,
 * and getDateStrBySecond takes its last field from getSecondsByMillSecond.
 */
package com.garvinix.cn.messagecenter.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garvinix.cn.R;
import com.garvinix.cn.messagecenter.bean.CommentBean;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Calendar;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean.DataDTO.CommentListDTO, BaseViewHolder> implements LoadMoreModule {

    public CommentAdapter(List<CommentBean.DataDTO.CommentListDTO> data) {
        super(R.layout.item_comment,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, CommentBean.DataDTO.CommentListDTO commentListDTO) {
        ImageView imgDatu = baseViewHolder.getView(R.id.img_datu);
        ImageView imgIc = baseViewHolder.getView(R.id.img_ic);
        // user_info must be non-null here and on the next line, because its fields are read
        // without a check.
        Glide.with(getContext()).load(commentListDTO.user_info.head_img_url).into(imgDatu);

        baseViewHolder.setText(R.id.tv_name,commentListDTO.user_info.name);
        // create_time is a Long that is unboxed for millis2String, so it must be non-null. The
        // pattern gives month, day and a 24-hour time with seconds, for example 03-05 14:07:09.
        baseViewHolder.setText(R.id.tv_time, TimeUtils.millis2String(commentListDTO.create_time, TimeUtils.getSafeDateFormat("MM-dd HH:mm:ss")));
        baseViewHolder.setText(R.id.tv_content,commentListDTO.content);
        baseViewHolder.setText(R.id.tv_subject,commentListDTO.object_content);
        // TextUtils.isEmpty treats null and empty alike, so either case shows the bundled
        // comment_tuwen drawable instead of a URL. Both branches scale with fitCenter.
        if(TextUtils.isEmpty(commentListDTO.object_img_url)){
            Glide.with(getContext()).setDefaultRequestOptions(new RequestOptions().fitCenter()).load(R.drawable.comment_tuwen).into(imgIc);
        }else {
            Glide.with(getContext()).setDefaultRequestOptions(new RequestOptions().fitCenter()).load(commentListDTO.object_img_url).into(imgIc);
        }
    }

    /**
     * 转为 "月-日  时:秒" 格式
     *
     * @param milSeconds 时间值，毫秒
     * @return M-d  时:秒
     */
    public String getDateStrBySecond(long milSeconds) {
        LogUtils.i("milSeconds = " + milSeconds);
        // Calendar reads its fields in the device's default time zone, so the month and day follow
        // local time.
        Calendar calendar = Calendar.getInstance();
        // The input is read as epoch milliseconds for every part.
        calendar.setTimeInMillis(milSeconds);
        //月份是从0开始的
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Month and day are not zero-padded, so March 5 gives 3-5, and two spaces separate them
        // from the time part.
        return month + "-"
                + day +"  "
                + Utils.getInstance().getHourSecondStrByMillSecond(milSeconds) + ":"
                + getSecondsByMillSecond(milSeconds);
    }

    /**
     * 根据毫秒得到 秒
     *
     * @param milSeconds 毫秒
     * @return 秒
     */
    public int getSecondsByMillSecond(long milSeconds) {
        // Whole minutes are removed and the remainder is turned into seconds. For 125500 ms that
        // is 2 minutes with 5500 ms left, returning 5. For non-negative input the result is always
        // 0 to 59.
        long mins = milSeconds / 1000 / 60;
        return (int) ((milSeconds - (mins * 60 * 1000)) / 1000);
    }


}
