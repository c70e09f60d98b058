/*
 * Searches accounts by name and returns the chosen account's user name to the screen that started
 * this one. search runs webService.queryUser on a worker thread, and handler refills userSearches,
 * the list shared with adapter. An item click sets the result and finishes, and SDXFBindFragment
 * reads the "userName" extra to fill its name field.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SDXFUserSearchAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.SDXFWebService;
import com.taltator.mqedt.model.SDXFUserSearch;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class SDXFUserSearchActivity extends ICCActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int HANDLE_SEARCH = 1;

    private SDXFWebService webService;
    private List<SDXFUserSearch> userSearches;
    private SDXFUserSearchAdapter adapter;

    private EditText etName;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on msg.arg1, not msg.what, so only a reply carrying HANDLE_SEARCH in arg1
            // is handled.
            switch (msg.arg1) {
                case HANDLE_SEARCH: {
                    List<Element> nodes = (List<Element>) msg.obj;
                    // Cleared first so each search replaces the previous results; an empty reply
                    // shows the toast and leaves an empty list.
                    userSearches.clear();
                    if (nodes.size() == 0) {
                        TZToastTool.essential("没有该账号！请核对后再搜索");
                    }
                    for (Element elm : nodes) {
                        userSearches.add(new SDXFUserSearch(elm));
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdxf_search_user);
        init();
    }

    private void init() {
        userSearches = new ArrayList<>();
        etName = (EditText) findViewById(R.id.etName);
        ListView lvName = (ListView) findViewById(R.id.lvName);
        TextView tvSearch = (TextView) findViewById(R.id.btnSearch);
        tvSearch.setOnClickListener(this);
        webService = new SDXFWebService(handler);
        adapter = new SDXFUserSearchAdapter(this, userSearches);
        lvName.setAdapter(adapter);
        lvName.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                search();
                break;
            case R.id.tvLeft: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    private void search() {
        final String name = etName.getText().toString();
        // Names shorter than two characters are rejected without a request; for example, "a" shows
        // the toast, while "ab" starts a search.
        if (name.length() < 2) {
            TZToastTool.essential("请至少输入2个字");
        } else {
            new Thread() {
                @Override
                public void run() {
                    webService.queryUser(name);
                }
            }.start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Reads the row's item from the adapter, so the name matches what the list shows at that
        // position.
        intent.putExtra("userName", ((SDXFUserSearch) parent.getAdapter().getItem(position)).getUsername());
        // Result code 100 rather than RESULT_OK; SDXFBindFragment checks only the request code and
        // whether data is null, so it accepts this.
        setResult(100, intent);
        finish();
    }
}
