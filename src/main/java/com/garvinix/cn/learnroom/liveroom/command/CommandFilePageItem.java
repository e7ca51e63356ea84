/*
 * Command item carrying a file ID and its current page. toString joins command, page and file with
 * underscores, so command "x", page 3 and file "f1" give "x_3_f1".
 */
package com.garvinix.cn.learnroom.liveroom.command;

public class CommandFilePageItem extends CommandItem{
    // 文件当前页
    private int pageNum;
    // 文件ID
    private String fileId;

    public CommandFilePageItem(String command, long seq,int page,String file) {
        super(command, seq);
        pageNum = page;
        fileId = file;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getFileId() {
        return fileId;
    }

    @Override
    public String toString() {
        return getCommand() + "_" + pageNum + "_" + fileId;
    }
}
