/*
 * Empty class with no fields or methods.
 */
package com.garvinix.cn.aliplayer.view;

public class HomeActInfo {
}
