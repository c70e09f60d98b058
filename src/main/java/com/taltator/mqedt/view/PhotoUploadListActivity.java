/*
 * Shrinks each photo path passed in the intent and queues its upload on a single-thread executor,
 * then shows progress as replies arrive and closes once the reply count reaches the photo count.
 * init first builds the handler, because both web services are constructed with it, then reads the
 * intent. It picks the circle-activity upload when actID is nonzero, or else the task upload when
 * taskID is nonzero. Each reply to the handler calls refresh, which advances the shared index. The
 * screen finishes when index reaches max.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.SGZFWebService;
import com.taltator.mqedt.model.PhotoUpload;
import com.taltator.mqedt.util.PhotoTools;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PhotoUploadListActivity extends ICCActivity {
    /**
     * Handler定义
     */
    public static final int HANDLE_UPLOAD = 0;

    //----------------------------------------声明区 START----------------------------------------//

    //工具------------------
    private PhotoTools pt = new PhotoTools();
    /**
     * Created in initHandler before the web services receive it, so initHandler must run before
     * they are constructed.
     */
    private Handler handler;
    /**
     * A single worker thread sends the uploads one after another, in the order they were
     * submitted.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    //控件------------------
    private ProgressBar pbUpload;

    //参数------------------
    private List<String> photos;
    private int actID;
    private int taskID;
    /**
     * index counts replies handled so far, and max is the number of photos; refresh compares the
     * two.
     */
    private int index = 0;
    private int max = 0;

//----------------------------------------声明区 END----------------------------------------//

    //----------------------------------------Activity生命周期 START----------------------------------------//


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_photo_upload);
        this.setFinishOnTouchOutside(false);
        this.init();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //----------------------------------------Activity生命周期 END----------------------------------------//


    //----------------------------------------界面初始化 START----------------------------------------//

    private void init() {

        // Order matters: the handler must exist before the services are built, and the intent must
        // be read before actID, taskID and photos are used.
        this.initHandler();

        this.initIntent();

        final CircleWebService webService = new CircleWebService(handler);
        final SGZFWebService sgzfWebService = new SGZFWebService(handler);

        pbUpload = (ProgressBar) this.findViewById(R.id.pbUpload);

        // With no photos, max is 0 and no upload is queued, so no reply ever calls refresh.
        max = (photos == null) ? 0 : photos.size();
        pbUpload.setMax(max);

        List<PhotoUpload> photoUploads = new ArrayList<PhotoUpload>();
        if (photos != null) {

            // A photo goes to the circle activity (actID) or else to the material task (taskID).
            if (actID != 0) {
                for (int i = 0; i < photos.size(); i++) {

                    final File file = new File(photos.get(i));
                    Bitmap bitmap = pt.getBitmapFromPath(file.getAbsolutePath());
                    // Decoding, thumbnailing and saving run on the main thread during onCreate;
                    // only the network calls go to the executor. The saved copy, not the original
                    // file, is what gets uploaded.
                    bitmap = pt.createThumbnail(bitmap, 800, 600, false, false, false);
                    File fileImage = pt.saveBitmap(bitmap, file.getName());

                    photoUploads.add(new PhotoUpload(file.getName(), fileImage.getAbsoluteFile(), 0));

                    // The loop position is captured per task so each upload reports its own
                    // position; this local shadows the index field.
                    final int index = i;
                    final File fileImage1 = fileImage;
                    pool.submit(new Runnable() {

                        @Override
                        public void run() {
                            webService.uploadPhoto(actID, fileImage1.getAbsolutePath(), index);
                        }
                    });
                }
            } else if (taskID != 0) {
                for (int i = 0; i < photos.size(); i++) {
                    final File file = new File(photos.get(i));
                    Bitmap bitmap = pt.getBitmapFromPath(file.getAbsolutePath());
                    bitmap = pt.createThumbnail(bitmap, 800, 600, false, false, false);
                    File fileImage = pt.saveBitmap(bitmap, file.getName());

                    photoUploads.add(new PhotoUpload(file.getName(), fileImage.getAbsoluteFile(), 0));

                    final File fileImage1 = fileImage;
                    pool.submit(new Runnable() {

                        @Override
                        public void run() {
                            // Task uploads pass no position, unlike the activity branch.
                            sgzfWebService.submitPhotos(taskID, fileImage1.getAbsolutePath());
                        }
                    });
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initIntent() {
        Intent i = getIntent();
        actID = i.getIntExtra("actID", 0);
        taskID = i.getIntExtra("taskID", 0);
        // The "photos" extra must be present in the extras bundle, and it is cast without a check
        // to a list of file paths.
        photos = (List<String>) i.getExtras().getSerializable("photos");
    }

    /**
     * 分析结果
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PhotoUploadListActivity.HANDLE_UPLOAD: //上传图片
                        // refresh runs before the reply is parsed, so a malformed reply still
                        // advances the progress and can finish the screen.
                        PhotoUploadListActivity.this.refresh();
                        try {
                            JSONObject jo = (JSONObject) msg.obj;
                            // getInt throws when "Status" is missing; the catch below only prints
                            // the stack trace.
                            int uResult = jo.getInt("Status");
                            if (uResult == 1) {
                                int currentNumber = msg.arg1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // For what 1 (and -1, a failed call) every reply advances the progress, so the
                    // screen finishes; a photo not taken is told.
                    case -1:
                    case 1: //上传图片
                        PhotoUploadListActivity.this.refresh();
                        // optInt returns 0 when "Status" is missing, so a reply without it counts
                        // as a failure.
                        if (msg.obj == null || ((JSONObject) msg.obj).optInt("Status") != 1) {
                            TZToastTool.essential("照片上传失败");
                        }
                        break;

                }
            }
        };
    }

    /**
     * 刷新界面
     */
    private void refresh() {
        // Pre-increment: with 3 photos, the first reply sets progress to 1 and the third makes
        // index 3, which is at least max, so the screen finishes.
        pbUpload.setProgress(++index);
        if (index >= max) {
            finish();
        }
    }

//----------------------------------------界面初始化 END----------------------------------------//

}
