/*
 * Base fragment activity that logs "open" plus the class name before the parent onCreate. On
 * destroy it logs "close", then clears Glide's memory cache before the parent onDestroy.
 */
package com.taltator.mqedt.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zennera.android.api.base.TZFragmentActivity;
import com.zennera.android.api.log.TZLog;

public class ICCFragmentActivity extends TZFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TZLog.i("open" + getLocalClassName());
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        TZLog.i("close" + getLocalClassName());
        Glide.get(this).clearMemory();
        super.onDestroy();

    }
}
