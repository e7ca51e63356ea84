/*
 * Holds one background choice: a resource id, a video id and a cover URL as strings, plus a
 * selection flag. FontBgAdapter reads that flag to pick which image view to show. The flag starts
 * false and changes only through setSelectFlag.
 */
package com.garvinix.cn.add.common;

public class FontBgItem {
    /**
     * Passed to Glide as the image to load into both of the row's views.
     */
    private int bgPicBigId;
    private String bgVodId;
    private String bgCoverUrl;
    private boolean mSelectFlag = false;

    public FontBgItem(int picId, String bgVodId, String bgCoverUrl){
        this.bgPicBigId = picId;
        this.bgVodId = bgVodId;
        this.bgCoverUrl = bgCoverUrl;
    }

    public int getBgPicBigId() {
        return bgPicBigId;
    }

    public void setBgPicBigId(int bgPicBigId) {
        this.bgPicBigId = bgPicBigId;
    }

    public String getBgVodId() {
        return bgVodId;
    }

    public void setBgVodId(String bgVodId) {
        this.bgVodId = bgVodId;
    }

    public String getBgCoverUrl() {
        return bgCoverUrl;
    }

    public void setBgCoverUrl(String bgCoverUrl) {
        this.bgCoverUrl = bgCoverUrl;
    }

    public boolean isSelectFlag() {
        return mSelectFlag;
    }

    public void setSelectFlag(boolean mSelectFlag) {
        this.mSelectFlag = mSelectFlag;
    }
}
