/*
 * Adds the question id to CommandItem's command and sender uid; beyond its getter, only toString
 * reads the id.
 */
package com.garvinix.cn.learnroom.liveroom.command;

/**
 * Command about one question (chooseQuestion, pubAnswer), serialized as "<command>_<questionId>".
 */
public class CommandChooseQuestionItem extends CommandItem {
    private long questionId;

    public CommandChooseQuestionItem(String command, long fromUID, long questionId) {
        super(command, fromUID);
        this.questionId = questionId;
    }

    public long getQuestionId() {
        return questionId;
    }

    @Override
    public String toString() {
        // The sender uid is not part of the string.
        return getCommand() + CommandController.SplitTag + questionId;
    }
}
