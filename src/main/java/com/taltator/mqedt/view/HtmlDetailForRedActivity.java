/*
 * Reuses the parent's web page screen but always hides its title bar. It sends a broadcast asking
 * for the location service when LocService reports it is not working, and sets the WebView to
 * no-cache again after the parent has already started loading.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.LocService;

public class HtmlDetailForRedActivity extends HtmlDetailActivity {

    private RelativeLayout rlTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle();

        if (!LocService.isServiceWork()) {
            Intent startLocIntent = new Intent();
            startLocIntent.setAction("BIND_START_LOC_SERVICE");
            getApplication().sendBroadcast(startLocIntent);
        }

        getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void setTitle(){
        rlTitle = (RelativeLayout) findViewById(R.id.indCaseTop);
        rlTitle.setVisibility(View.GONE);
    }
}
