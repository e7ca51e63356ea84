// Stand-in for the Aliyun short-video SDK's Source (the real SDK is not served by any registry):
// a resource folder or file given by path, with an id.
package com.aliyun.svideosdk.common.struct.project;

public class Source {
    private String id;
    private final String path;

    public Source(String path) {
        this.path = path;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }
}
