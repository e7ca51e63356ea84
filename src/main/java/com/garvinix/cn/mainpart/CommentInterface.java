/*
 * Callbacks a CommentController uses to tell its host of a new comment and of closing.
 */
package com.garvinix.cn.mainpart;

import com.garvinix.cn.home.HomeVideoCommentItem;

public interface CommentInterface {
    void onCommentAdd(long commentId, int mTotalNum, HomeVideoCommentItem newItem);

    void onCommentHide();
}
