/*
 * Gson model of the update description from the server. A force of 1 makes AppUpdateController
 * hide the close button, and changes fills its notes list. toString prints the array with
 * Arrays.toString, so logs show its contents rather than its reference. Only changes has a setter.
 */
package com.garvinix.cn.home;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Appinfo {

    @SerializedName("title")
    private String title;

    @SerializedName("version")
    private int version;

    @SerializedName("force")
    private int force;

    @SerializedName("changes")
    private String[] changes;

    @SerializedName("url")
    private String url;

    @SerializedName("size")
    private long size;

    public void setChanges(String[] changes) {
        this.changes = changes;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    public int getForce() {
        return force;
    }

    public String[] getChanges() {
        return changes;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "Appinfo{" +
                "title='" + title + '\'' +
                ", version=" + version +
                ", force=" + force +
                ", changes=" + Arrays.toString(changes) +
                ", url='" + url + '\'' +
                ", size=" + size +
                '}';
    }
}
