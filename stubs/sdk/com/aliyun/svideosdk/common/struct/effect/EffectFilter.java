// Stand-in for the Aliyun short-video SDK's EffectFilter (the real SDK is not served by any
// registry): a colour filter read from a Source folder. A source without a path means "no filter".
package com.aliyun.svideosdk.common.struct.effect;

import com.aliyun.svideosdk.common.struct.project.Source;

public class EffectFilter {
    private final Source source;

    public EffectFilter(Source source) {
        this.source = source;
    }

    public String getPath() {
        return source == null ? null : source.getPath();
    }
}
