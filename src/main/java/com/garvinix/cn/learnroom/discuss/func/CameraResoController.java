/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvinix.cn.learnroom.discuss.func;

public class CameraResoController {
}
