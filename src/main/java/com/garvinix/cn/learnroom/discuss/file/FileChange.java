/*
 * Gson model for a page-turn message: the JSON key "from" fills fileId and "value" fills pageNum.
 * So {"from":"a","value":3} gives fileId "a" and page 3, and an absent "value" leaves pageNum at
 * 0.
 */
package com.garvinix.cn.learnroom.discuss.file;

import com.google.gson.annotations.SerializedName;

public class FileChange {
    @SerializedName("from")
    private String fileId;
    @SerializedName("value")
    private int pageNum;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        return "FileChange{" +
                "fileId='" + fileId + '\'' +
                ", pageNum=" + pageNum +
                '}';
    }
}
