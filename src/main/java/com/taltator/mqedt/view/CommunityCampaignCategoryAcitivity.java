/*
 * Lets the user tick one or more community activity categories from a string-array resource and
 * returns them to the caller. initList builds one CommunityCampaignCategory per resource entry and
 * marks those named in the incoming comma-separated "category" extra. The submit button reads the
 * isSelected flags from the same list the adapter shows. It returns the ticked names, joined by
 * commas, under "categories" with RESULT_OK, or shows a toast if none are ticked.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CommunityCampaignCategoryAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.model.CommunityCampaignCategory;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityCampaignCategoryAcitivity extends ICCActivity {
    private ListView lvEventMethod;
    private TextView btSubmit;

    private CommunityCampaignCategoryAdapter cacAdapter;

    /**
     * Category names in resource order; each entry's index becomes its category ID.
     */
    private String[] categories;

    private List<CommunityCampaignCategory> cccs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_activities_category);
        init();
    }

    private void init() {
        lvEventMethod = (ListView) findViewById(R.id.lvEventMethod);
        btSubmit = (TextView) findViewById(R.id.btnSubmit);

        categories = getResources().getStringArray(R.array.community_activites_categories);
        cccs = new ArrayList<>();

        initTitle();
        initList();
        cacAdapter = new CommunityCampaignCategoryAdapter(this, cccs);
        lvEventMethod.setAdapter(cacAdapter);

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds "name," for each ticked entry and then drops the trailing comma: ticking
                // A and C gives "A,C," and then "A,C".
                String categories = "";

                for (int i = 0; i < cccs.size(); i++) {
                    if (cccs.get(i).isSelected()) {
                        categories += cccs.get(i).getCategoryName() + ",";
                    }
                }

                if (categories.length() > 0) {
                    categories = categories.substring(0, categories.length() - 1);
                    // The launching intent is reused as the result, so any incoming "category"
                    // extra travels back alongside "categories".
                    Intent intent = getIntent();
                    intent.putExtra("categories", categories);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    TZToastTool.essential("请选择活动类别");
                }
                // After a successful pick the activity is already finishing; otherwise this
                // redraws the list after the toast.
                cacAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initList() {
        String category = getIntent().getStringExtra("category");
        List<String> selects = new ArrayList<String>();

        // "A,B" splits into [A, B] and "A" becomes [A]; a null or empty extra leaves nothing
        // preselected.
        if (category != null && !category.equals("")) {
            if (category.contains(",")) {
                selects = Arrays.asList(category.split(","));
            }else{
                selects.add(category);
            }
        }

        for (int i = 0; i < categories.length; i++) {
            CommunityCampaignCategory ca = new CommunityCampaignCategory();
            ca.setCategoryID(i);
            ca.setCategoryName(categories[i]);

            // Matching is exact by name, so incoming names that are not in the resource array are
            // dropped.
            if (selects.contains(categories[i])) {
                ca.setIsSelected(true);
            }else{
                ca.setIsSelected(false);
            }
            cccs.add(ca);
        }
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);

        tvTitle.setText("社区活动");
        tvList.setVisibility(View.INVISIBLE);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
