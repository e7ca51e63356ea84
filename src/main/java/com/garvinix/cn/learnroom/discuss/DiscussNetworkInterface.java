/*
 * Declares the callbacks an implementer receives as discuss-room data comes in. These cover
 * question, answer, document and video lists, the author, and grouped user lists: recommended,
 * VIP, normal, forbidden, visitors and refreshed user info. They also cover rank lists, video
 * progress and changes, file changes, upload outcomes and the result of committing an answer. Each
 * callback hands over a ready-made value, so the implementer parses nothing itself.
 */
package com.garvinix.cn.learnroom.discuss;

import com.garvinix.cn.learnroom.discuss.file.FileChange;
import com.garvinix.cn.learnroom.discuss.file.FileItem;
import com.garvinix.cn.learnroom.discuss.question.AuthorQuestionAnswerItem;
import com.garvinix.cn.learnroom.discuss.question.QuestionItem;
import com.garvinix.cn.learnroom.discuss.rank.UserRankItem;
import com.garvinix.cn.learnroom.mediaplayer.VideoChange;
import com.garvinix.cn.learnroom.mediaplayer.select.VideoSelectItem;
import com.garvinix.cn.login.Userinfo;

import java.util.ArrayList;

public interface DiscussNetworkInterface {
    public void onVideoProgressChange(long progress);

    public void onReceiveFileChange(FileChange fileChange);

    public void onReceiveQuestionAnswers(ArrayList<AuthorQuestionAnswerItem> answerItems);

    public void onReceiveQuestions(ArrayList<QuestionItem> questions);

    public void onReceiveDocuments(ArrayList<FileItem> fileList);

    public void onReceiveAuthor(Userinfo authorInfo);

    public void onReceiveRecommendUsers(ArrayList<com.garvinix.cn.login.Userinfo> userList);

    public void onReceiveDiscussVipUsers(ArrayList<Userinfo> members);

    public void onReceiveDiscussNormalUsers(ArrayList<Userinfo> members);

    public void onReceiveForbiddenUsers(ArrayList<Userinfo> members);

    /**
     * The ranked list and the current user's own rank entry arrive through two separate callbacks,
     * so an implementer that shows both has to combine them itself.
     */
    public void onReceiveRankUsers(ArrayList<UserRankItem> members);

    public void onReceiveRankCurrentUser(UserRankItem member);

    /**
     * The three upload callbacks onUploadFileTypeInvalid, onUploadErr and onUploadSucc carry no
     * arguments; a file id and file name are passed only by onUploadSuccNoticeSucc.
     */
    public void onUploadFileTypeInvalid();

    public void onUploadErr();

    public void onUploadSucc();

    public void onUploadSuccNoticeSucc(String fileId, String fileName);

    public void onReceiveVideoChange(VideoChange change);

    public void onReceiveVideos(ArrayList<VideoSelectItem> videoSelectItems, int addFlag);

    /**
     * Only a success boolean is passed; no reason for a failed commit reaches the implementer.
     */
    public void onAnswerCommit(boolean isSucc);

    public void onReceiveUserInfosUpdate(ArrayList<Userinfo> userList);

    public void onReceiveVisitUsers(ArrayList<Userinfo> userList);

    /**
     * The visitor count arrives as a plain int, apart from the list in onReceiveVisitUsers, and
     * nothing in this interface ties it to that list's size.
     */
    public void onReceiveVisitNum(int visitorNum);
}
