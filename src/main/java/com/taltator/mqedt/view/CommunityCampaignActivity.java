/*
 * Works as the form for creating a community activity, and as a read-only detail view when a
 * CommunityCampaign arrives in the "communityCampaign" extra. init finds the views, wires the
 * pickers and submit, then calls initContent, which switches to detail mode if the extra is
 * present. Category and time are chosen in child activities whose results come back through
 * onActivityResult; other request codes go to the photo box group. Submitting validates the form,
 * shows a blocking dialog and sends the campaign on a ThreadTool worker. The handler then closes
 * the dialog and, on Status 1, opens the record list and finishes.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CommunityCampaignWebService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.CommunityCampaign;
import com.taltator.mqedt.util.Utils;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加社区活动
 */

public class CommunityCampaignActivity extends ICCActivity {
    private AlertDialog alertDialog;

    /**
     * Request codes for the category and time pickers; any other code returned with RESULT_OK is
     * handed to the photo box group.
     */
    private final static int GET_CATEGORY = 21;
    private final static int GET_DATE = 22;

    private CommunityCampaignWebService webService;

    private EditText etTitle;
    private EditText etContent;
    private EditText etCategory;
    private EditText etPerson;
    private EditText etTime;
    private TextView btnSubmit;

    private TextView tvTitle;
    private TextView tvRight;

    private TZPhotoBoxGroup photoBoxGroup;

    /**
     * Filled from the photo box only at submit time.
     */
    private List<String> photoPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_activities);
        init();
    }

    /**
     * Must run after init has found the views and set the submit listener; in detail mode it
     * disables every input, hides the record button and replaces submit with a close action.
     */
    private void initContent() {
        Intent intent = getIntent();
        CommunityCampaign communityCampaign = (CommunityCampaign) intent.getSerializableExtra("communityCampaign");
        if (communityCampaign != null) {
            tvTitle.setText("活动详情");
            tvRight = (TextView) findViewById(R.id.tvRight);
            tvRight.setVisibility(View.INVISIBLE);
            etTitle.setEnabled(false);
            etContent.setEnabled(false);
            etCategory.setEnabled(false);
            etPerson.setEnabled(false);
            etTime.setEnabled(false);

            // Blank hints keep empty optional fields from showing input prompts in read-only mode.
            etPerson.setHint("");
            etTime.setHint("");

            btnSubmit.setText("返回");
            // Replaces the submit listener installed earlier in init, because initContent runs
            // after it.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            etTitle.setText(communityCampaign.getTitle());
            etContent.setText(communityCampaign.getContent());
            etCategory.setText(communityCampaign.getType());
            etPerson.setText(communityCampaign.getPerson());
            etTime.setText(communityCampaign.getTimeStr());

            //加载图片
            if (communityCampaign.getPhotoPaths().size() > 0) {
                String root = WebService.getPicUrl();
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < communityCampaign.getPhotoPaths().size(); i++) {
                    urls.add(root + communityCampaign.getPhotoPaths().get(i));
                }
                photoBoxGroup.setPhotosByURL(urls);
            }
            // Photos are made read-only whenever a campaign is shown, even one with no photos.
            photoBoxGroup.onlyRead();
        }
    }

    /**
     * initTitle must run first because initContent uses tvTitle and tvRight; initContent runs last
     * so its listener overrides the submit one.
     */
    private void init() {
        initTitle();

        photoBoxGroup = (TZPhotoBoxGroup) findViewById(R.id.pbg);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        etCategory = (EditText) findViewById(R.id.etCategory);
        etPerson = (EditText) findViewById(R.id.etPerson);
        etTime = (EditText) findViewById(R.id.etTime);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);

        selectCategory();
        selectTime();
        // The reply to a submit arrives in this screen's handler.
        webService = new CommunityCampaignWebService(handler);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEvent();
            }
        });

        initContent();

    }

    private void submitEvent() {
        if (isEnable()) {
            String title = etTitle.getText().toString();
            String content = etContent.getText().toString();
            String category = etCategory.getText().toString();
            String person = etPerson.getText().toString();
            String time = etTime.getText().toString();

            //获取图片集合
            photoPaths = photoBoxGroup.getPaths();
            // The dialog cannot be cancelled, so it stays up until handleMessage closes it.
            showDialog();
            final CommunityCampaign comActivity = new CommunityCampaign(title, content, category, person,
                    time, photoPaths);

            // The network call runs off the main thread; its result returns only through the
            // handler.
            ThreadTool.execute(new Runnable() {
                @Override
                public void run() {
                    //提交活动
                    webService.submitCommunityCampaign(comActivity);
                }
            });
        }
    }

    /**
     * Checks run in order and only the first missing field is reported; person and time are
     * optional.
     */
    private boolean isEnable() {
        boolean enable = false;
        if (Utils.isNull(etTitle)) {
            showToast("请输入标题");
        } else if (Utils.isNull(etContent)) {
            showToast("请输入内容");
        } else if (Utils.isNull(etCategory)) {
            showToast("请选择类别");
        } else {
            enable = true;
        }
        return enable;
    }

    public void showToast(String info) {
        TZToastTool.essential(info);
    }

    private void selectTime() {
        etTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommunityCampaignActivity.this, DateTimePickerActivity.class);
                startActivityForResult(intent, GET_DATE);
            }
        });
    }

    private void selectCategory() {
        etCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current text is passed on so the picker can preselect it; an empty field
                // passes no extra.
                final Intent intent = new Intent(CommunityCampaignActivity.this, CommunityCampaignCategoryAcitivity.class);
                String category = etCategory.getText().toString();
                if (!category.equals("")) {
                    intent.putExtra("category", category);
                }
                startActivityForResult(intent, GET_CATEGORY);
            }
        });
    }

    private void initTitle() {
        TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);

        tvTitle.setText("社区活动");
        tvRight.setText("活动记录");

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommunityCampaignActivity.this, CommunityCampaignListActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is only read when the child reported
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_CATEGORY:
                    // Comma-joined category names, under the key the category picker sets.
                    String category = data.getStringExtra("categories");
                    etCategory.setText(category);
                    break;

                case GET_DATE:
                    String date = data.getStringExtra("SDateTime");
                    etTime.setText(date);
                    break;

                default:
                    // Request codes other than the two picker codes are assumed to belong to the
                    // photo box group's own picker.
                    photoBoxGroup.onActivityResult(this, requestCode, resultCode, data);
                    break;
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closed first on every reply, including errors.
            closeDialog();

            String info = "";
            switch (msg.arg1) {
                case 0:
                    info = "服务器异常！\n请稍后重新尝试";
                    break;

                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    try {
                        // Only Status 1 counts as success; any other value shows the failure
                        // toast.
                        int status =  json.getInt("Status");

                        if (1 == status) {
                            // The form finishes after opening the list, so going back from the
                            // list does not return to the submitted form.
                            Intent intent = new Intent(CommunityCampaignActivity.this, CommunityCampaignListActivity.class);
                            startActivity(intent);
                            finish();
                            info = "您的活动已创建成功！";
                        }else{
                            info = "您的活动创建失败，请稍后尝试";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    info = "网络异常！\n请稍后重新尝试";
                    break;
            }

            if (!info.equals("")) {
                TZToastTool.essential(info);
            }
        }
    };

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("社区活动提交中...请耐心等待");
        builder.setCancelable(false);
        // Each call builds a new dialog and keeps only the latest in the field, which closeDialog
        // dismisses.
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void closeDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
