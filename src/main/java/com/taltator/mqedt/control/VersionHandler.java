/*
 * Turns a version-check reply into an update prompt. For arg1 = 1 it builds an AppVersion from the
 * JSON, and unless UpdateConfig reports that code and name as canceled, it shows an UpdateDialog
 * when the server's version name differs from the installed one, or a toast when they match. Other
 * arg1 values are ignored.
 */
package com.taltator.mqedt.control;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.model.AppVersion;
import com.taltator.mqedt.util.PhoneTools;
import com.taltator.mqedt.util.UpdateConfig;
import com.taltator.mqedt.widget.UpdateDialog;
import com.zennera.android.api.log.TZToastTool;

import org.json.JSONObject;

public  class VersionHandler extends Handler {
    /**
     * Held for its FragmentManager, through which the dialog is shown.
     */
    private Activity activity;

    public  VersionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                JSONObject jsonObject = (JSONObject) msg.obj;
                AppVersion appVersion = new AppVersion(jsonObject);
                PhoneTools phoneTools = new PhoneTools();
                int versionCode = PhoneTools.getVersionCode();
                String versionName = phoneTools.getVersionName();
                System.err.println("now:" + versionCode + "," + versionName);
                System.err.println("new:" + appVersion.getVersionCode() + "," + appVersion.getVersionName());

                UpdateConfig updateConfig = new UpdateConfig();
                if (!updateConfig.isCanceled(appVersion.getVersionCode(), appVersion.getVersionName())) {
                    // Only version names are compared, as exact strings; any difference, e.g.
                    // installed 1.2.0 against server 1.1.9, opens the dialog.
                    if (!versionName.equals(appVersion.getVersionName())) {
                        FragmentManager fm = activity.getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();

                        UpdateDialog fragment = new UpdateDialog();
                        if (fragment != null) {
                            ft.remove(fragment);
                        }

                        Bundle bundle = new Bundle();
                        // AppVersion is handed over as a Serializable argument under the key
                        // version.
                        bundle.putSerializable("version", appVersion);

                        fragment.setArguments(bundle);

                        try {
                            // An exception from show is printed and the prompt is dropped.
                            fragment.show(fm, "updateDialog");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        TZToastTool.essential("已为最新版本无需更新");
                    }
                }
        }
    }
}
