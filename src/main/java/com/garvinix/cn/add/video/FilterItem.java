/*
 * Describes one entry of the filter list: either the clear entry or a named filter stored as a
 * folder under the public external filter_dir/filter directory, with an icon.png inside.
 * checkNameDirExist and the named constructor build the same folder path. A name that passes the
 * check therefore yields an item whose icon path points at an existing file. getEffectFilter wraps
 * the folder path in a Source for the video SDK.
 */
package com.garvinix.cn.add.video;

import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.project.Source;
import com.garvinix.cn.util.FileUtils;

import java.io.File;

//滤镜item类
public class FilterItem {
    private String name;
    private String imgUrl;
    private boolean isClear;
    private String id;
    private String path;
    public static final String FilterName = "filter";
    public static final String FilterIconName = "icon.png";

    public static boolean checkNameDirExist(String name){
        // Both the folder and its icon.png must exist; a folder without the icon is rejected.
        String tempPath = FileUtils.getPublicExternalDiretory("filter_dir" + File.separator + FilterName + File.separator).getAbsolutePath() + File.separator + name + File.separator;
        String tempIcon = tempPath + FilterIconName;
        if(FileUtils.exists(tempPath) && FileUtils.exists(tempIcon)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The clear entry leaves name, id, path and imgUrl null.
     */
    public FilterItem(){
        isClear = true;
    }

    public FilterItem(String name,String id){
        isClear = false;
        this.name = name;
        this.id = id;

        path = FileUtils.getPublicExternalDiretory("filter_dir" + File.separator + FilterName + File.separator).getAbsolutePath() + File.separator + name + File.separator;
        imgUrl = path + FilterIconName;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String picUrl) {
        this.imgUrl = picUrl;
    }

    public boolean isClear() {
        return isClear;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public EffectFilter getEffectFilter(){
        Source source = new Source(path);
        // Every filter source gets the id "1", whatever the item's own id.
        source.setId("1");
        return new EffectFilter(source);
    }





}
