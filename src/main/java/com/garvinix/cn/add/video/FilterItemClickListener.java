/*
 * Receives the EffectFilter built from the filter row the user tapped.
 */
package com.garvinix.cn.add.video;

import com.aliyun.svideosdk.common.struct.effect.EffectFilter;

public interface FilterItemClickListener {
    public void onFilterItemClick(EffectFilter filter);
}
