package com.garvinix.cn.add.video;

/**
 * One entry of the beauty list: its label, its icon and the beauty level it applies.
 */
public class BeautyItem {
    private String name;
    private int imgId;
    private int levelValue;

    public BeautyItem(String name, int imgId, int levelValue) {
        this.name = name;
        this.imgId = imgId;
        this.levelValue = levelValue;
    }

    public String getName() {
        return name;
    }

    public int getImgId() {
        return imgId;
    }

    public int getLevelValue() {
        return levelValue;
    }
}
