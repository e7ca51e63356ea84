/*
 * Holds a command with one string id, built for screenfile; toString writes "name_id", and the
 * parser keeps any underscores inside the id.
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandStringItem extends CommandItem {
    public CommandStringItem(String commandStr, long fromId, String fileId){
        super(commandStr, fromId);
        this.fileId = fileId;
    }
    private String fileId;
    public String getFileId(){
        return fileId;
    }
    @Override
    public String toString() {
        return getCommand() + CommandController.SplitTag + fileId;
    }
}
