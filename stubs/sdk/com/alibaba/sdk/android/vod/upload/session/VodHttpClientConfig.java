// Stand-in for the Alibaba VOD upload SDK's VodHttpClientConfig (not served by any registry):
// retry count and timeouts of the upload connection.
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {
    private int maxRetryCount;
    private int connectionTimeout;
    private int socketTimeout;

    public static class Builder {
        private final VodHttpClientConfig config = new VodHttpClientConfig();

        public Builder setMaxRetryCount(int maxRetryCount) {
            config.maxRetryCount = maxRetryCount;
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            config.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout) {
            config.socketTimeout = socketTimeout;
            return this;
        }

        public VodHttpClientConfig build() {
            return config;
        }
    }
}
