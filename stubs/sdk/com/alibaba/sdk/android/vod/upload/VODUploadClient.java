// Stand-in for the Alibaba VOD upload SDK's general VODUploadClient (not served by any registry).
// The app creates one but calls none of its methods.
package com.alibaba.sdk.android.vod.upload;

public interface VODUploadClient {
}
