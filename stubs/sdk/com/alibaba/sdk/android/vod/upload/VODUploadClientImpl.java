// Stand-in for the Alibaba VOD upload SDK's VODUploadClientImpl (not served by any registry).
// The app creates one but calls none of its methods.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

public class VODUploadClientImpl implements VODUploadClient {
    public VODUploadClientImpl(Context context) {
    }
}
