/*
 * Album callbacks: the album controller reports a pick here, and the dispatcher delivers album
 * lists and update signals.
 */
package com.garvinix.cn.add;

import com.garvinix.cn.util.media.VideoInfo;

import java.util.ArrayList;

public interface AddParentVideoInterface {

    void onAddVideoAlbumChoose(VideoInfo info);

    void onAddVideoAlbumClose();

    void onAddVideoAlbumVideos(ArrayList<VideoInfo> items);

    void onAddVideoAlbumUpdate();
}
