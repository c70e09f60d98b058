/*
 * Base activity whose onDestroy logs the class name, closes dialogs through DialogUtil and clears
 * Glide's memory cache before running the parent teardown.
 */
package com.taltator.mqedt.base;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.base.TZAppCompatActivity;
import com.zennera.android.api.log.TZLog;

public class ICCActivity extends TZAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        TZLog.i("close"+getLocalClassName());
        DialogUtil.close();
        Glide.get(this).clearMemory();
        super.onDestroy();

    }
}
