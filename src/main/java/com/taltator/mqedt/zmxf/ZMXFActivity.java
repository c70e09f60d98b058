/*
 * Drives a section home screen with four icon shortcuts and two task lists, recent (type 1) and
 * hot (type 3), filled from a web service. init runs initView first because it creates the lists,
 * the adapters and the ZMXFWebService bound to the handler, which initDrawable and initData then
 * use. getActivityList asks for both lists on a worker thread. The handler reacts to OK messages
 * whose arg1 names the list and whose obj is a JSONObject, and getList parses its "SimpleTasks"
 * array into LoveTask rows. Rows pick a view type by photo count, and tapping a row opens the
 * detail screen for that task.
 */
package com.taltator.mqedt.zmxf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.LoveTask;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.UnitConverter;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZMXFActivity extends ICCActivity implements View.OnClickListener {

    /**
     * View type values must stay within 0 to 3, because getViewTypeCount returns 4 and adapter
     * view types have to lie below that count.
     */
    private static final int TYPE_WITHOUT_PHOTO = 0;
    private static final int TYPE_WITH_PHOTO_ONE = 1;
    private static final int TYPE_WITH_PHOTO_TWO = 2;
    private static final int TYPE_WITH_PHOTO_THREE = 3;
    /**
     * Number of tasks requested for each list on the first load, which starts at skip 0.
     */
    private static final int TAKE_NUM = 3;


    private TextView tvGYZC, tvWXY, tvXFYG, tvZMSC;
    private List<LoveTask> recentTasks, hotTasks;
    private TZCommonAdapter<LoveTask> recentAdapter, hotAdapter;
    /**
     * Each id is sent with its request and compared with msg.arg1 in getList; any arg1 other than
     * recentTypeID goes to the hot list.
     */
    private final static int recentTypeID = 1;
    private final static int hotTypeID = 3;

    private ZMXFWebService zmxfWebService;

    /**
     * Only OK is handled by the handler; ERR and any other what code are ignored.
     */
    public static final int OK = 1;
    public static final int ERR = -1;

    /**
     * Without a Looper argument, the Handler binds to the thread that builds the activity, the
     * main thread, so getList and the adapter refreshes run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OK:
                    getList(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmxf);
        init();
    }

    private void init() {
        initTitle();
        initView();
        initDrawable();
        initData();
    }


    private void initData() {
        getActivityList(TAKE_NUM, 0);
    }

    /**
     * Both requests run one after the other on the same worker. Replies are routed by arg1, not by
     * the order they arrive in.
     */
    private void getActivityList(final int takeNumber, final int skipNumber) {
        ThreadTool.execute(new Runnable() {
            @Override
            public void run() {
                zmxfWebService.getActivityRecommend(recentTypeID, takeNumber, skipNumber);
                zmxfWebService.getActivityRecommend(hotTypeID, takeNumber, skipNumber);
            }
        });
    }

    private void initView() {
        recentTasks = new ArrayList<>();
        hotTasks = new ArrayList<>();
        // Each adapter keeps the very list object that getList appends to, so these lists must not
        // be replaced by new instances.
        recentAdapter = setNewAdapter(recentTasks);
        hotAdapter = setNewAdapter(hotTasks);
        zmxfWebService = new ZMXFWebService(handler);
        tvGYZC = (TextView) findViewById(R.id.tvGYZC);
        tvWXY = (TextView) findViewById(R.id.tvWXY);
        tvXFYG = (TextView) findViewById(R.id.tvXFYG);
        tvZMSC = (TextView) findViewById(R.id.tvZMSC);
        ListView lvRecentActivity = (ListView) findViewById(R.id.lvRecentActivity);
        ListView lvHotActivity = (ListView) findViewById(R.id.lvHotActivity);
        lvRecentActivity.setAdapter(recentAdapter);
        lvHotActivity.setAdapter(hotAdapter);

        tvGYZC.setOnClickListener(this);
        tvWXY.setOnClickListener(this);
        tvXFYG.setOnClickListener(this);
        tvZMSC.setOnClickListener(this);
    }

    private void initDrawable() {
        setDrawable(tvGYZC, ResourcesCompat.getDrawable(this.getResources(), R.drawable.ico_zmxf_gyzc, null));
        setDrawable(tvWXY, ResourcesCompat.getDrawable(this.getResources(), R.drawable.ico_zmxf_wxy, null));
        setDrawable(tvXFYG, ResourcesCompat.getDrawable(this.getResources(), R.drawable.ico_zmxf_xfyg, null));
        setDrawable(tvZMSC, ResourcesCompat.getDrawable(this.getResources(), R.drawable.ico_zmxf_zmsc, null));
    }

    /**
     * Builds the adapter for either list. Every row inflates the same with-photo layout, and the
     * photo strip is hidden when a task has no photos.
     */
    private TZCommonAdapter<LoveTask> setNewAdapter(final List<LoveTask> tasks) {
        return new TZCommonAdapter<LoveTask>(this, tasks, R.layout.item_zmxf_activity_withphoto) {
            @Override
            public void convert(TZViewHolder holder, final LoveTask task, int position) {
                int type = getItemViewType(position);

                holder.setText(R.id.tvContent, task.getContent());
                // Scale types and the photo strip's visibility are reset on every bind, because a
                // recycled row may still carry the state of another task.
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoLeft);
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoMiddle);
                holder.setBackgroundScaleType(R.id.ivLoverelayPhotoRight);
                holder.setVisible(R.id.photoboxes, true);

                // Falls through on purpose: three photos also fill the middle and left slots
                switch (type) {
                    // Each photo URL is the picture base URL plus a relative path. With two paths,
                    // for example, the type is TWO: the middle slot gets index 1 and the left slot
                    // index 0, while the right slot is left as it was.
                    case TYPE_WITH_PHOTO_THREE:
                        holder.setImage(R.id.ivLoverelayPhotoRight,
                                WebService.getPicUrl() + task.getPhotoPaths().get(2));
                    case TYPE_WITH_PHOTO_TWO:
                        holder.setImage(R.id.ivLoverelayPhotoMiddle,
                                WebService.getPicUrl() + task.getPhotoPaths().get(1));
                    case TYPE_WITH_PHOTO_ONE:
                        holder.setImage(R.id.ivLoverelayPhotoLeft,
                                WebService.getPicUrl() + task.getPhotoPaths().get(0));
                        break;
                    case TYPE_WITHOUT_PHOTO:
                        holder.setVisible(R.id.photoboxes, false);
                        break;
                }

                // The listener is set again on every bind, so a recycled row opens the task it now
                // shows.
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ZMXFActivity.this, VolunteerDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail screen has to read the id with the same "taskID" key.
                        bundle.putSerializable("taskID", task.getTaskID());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getViewTypeCount() {
                return 4;
            }

            @Override
            public int getItemViewType(int position) {
                // withPhoto equal to 0 means no photos, whatever the path list holds. Otherwise
                // the path count decides: 0 gives none, 1 or 2 gives the matching type, and 3 or
                // more gives THREE, so five paths still show three photos.
                if (tasks.get(position).getWithPhoto() == 0) {
                    return TYPE_WITHOUT_PHOTO;
                } else {
                    int type = tasks.get(position).getPhotoPaths().size();
                    if (0 == type)
                        return TYPE_WITHOUT_PHOTO;
                    else if (1 == type)
                        return TYPE_WITH_PHOTO_ONE;
                    else if (2 == type)
                        return TYPE_WITH_PHOTO_TWO;
                    else
                        return TYPE_WITH_PHOTO_THREE;
                }
            }
        };
    }

    private void setDrawable(TextView textView, Drawable drawable) {
        // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set first,
        // here to a 65dp square converted to pixels; the padding of 10 is in raw pixels.
        drawable.setBounds(0, 0, UnitConverter.dip2px(65), UnitConverter.dip2px(65));
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setCompoundDrawablePadding(10);
    }

    private void initTitle() {
        TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvRight = (TextView) findViewById(R.id.tvRight);
        tvLeft.setOnClickListener(this);
        tvTitle.setText(R.string.tv_app_zmxf);
        // INVISIBLE hides the right button but, unlike GONE, keeps its space in the layout.
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // GYZC and WXY open the same activity and differ only in the taskTypeID extra, 1 or 3.
            case R.id.tvGYZC:
                Intent intent = new Intent(this, CommonwealCrowdActivity.class);
                intent.putExtra("taskTypeID", 1);
                startActivity(intent);
                break;
            case R.id.tvWXY:
                Intent wxyIntent = new Intent(this, CommonwealCrowdActivity.class);
                wxyIntent.putExtra("taskTypeID", 3);
                startActivity(wxyIntent);
                break;
            case R.id.tvXFYG:
                Intent xfygIntent = new Intent(this, XFVolunteerActivity.class);
                startActivity(xfygIntent);
                break;
            case R.id.tvZMSC:
                // ZMSC only shows a toast; no activity is started.
                TZToastTool.essential("正在努力建设中！");
                break;
            case R.id.tvLeft:
                finish();
                break;
        }
    }

    /**
     * Items are appended, never replaced, so each reply adds to what is already shown. If obj is
     * not a JSONObject the cast throws. A missing "SimpleTasks" key throws JSONException, which is
     * logged, and the list stays unchanged.
     */
    private void getList(Message msg) {
        if (msg.arg1 == recentTypeID) {
            try {
                JSONArray json = ((JSONObject) msg.obj).getJSONArray("SimpleTasks");

                for (int i = 0; i < json.length(); i++) {

                    JSONObject jsonObject = json.getJSONObject(i);
                    LoveTask loveTask = new LoveTask(jsonObject);
                    recentTasks.add(loveTask);
                }
                recentAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray json = ((JSONObject) msg.obj).getJSONArray("SimpleTasks");
                for (int i = 0; i < json.length(); i++) {

                    JSONObject jsonObject = json.getJSONObject(i);
                    LoveTask loveTask = new LoveTask(jsonObject);
                    hotTasks.add(loveTask);
                }
                hotAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
