/*
 * Holds a command with a page number and a file id, built for screenfilechange and videoPlay;
 * toString joins name, page and id with "_" in the order the parser reads them back.
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandIntStringItem extends CommandItem {
    private int pageNum;
    private String fileId;
    public CommandIntStringItem(String command, long fromId, int pageNum, String fileId){
        super(command, fromId);
        this.pageNum = pageNum;
        this.fileId = fileId;
    }
    public int getPageNum(){
        return pageNum;
    }
    public String getFileId(){
        return fileId;
    }

    @Override
    public String toString() {
        return getCommand() + CommandController.SplitTag + pageNum + CommandController.SplitTag + fileId;
    }
}
