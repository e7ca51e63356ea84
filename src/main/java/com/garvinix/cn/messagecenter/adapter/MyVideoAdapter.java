/*
 * Shows the user's own videos as item_video cells with a cover image and a play count. It binds
 * the same two fields as MyLikeVideoAdapter, but from MineVideoDataBean items.
 */
package com.garvinix.cn.messagecenter.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garvinix.cn.R;
import com.garvinix.cn.mine.adapter.bean.MineVideoDataBean;
import com.garvinix.cn.util.ImageShowUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/*
 * 视频播放数量适配器
 * */
public class MyVideoAdapter extends BaseQuickAdapter<MineVideoDataBean.DataDTO.ListDTO, BaseViewHolder> implements LoadMoreModule {
    public MyVideoAdapter(List<MineVideoDataBean.DataDTO.ListDTO> data) {
        super(R.layout.item_video, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MineVideoDataBean.DataDTO.ListDTO listDTO) {
        ImageView imgDatu = baseViewHolder.getView(R.id.img_datu);

        // Because play_num is boxed, String.valueOf(Object) is used, and a missing count displays
        // as null instead of throwing.
        baseViewHolder.setText(R.id.tv_play_num, String.valueOf(listDTO.play_num));
        ImageShowUtil.commonShow(getContext(), listDTO.cover_img_url, imgDatu);
    }
}
