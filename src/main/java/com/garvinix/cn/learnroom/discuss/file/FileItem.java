package com.garvinix.cn.learnroom.discuss.file;

import com.google.gson.annotations.SerializedName;

/**
 * One room document, parsed by Gson from the "documents" array. The keys are the ones addRoomDoc
 * sends: "document_id" is the docs-service file id, "title" the file name.
 */
public class FileItem {
    @SerializedName("document_id")
    private String fileId;
    @SerializedName("title")
    private String fileName;

    public FileItem(String fileId, String fileName) {
        this.fileId = fileId;
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "FileItem{" +
                "fileId='" + fileId + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
