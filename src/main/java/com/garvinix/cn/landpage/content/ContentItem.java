/*
 * Holds one block of detail content as Gson parses it from JSON, plus helpers that turn its coded
 * fields into view attributes. Each helper switches on an int code and maps it to a Gravity flag,
 * dimension, color or RelativeLayout params. Codes outside the constants fall to a default branch.
 * Type, content and image type choose how a row renders, while align, font size and font color
 * style catalogue rows.
 */
package com.garvinix.cn.landpage.content;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;

public class ContentItem {
    /**
     * Values of introType, also used directly as the RecyclerView view type.
     */
    public static final int TypePic = 0;
    public static final int TypeText = 1;
    public static final int TypeCatalogue = 2;
    /**
     * Codes read from align; getAlign maps them to Gravity flags.
     */
    public static final int TypeAlignLeft = 0;
    public static final int TypeAlignMidd = 1;
    public static final int TypeAlignRight = 2;
    /**
     * Codes 1 to 5 pick the matching dimen; 0, which a missing JSON field leaves, and any other
     * value fall back to font_14.
     */
    public static final int FontSize17 = 1;
    public static final int FontSize20 = 2;
    public static final int FontSize24 = 3;
    public static final int FontSize28 = 4;
    public static final int FontSize32 = 5;
    /**
     * Codes for fontColor; unknown values use the same color as the default.
     */
    public static final int FontColorDefault = 0;
    public static final int FontColorGreen = 1;
    public static final int FontColorWhite = 2;
    /**
     * Codes for imgType; a missing field stays 0 and counts as big.
     */
    public static final int ImgTypeBig = 0;
    public static final int ImgTypeSmall = 1;
 //contentItem的id.
    private long id;
    private long introId;
 //introType：内容的类型。
    private int introType;
 //内容。
    private String content;
 //order：位置。
    private int order;
 //文字的对齐方式。
    private int align;
  //字体的大小.
    private int fontSize;
    private int fontColor;
    private int imgType;
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIntroId() {
        return introId;
    }

    public void setIntroId(long introId) {
        this.introId = introId;
    }

    /**
     * Exposes introType; the JSON key Gson fills is the field name introType, not type.
     */
    public int getType() {
        return introType;
    }

    public void setType(int type) {
        this.introType = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAlign() {
        LogUtils.i("align = " + align);
        // For example align 1 gives Gravity.CENTER, and 5 falls to left with vertical centering,
        // same as 0.
        switch (align) {
            case TypeAlignLeft:
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case TypeAlignMidd:
                return Gravity.CENTER;
            case TypeAlignRight:
                return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            default:
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }
    }

    /**
     * Reads the dimension in pixels, then divides by density so the caller can pass it to
     * setTextSize.
     */
    public float getFontSize(Context context) {
        float result;
        switch (fontSize) {
            case FontSize17:
                result = context.getResources().getDimension(R.dimen.font_17);
                break;
            case FontSize20:
                result = context.getResources().getDimension(R.dimen.font_20);
                break;
            case FontSize24:
                result = context.getResources().getDimension(R.dimen.font_24);
                break;
            case FontSize28:
                result = context.getResources().getDimension(R.dimen.font_28);
                break;
            case FontSize32:
                result = context.getResources().getDimension(R.dimen.font_32);
                break;
            default:
                result = context.getResources().getDimension(R.dimen.font_14);
                break;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        LogUtils.i("density = " + metrics.density);
        // With font_17 at 34px and density 2.0 this returns 17.
        return result / metrics.density;
    }

    /**
     * Context.getColor needs API level 23 or higher.
     */
    public int getFontColor(Context context) {
        switch (fontColor) {
            case FontColorDefault:
                return context.getColor(R.color.rgb_333333);
            case FontColorGreen:
                return context.getColor(R.color.rgb_03B098);
            case FontColorWhite:
                return context.getColor(R.color.rgb_FFFFFF);
            default:
                return context.getColor(R.color.rgb_333333);
        }
    }

    public RelativeLayout.LayoutParams getCategoryLayoutParams(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only codes 1 to 3 have their own top margin; 4, 5 and others use the margin_14 value.
        switch (fontSize) {
            case FontSize17:
                layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.land_category_margin_17), 0, 0);
                break;
            case FontSize20:
                layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.land_category_margin_20), 0, 0);
                break;
            case FontSize24:
                layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.land_category_margin_24), 0, 0);
                break;
            default:
                layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.land_category_margin_14), 0, 0);
                break;
        }

        return layoutParams;
    }

    /**
     * Text rows get full width, wrapped height and a fixed top margin.
     */
    public RelativeLayout.LayoutParams getTextLayoutParams(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.land_text_margin_top), 0, 0);
        return layoutParams;
    }

    /**
     * Both image kinds get full width and the same top margin; big images take a fixed height,
     * small ones a smaller height plus equal left and right margins.
     */
    public RelativeLayout.LayoutParams getLandImgLayoutParams(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginTop = (int) context.getResources().getDimension(R.dimen.land_pic_margin_top);
        if (imgType == ImgTypeBig) {
            int height = (int) context.getResources().getDimension(R.dimen.land_pic_big_height);
            layoutParams.setMargins(0, marginTop, 0, 0);
            layoutParams.height = height;
        } else {
            int height = (int) context.getResources().getDimension(R.dimen.land_pic_small_height);
            int marginLeft = (int) context.getResources().getDimension(R.dimen.land_listen_pic_margin_left);
            layoutParams.height = height;
            layoutParams.setMargins(marginLeft, marginTop, marginLeft, 0);
        }
        return layoutParams;
    }

    public int getImgType() {
        return imgType;
    }

    /**
     * Lists id, type, content, order and align only.
     */
    @Override
    public String toString() {
        return "ContentItem{" +
                "id=" + id +
                ", introId=" + introId +
                ", introType=" + introType +
                ", content='" + content + '\'' +
                ", order=" + order +
                ", align=" + align +
                '}';
    }
}
