/*
 * Inherits all behavior from MeizuPushReceiver and adds nothing.
 */
package com.garvinix.cn.util.helper.mfr;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
