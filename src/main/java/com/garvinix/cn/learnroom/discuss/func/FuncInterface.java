/*
 * Callbacks the room implements for function-bar actions. FuncController calls them from its click
 * handler and end-live dialog, e.g. onConnectClick(true) after video is chosen,
 * onConnectClick(false) after audio, and onLiveEndClick once ending is confirmed.
 */
package com.garvinix.cn.learnroom.discuss.func;

public interface FuncInterface {
    void teacherOnOpenMicClick();

    void teacherOnCloseMicClick();

    void studentOnShowHandClick();

    void onInviteClick();

    void onConnectClick(boolean isVideo); //是否视频连微

    void onConnectCloseClick(); //关闭连微

    void onReportClick();

    void onLiveStartClick();

    void onLiveEndClick();

    void enableMirroring(boolean flag);

    void onVoteSelectUserClick();

    void onUploadDocClick();

    void onDocScreenClick();

    void onQuestionShowClick();

    void onVoteRetShowClick();

    void onVoteRetShowAudienceClick();

    void onAllShareAuthorClick();

    void onAudioNoClick();

    void onAudioYesClick();

    void onCameraNoClick();

    void onCameraYesClick();

    void onCameraClick();

    void onAudioClick();

    void onPlayVideoClick();

    void onSureClick();

    void onCancelClick();

    void onDefinitionClick();

    void onSeatOnClick();

    void onSeatOffClick();
}
