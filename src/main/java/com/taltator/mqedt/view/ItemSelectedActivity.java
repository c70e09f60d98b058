/*
 * Shows a list of ArrayAdapterItem entries passed in by Intent, with both side buttons hidden.
 * ItemSelectedAdapter receives the list along with the target class and index from the extras. The
 * KEY_ constants name those extras for callers, and backClose decides whether the back key may
 * close the screen.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.ItemSelectedAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.model.ArrayAdapterItem;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectedActivity extends ICCActivity {
    public static final String KEY_ITEM = "item";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_TO_CLASS = "toClass";
    public static final String KEY_INDEX = "index";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BACK_CLOSE = "backClose";

    private List<ArrayAdapterItem> items = new ArrayList<>();
    private Class<?> toClass;
    private int index;
    private boolean backClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_item_selected);

        init();
    }

    private void init(){
        initIntent();

        ListView lvSelected = (ListView) findViewById(R.id.lvSelected);
        TextView tvBack = (TextView)findViewById(R.id.tvLeft);
        TextView tvList = (TextView)findViewById(R.id.tvRight);

        ItemSelectedAdapter iSAdapter = new ItemSelectedAdapter(this, toClass, items, index);
        lvSelected.setAdapter(iSAdapter);

        tvBack.setVisibility(View.INVISIBLE);
        tvList.setVisibility(View.INVISIBLE);
    }

    private void initIntent(){
        Intent intent = this.getIntent();

        // Unchecked cast of the serialized list; when the extra is absent the field list stays
        // empty rather than null.
        List<ArrayAdapterItem> items = (List<ArrayAdapterItem>) intent.getSerializableExtra(KEY_ITEMS);
        if(items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        toClass = (Class<?>) intent.getSerializableExtra(KEY_TO_CLASS);
        // Index defaults to 0 when the caller passes none.
        index = intent.getIntExtra(KEY_INDEX, 0);

        String title = intent.getStringExtra(KEY_TITLE);
        // Defaults to true, so back closes the screen unless the caller passes false.
        backClose = intent.getBooleanExtra(KEY_BACK_CLOSE, true);

        TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
        if(title != null) {
            tvTitle.setText(title);
        } else {
            // Fallback title used when the caller passes none.
            tvTitle.setText("社工爆料");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With backClose false the back key is consumed and ignored; every other case goes to
        // ICCActivity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!backClose)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
