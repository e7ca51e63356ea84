// Stand-in for the Zego whiteboard SDK (not available): the file a whiteboard belongs to (empty for a pure whiteboard).
package im.zego.zegowhiteboard.model;

public class ZegoFileInfoModel {
    private String fileID = "";
    private String fileName = "";
    private int fileType;

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
