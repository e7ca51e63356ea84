/*
 * Builds Glide request options that round a picture's corners, from one lazily created shared
 * instance. Each call returns new options, and the radius passes through toPx first.
 */
package com.garvinix.cn.util;

import android.content.res.Resources;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options for pictures with rounded corners; the radius is given in dp.
 */
public class OwnImageContainer {
    private static OwnImageContainer mInstance;

    public static synchronized OwnImageContainer getInstance() {
        if (mInstance == null)
            mInstance = new OwnImageContainer();
        return mInstance;
    }

    private OwnImageContainer() {
    }

    /**
     * Converts dp to pixels with the system density, rounding half up. The floor of 1 keeps the
     * radius positive: 4 dp at density 2.75 gives 11 px, and 0 dp gives 1.
     */
    private static int toPx(int dp) {
        return Math.max(1, (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f));
    }

    public RequestOptions getCircleOptions(int radius) {
        return new RequestOptions().transform(new RoundedCorners(toPx(radius)));
    }

    public RequestOptions getCenterCropCircleOptions(int radius) {
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(toPx(radius)));
    }
}
