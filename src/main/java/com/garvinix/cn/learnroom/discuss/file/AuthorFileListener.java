/*
 * Callbacks for a shared document starting, ending, or turning to a page.
 */
package com.garvinix.cn.learnroom.discuss.file;

public interface AuthorFileListener {

    void onAuthorBeginScreen(String fileId);//文档分享开始

    void onAuthorEndScreen();//文档分享结束

    void onAuthorFlipPage(String fileId, int pageNum);//翻页
}
