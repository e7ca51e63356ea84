/*
 * Callbacks for a position chosen in each setting list; SettingActivity implements all five by
 * storing the position.
 */
package com.garvinix.cn.setting;

public interface SettingInterface {
    public void onFilterSelected(int position);
    public void onPolishStepSelected(int position);
    public void onPolishFactorSelected(int position);
    public void onWhitenSelected(int position);
    public void onSharpenSelected(int position);
}
