/*
 * Holds the fields of a room: id, theme, book image, name, id and author, note, user counts, start
 * time, duration limit, type, owner uid and status. With no Gson annotations, any JSON mapping
 * uses the field names exactly as written. Only stime, theme, bookName, status and uid have
 * setters, so the other private fields can be filled only inside this class or by reflection, as a
 * deserialiser does. toString prints every field for logging.
 */
package com.garvinix.cn.home;

public class HomeTalkBaseData {
    private int roomid;
    private String theme;
    private String bookImg;
    private String bookName;
    private String bookId;
    private String bookAuthor;
    private String note;
    private int maxUserNum;
    private int userNum;
    private long stime;
    /**
     * Starts at 3600 and has no setter, so it stays 3600 unless a deserialiser writes a
     * maxDuration value over it.
     */
    private int maxDuration = 3600;
    private int type;
    private int uid;
    private int status;

    public int getRoomid() {
        return roomid;
    }

    public String getTheme() {
        return theme;
    }

    public String getBookImg() {
        return bookImg;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getNote() {
        return note;
    }

    public int getMaxUserNum() {
        return maxUserNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Strings are quoted, so a null field shows as 'null' within quotes.
        return "HomeTalkBaseData{" +
                "roomid=" + roomid +
                ", theme='" + theme + '\'' +
                ", bookImg='" + bookImg + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookId='" + bookId + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", note='" + note + '\'' +
                ", maxUserNum=" + maxUserNum +
                ", userNum=" + userNum +
                ", stime=" + stime +
                ", maxDuration=" + maxDuration +
                ", type=" + type +
                ", uid=" + uid +
                ", status=" + status +
                '}';
    }
}
