/*
 * Command item carrying only a file ID. toString joins the command and the file ID with an
 * underscore.
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandFileScreenItem extends CommandItem{
    // 文件ID
    private String fileId;

    public CommandFileScreenItem(String command, long seq,String file) {
        super(command, seq);
        fileId = file;
    }

    public String getFileId() {
        return fileId;
    }

    @Override
    public String toString() {
        return getCommand() + "_" + fileId;
    }
}
