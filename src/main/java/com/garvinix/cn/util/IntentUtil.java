package com.garvinix.cn.util;

import android.content.Intent;

public class IntentUtil {

    /**
     * A picker intent for one PDF document.
     */
    public static Intent getPdfFileIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
