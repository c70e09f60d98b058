/*
 * Lists property cases page by page from the GetPropertyFile web method, filtered by the current
 * user, region and the case type passed in the intent. init must configure the endpoint before
 * super.onCreate runs, and setup then sets the query values and the adapter before the first
 * onRefresh loads data.
 */
package com.taltator.mqedt.nhwy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.NHWYFileListAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.view.TZCommonListActivity;

import org.json.JSONObject;

public class NHWYFileListActivity extends TZCommonListActivity<NHWYFile> {
    NHWYFileListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is configured here, before its onCreate, so the URL and method names are
        // already set when it sets itself up.
        init();
        super.onCreate(savedInstanceState);
        setup();
        onRefresh();
    }

    protected void init() {

        String URL = WebService.getWebServiceUrl() + "Property.asmx";
        // The arguments name the namespace, the method, the paging parameters, the JSON array key
        // and the page size 10000, as the base list activity expects them.
        super.init(URL, "http://tempuri.org/", "GetPropertyFile", "SkipNumber", "TakeNumber",
                "PropertyFiles", 10000, true);
    }

    private void setup() {
        Intent intent = this.getIntent();

        ArrayMap<String, Object> map = new ArrayMap<>();

        String typeStr = intent.getStringExtra("typeStr");
        setTitle(typeStr, "返回", null);

        // A missing extra falls back to type 0.
        int type = intent.getIntExtra("type", 0);
        int userID = Launcher.getNowUser().getUserID();
        int rID = Launcher.getNowUser().getRegion().getRegionID();
        map.put("UserID", userID);
        map.put("RegionID", rID);
        map.put("FileType", type);

        setWebServicePropertys(map);

        mAdapter = new NHWYFileListAdapter(this, listData, R.layout.activity_nhwy_file_list_item);
        this.setAdapter(mAdapter);
    }

    @Override
    protected NHWYFile json2Obj(JSONObject json) {
        return new NHWYFile(json);
    }


    @Override
    protected void clickLeft() {
        super.clickLeft();

    }
}
