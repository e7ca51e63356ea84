/*
 * Holds the fields of one list entry in the nested VideoListBean; the outer classes only group it.
 */
package com.garvinix.cn.aliplayer.bean;

/**
 * One page of the list player. The view shows coverUrl while the player prepares the page's video;
 * videoId is the VOD id that the host also hands to AliyunListPlayerView.addVid.
 */
public class AliyunVideoListBean {

    public static class VideoDataBean {

        /**
         * Fields are filled one by one through the setters. coverUrl is the only field with a
         * getter, and the feed's page binding reads it to show the cover.
         */
        public static class VideoListBean {
            private int id;
            private String videoId;
            private String coverUrl;
            private String firstFrameUrl;
            private String status;
            private String censorStatus;

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public void setFirstFrameUrl(String firstFrameUrl) {
                this.firstFrameUrl = firstFrameUrl;
            }

            public void setVideoId(String videoId) {
                this.videoId = videoId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setCensorStatus(String censorStatus) {
                this.censorStatus = censorStatus;
            }

            @Override
            public String toString() {
                // Prints every field for logging, with the string fields in single quotes. A null
                // string shows as null inside the quotes, as videoId='null'.
                return "VideoListBean{" +
                        "id=" + id +
                        ", videoId='" + videoId + '\'' +
                        ", coverUrl='" + coverUrl + '\'' +
                        ", firstFrameUrl='" + firstFrameUrl + '\'' +
                        ", status='" + status + '\'' +
                        ", censorStatus='" + censorStatus + '\'' +
                        '}';
            }
        }
    }
}
