/*
 * Looks up a theme-supplied drawable for an attribute, falls back to a fixed resource, and sets it
 * as a view's background or image.
 */
package com.garvinix.cn.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Pictures the theme may replace: the drawable of theme attribute attr, else defDrawable.
 */
public class UIConfigManager {

    public static Drawable getDrawableResources(Context context, int attr, int defDrawable) {
        // Resolves the single attribute against the context's current theme, so index 0 below is
        // that attribute.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        Drawable drawable = a.getDrawable(0);
        // The array is recycled once the drawable is read and must not be touched afterwards.
        a.recycle();
        // Null means the theme leaves attr unset or not a drawable, so the default resource is
        // loaded.
        if (drawable == null)
            drawable = ContextCompat.getDrawable(context, defDrawable);
        return drawable;
    }

    public static void setImageBackgroundConfig(View view, int attr, int defDrawable) {
        view.setBackground(getDrawableResources(view.getContext(), attr, defDrawable));
    }

    public static void setImageResourceConfig(ImageView view, int attr, int defDrawable) {
        view.setImageDrawable(getDrawableResources(view.getContext(), attr, defDrawable));
    }
}
