// Stand-in for the Zego LiveRoom SDK (not available): log hook handed over by SDKContextEx (the app returns null; nothing logs through it).
package com.zego.zegoliveroom.callback;

public interface IZegoLogHookCallback {
}
