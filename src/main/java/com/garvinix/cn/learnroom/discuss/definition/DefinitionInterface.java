/*
 * Host callbacks for a chosen definition level, closing, and camera switching.
 */
package com.garvinix.cn.learnroom.discuss.definition;

public interface DefinitionInterface {

    void onDefinitionChange(int level);

    void onDefinitionClose();

    void onCameraSwitch();
}
