/*
 * Callbacks that the recording screen's control layout sends to its host: back navigation, camera
 * and flash switching, the effect panels, aspect ratio, the debug toggle, the photo and recording
 * steps, and speed and music choice. Each argument carries the setting the control chose.
 */
package com.garvinix.cn.add.video;

//控制布局点击事件
public interface ControlViewListener {
    //点击返回按钮
    public void onBackClick();
    //切换摄像头
    public void onCameraSwitch();
    //闪光灯切换
    public void onLightSwitch(FlashType flashType);
    //滤镜点击
    public void onFilterEffectClick();
    //gif点击
    public void onGifEffectClick();
    //拍摄参数裁剪区域切换
    public void onChangeAspectRatioClick(int mAspectRatio);
    //调试按钮释放
    public void onRaceDebug(boolean isDebug);
    //滤镜点击
    public void onAnimFilterClick();
    public void onBeautyFaceClick();
    //下一步
    public void onNextClick();
    //删除按钮
    public void onDeleteClick();
    //拍照
    public void onTakePhotoClick();
    //录制
    public void onReadyRecordClick(boolean isChecked);
    //开始拍摄
    public void onStartRecordClick();
    //结束拍摄
    public void onStopRecordClick();
    //速率选择
    public void onRateSelect(float rate);
    //选音乐
    public void onMusicClick();
}
