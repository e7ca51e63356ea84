// Stand-in for the Alibaba VOD upload SDK's VodSessionCreateInfo (not served by any registry): the
// files to upload, the STS credentials and the video's information.
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class VodSessionCreateInfo {
    private String imagePath;
    private String videoPath;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expriedTime;
    private String requestID;
    private SvideoInfo svideoInfo;
    private VodHttpClientConfig vodHttpClientConfig;

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public static class Builder {
        private final VodSessionCreateInfo info = new VodSessionCreateInfo();

        public Builder setImagePath(String imagePath) {
            info.imagePath = imagePath;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            info.videoPath = videoPath;
            return this;
        }

        public Builder setAccessKeyId(String accessKeyId) {
            info.accessKeyId = accessKeyId;
            return this;
        }

        public Builder setAccessKeySecret(String accessKeySecret) {
            info.accessKeySecret = accessKeySecret;
            return this;
        }

        public Builder setSecurityToken(String securityToken) {
            info.securityToken = securityToken;
            return this;
        }

        public Builder setExpriedTime(String expriedTime) {
            info.expriedTime = expriedTime;
            return this;
        }

        public Builder setRequestID(String requestID) {
            info.requestID = requestID;
            return this;
        }

        public Builder setSvideoInfo(SvideoInfo svideoInfo) {
            info.svideoInfo = svideoInfo;
            return this;
        }

        public Builder setVodHttpClientConfig(VodHttpClientConfig vodHttpClientConfig) {
            info.vodHttpClientConfig = vodHttpClientConfig;
            return this;
        }

        public VodSessionCreateInfo build() {
            return info;
        }
    }
}
