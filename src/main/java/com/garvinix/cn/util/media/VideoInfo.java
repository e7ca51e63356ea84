/*
 * Holds one video row's ID, file path and MIME type, and optionally a cover thumbnail. The
 * thumbnail is built only when updateCoverImg is called, which decodes a full-screen-kind frame
 * from the path and scales it to a square. Until then, getCoverImg returns null.
 */
package com.garvinix.cn.util.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class VideoInfo {

    private int id;
    private String path;
    private String mineType;

    private Bitmap coverImg;

    /**
     * Side length in pixels of the square cover thumbnail, used for both width and height.
     */
    private int VideoThumbWidth = 100;

    public VideoInfo(int id, String path, String mineType) {
        this.id = id;
        this.path = path;
        this.mineType = mineType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public Bitmap getCoverImg() {
        return coverImg;
    }

    /**
     * Decodes and scales the frame synchronously on the calling thread and replaces any earlier
     * cover.
     */
    public void updateCoverImg() {
        coverImg = getVideoThumbnail(path, VideoThumbWidth, VideoThumbWidth,
                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * 获取视频缩略图
     *
     * @param videoPath 视频的路径
     * @param width     指定输出视频缩略图的宽度
     * @param height    指定输出视频缩略图的高度度
     * @param kind      参照MediaStore.Images.Thumbnails类中的常量
     * @return 指定大小的视频缩略图
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                     int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame after scaling, so only the 100 by 100
        // result is kept; if no frame could be decoded, the null input yields a null cover.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", mineType='" + mineType + '\'' +
                '}';
    }
}
