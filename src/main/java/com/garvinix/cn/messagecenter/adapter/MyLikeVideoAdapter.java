/*
 * Shows the videos the user has liked as item_dianzan_video cells in a list that supports
 * load-more paging. Each cell has a cover image loaded through ImageShowUtil and a play count.
 */
package com.garvinix.cn.messagecenter.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garvinix.cn.R;
import com.garvinix.cn.messagecenter.bean.MyLikeVideoBean;
import com.garvinix.cn.util.ImageShowUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MyLikeVideoAdapter extends BaseQuickAdapter<MyLikeVideoBean.DataDTO.ListDTO, BaseViewHolder> implements LoadMoreModule {
    public MyLikeVideoAdapter(List<MyLikeVideoBean.DataDTO.ListDTO> data) {
        super(R.layout.item_dianzan_video, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MyLikeVideoBean.DataDTO.ListDTO listDTO) {
        ImageView imgDatu = baseViewHolder.getView(R.id.img_datu);

        // play_num is an Integer, so String.valueOf(Object) is chosen. A null count therefore
        // shows the text null instead of throwing.
        baseViewHolder.setText(R.id.tv_play_num, String.valueOf(listDTO.play_num));
        ImageShowUtil.commonShow(getContext(), listDTO.cover_img_url, imgDatu);
    }
}
