/*
 * Four constants naming video source kinds, from TYPE_URL through TYPE_ERROR_NOT_SHOW.
 */
package com.garvinix.cn.aliplayer.bean;

public enum VideoSourceType {
    TYPE_URL,
    TYPE_STS,
    TYPE_LIVE,
    TYPE_ERROR_NOT_SHOW;
}
