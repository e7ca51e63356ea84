package com.garvinix.cn.common;

/**
 * Listener for soft keyboard open/close state changes.
 */
public interface SoftKeyboardStateListener {
    /**
     * Height is given in pixels.
     */
    void onSoftKeyboardOpened(int keyboardHeightInPx);

    void onSoftKeyboardClosed();
}
