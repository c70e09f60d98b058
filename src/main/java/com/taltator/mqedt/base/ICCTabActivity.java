/*
 * TabActivity base that only logs "open" or "close" with the local class name around the parent
 * onCreate and onDestroy.
 */
package com.taltator.mqedt.base;

import android.app.TabActivity;
import android.os.Bundle;

import com.zennera.android.api.log.TZLog;

public class ICCTabActivity extends TabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TZLog.i("open"+getLocalClassName());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        TZLog.i("close"+getLocalClassName());
        super.onDestroy();
    }
}
