/*
 * Collects a new repair case from a form and submits it to the server. Component types, and the
 * repair types of a chosen component, are fetched on background threads through NHWYWebService;
 * the handler receives the replies on the UI thread and fills the parents and items lists, while
 * communities come from the local database. Each picker field opens ItemSelectedActivity, and
 * onActivityResult stores the returned IDs and picked photos. submitEvent validates the fields,
 * packs them into an NHWYFile and posts it, with a blocking dialog that the handler closes when
 * any reply arrives.
 */
package com.taltator.mqedt.nhwy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CameraListener2;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.EventType;
import com.taltator.mqedt.model.PhotoBox;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.Utils;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.view.ItemSelectedActivity;
import com.taltator.mqedt.widget.NoSignLineEditText;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Page for creating a new repair case file.
 */
public class NHWYCreateFileActivity extends ICCActivity implements View.OnClickListener {
    /**
     * Static so that the static closeDialog can reach it; onDestroy dismisses it and then sets it
     * to null.
     */
    private static AlertDialog alertDialog;

    XUtilDB helper;
    /**
     * Each background request replaces this with a new instance, and every instance is built with
     * the same handler.
     */
    private NHWYWebService webService;//get and submit data

    TextView btnSubmit;
    /**
     * Photo slots in index order; onImagePicked picks a box by this index, and submitEvent reads
     * the paths in this order.
     */
    private List<PhotoBox> photoBoxs = new ArrayList<>();
    ImageView ivPhoto1, ivPhoto2, ivDel1, ivDel2;
    PhotoBox pb1, pb2;

    /**
     * Component types from the server; an empty list is the cue for the comType click to request
     * them again.
     */
    private List<ArrayAdapterItem> parents = new ArrayList<>();
    /**
     * Communities for the saved street, filled once by initData from the local database.
     */
    private List<ArrayAdapterItem> regions = new ArrayList<>();
    /**
     * Repair types of the component in cID; cleared whenever a new component is chosen so that
     * getRtype fetches again.
     */
    private List<ArrayAdapterItem> items = new ArrayList<>();


    private NoSignLineEditText comType, etRepair, etCommunity, etAddress, etEventContent;
    /**
     * IDs picked for repair type, region and component; onActivityResult always sets comID and cID
     * together, and cID is the component whose repair types are requested.
     */
    private int repID, regID, comID, cID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the component-type fetch before the layout is set; the reply only refills the
        // parents list, so it needs no views.
        getComponentsList();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estate_event_detail);

        init();
    }

    /**
     * common initialization method <br>
     */
    public void init() {
        initTitle();
        initData();
        comType = (NoSignLineEditText) findViewById(R.id.comType);
        etRepair = (NoSignLineEditText) findViewById(R.id.etRepair);
        etCommunity = (NoSignLineEditText) findViewById(R.id.etCommunity);
        etAddress = (NoSignLineEditText) findViewById(R.id.etEventAdress);
        etEventContent = (NoSignLineEditText) findViewById(R.id.etEventContent);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        ivPhoto1 = (ImageView) findViewById(R.id.ivPhoto1);
        ivPhoto2 = (ImageView) findViewById(R.id.ivPhoto2);
        ivDel1 = (ImageView) findViewById(R.id.ivDel1);
        ivDel2 = (ImageView) findViewById(R.id.ivDel2);
        pb1 = new PhotoBox(this, ivPhoto1, ivDel1);
        pb2 = new PhotoBox(this, ivPhoto2, ivDel2);
        ivPhoto1.setOnClickListener(new CameraListener2(this, 0, pb1));
        ivPhoto2.setOnClickListener(new CameraListener2(this, 1, pb2));
        photoBoxs.add(pb1);
        photoBoxs.add(pb2);
        // Only the first photo slot is enabled at start; onImagePicked enables the second once a
        // first photo is picked.
        pb1.allow();
        btnSubmit.setOnClickListener(this);
        comType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any repair type already chosen belonged to the previous component, so it is
                // blanked unless it still shows the placeholder; isEnable treats the blank text as
                // unselected.
                if (!etRepair.getText().toString().equals("报修类型（必选）")) {
                    etRepair.setText("");
                }
                // An empty list means the startup fetch has not returned or has failed, so a new
                // request is sent and the user is asked to wait instead of being shown an empty
                // picker.
                if (parents.size() == 0) {
                    //if the list is empty, fetch data
                    parents.clear();
                    getComponentsList();
                    TZToastTool.essential("努力获取数据中......");
                } else {
                    Intent intent = new Intent(NHWYCreateFileActivity.this, ItemSelectedActivity.class);
                    intent.putExtra("title", "部件类型");
                    intent.putExtra("toClass", NHWYCreateFileActivity.class);
                    intent.putExtra("index", 0);
                    // The index tells the picker which field it serves; its answer comes back
                    // under request code 100.
                    intent.putExtra("items", (Serializable) parents);
                    startActivityForResult(intent, 100);
                }
            }
        });
        etRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repair types depend on the component, so this field is made unclickable while no
                // component is picked; onActivityResult makes it clickable again.
                if (comType.getText().toString().equals("部件类型（必选）")) {
                    etRepair.setClickable(false);
                    showToast("请先选择部件类型");
                } else if (items.size() == 0) {
                    //if the list is empty, fetch data
                    items.clear();
                    // Fetches repair types for the component in cID, the one picked last.
                    getRtype();
                    TZToastTool.essential("努力获取数据中......");
                } else {
                    Intent intent = new Intent(NHWYCreateFileActivity.this, ItemSelectedActivity.class);
                    intent.putExtra("title", "报修类型");
                    intent.putExtra("toClass", NHWYCreateFileActivity.class);
                    intent.putExtra("index", 1);
                    intent.putExtra("items", (Serializable) items);
                    startActivityForResult(intent, 101);
                }
            }
        });
        etCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NHWYCreateFileActivity.this, ItemSelectedActivity.class);
                intent.putExtra("title", "所在社区");
                intent.putExtra("toClass", NHWYCreateFileActivity.class);
                intent.putExtra("index", 2);
                // Regions come from the local database, so there is no fetch fallback here; an
                // empty list opens an empty picker.
                intent.putExtra("items", (Serializable) regions);
                startActivityForResult(intent, 102);
            }
        });
    }


    /**
     * get data from server<br>
     */
    private void getComponentsList() {
        // Skips the request once the list holds data; the network call runs on its own thread, and
        // its reply is handled on the UI thread through the handler.
        if (parents.size() == 0) {
            //from server
            new Thread() {
                public void run() {
                    webService = new NHWYWebService(handler);
                    webService.getComponentType(1);
                }
            }.start();
        }
    }

    /**
     * set Title<br>
     */
    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);

        tvTitle.setText(R.string.tv_estate_create_event_title);
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setOnClickListener(this);
    }

    /**
     * load regions from the local database <br>
     */
    private void initData() {
        helper = XUtilDB.getInstance();
        // Only the regions of the street ID loaded from SaveStreetID are offered, each wrapped as
        // an ArrayAdapterItem for the picker.
        List<Region> dbRegions = helper.getRegions(SaveStreetID.getInstence().loadStreetID());
        for (Region region : dbRegions) {
            regions.add(new ArrayAdapterItem(region));
        }

    }

    /**
     * Does nothing while items holds data, so callers clear items before the component changes.
     */
    private void getRtype() {
        if (items.size() == 0) {
            //from server
            new Thread() {
                public void run() {
                    webService = new NHWYWebService(handler);
                    webService.getReqType(cID, 2);
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera result is ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                //component type selected
                ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
                // Clears the old repair types so that getRtype's guard lets a fetch for the new
                // component through.
                items.clear();
                comID = item.getIntID();
                cID = item.getIntID();
                comType.setText(item.getVal());
                etRepair.setClickable(true);
                getRtype();
            }
            if (requestCode == 101)//repair type selected
            {
                ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
                repID = item.getIntID();
                etRepair.setText(item.getVal());
            }
            if (requestCode == 102) {
                ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
                regID = item.getIntID();
                etCommunity.setText(item.getVal());
            }
            // Photo results are handled here too; EasyImage is handed every OK result after the
            // picker checks above.
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    //types of 10 and above map back to the photo box index
                    if (type >= 10) type -= 10;
                    photoBoxs.get(type).addPhoto(imageFile);
                    // A photo in the first slot enables the second slot unless it already reports
                    // isBrowse.
                    if (type == 0 && !photoBoxs.get(1).isBrowse())
                        photoBoxs.get(1).allow();
                }
            });
        }
    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem; it returns true only
     * when component, repair type, community and address are filled, and the event content may
     * stay empty.
     */
    private boolean isEnable() {
        String com = comType.getText().toString();
        String rep = etRepair.getText().toString();
        String comm = etCommunity.getText().toString();
        boolean enable = false;
        if (com.equals("部件类型（必选）")) {
            showToast("请选择部件类型");
        } else if (rep.equals("") || rep.equals("报修类型（必选）")) {
            showToast("请选择报修类型");
        } else if (comm.equals("所在社区（必选）")) {
            showToast("请选择所在社区");
        } else if (Utils.isNull(etAddress)) {
            showToast("请填写详细户址");
        } else enable = true;
        return enable;
    }

    private void submitEvent() {
        if (isEnable()) {
            // The current user's ID is passed as the first constructor argument, which fills the
            // file's id field.
            int userID = Launcher.getNowUser().getUserID();
            String address = etAddress.getText().toString();
            String content = etEventContent.getText().toString();
            List<String> photoPaths = new ArrayList<>();
            // One entry per photo box in order, including a box that holds no photo.
            for (PhotoBox pb : photoBoxs) photoPaths.add(pb.getImageFilePath());
            //show dialog
            showDialog();
            //build the file to submit
            final NHWYFile file = new NHWYFile(userID, repID, regID, address, comID, content, photoPaths);
            new Thread() {
                public void run() {
                    webService = new NHWYWebService(handler);
                    webService.submitFile(file, 3);
                }
            }.start();
        }
    }


    //handles web service results on the UI thread
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //close dialog
            if (alertDialog != null) {
                closeDialog();
            }
            String info = "";
            // arg1 1 marks a reply to parse, 0 a server error, and any other value a network
            // error; within case 1, msg.what selects which kind of reply is parsed.
            switch (msg.arg1) {
                case 1:
                    //get data
                    try {
                        if (msg.what == 1) {
                            JSONArray body = (JSONArray) msg.obj;
                            // The list is rebuilt from scratch, so repeated replies do not
                            // duplicate entries; each row becomes an EventType with its
                            // ComponentID and a parent value of 1000.
                            parents.clear();
                            for (int i = 0; i < body.length(); i++) {
                                JSONObject obj = body.getJSONObject(i);
                                String name = obj.getString("ComponentsName");
                                // This local cID holds the row's component ID and hides the field
                                // only inside this loop.
                                int cID = obj.getInt("ComponentID");
                                EventType et = new EventType(cID, 1000, name);
                                ArrayAdapterItem item = new ArrayAdapterItem(et);
                                parents.add(item);
                            }
                        } else if (msg.what == 2) {
                            JSONArray body = (JSONArray) msg.obj;
                            items.clear();
                            for (int i = 0; i < body.length(); i++) {
                                JSONObject obj = body.getJSONObject(i);
                                String name = obj.getString("RepairsName");
                                int rID = obj.getInt("RepairsID");
                                // Here cID is the field, the component whose repair types were
                                // requested, stored as each repair type's parent.
                                EventType et = new EventType(rID, cID, name);
                                ArrayAdapterItem item = new ArrayAdapterItem(et);
                                items.add(item);
                            }
                        } else if (msg.what == 3) {
                            JSONObject obj = (JSONObject) msg.obj;
                            int status = obj.getInt("Status");
                            // Status 1 means the case was created: the page opens the
                            // pending-approval list with type 1, toasts and finishes, and returns
                            // early so that the shared toast below is skipped.
                            if (status == 1) {
                                info = "您的案卷已经创建成功！";
                                Intent intent = new Intent(NHWYCreateFileActivity.this, NHWYFileListActivity.class);
                                intent.putExtra("typeStr", "待审批案卷");
                                intent.putExtra("type", 1);
                                startActivity(intent);
                                showToast(info);
                                finish();
                                return;
                            } else {
                                info = "您的案卷创建失败，请稍后尝试";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure on a list reply leaves info empty and stays silent; only
                        // a failed submit is reported.
                        if (msg.what == 3) info = "您的案卷创建失败，请稍后尝试";
                    }
                    break;
                case 0:
                    info = "服务器异常！\n请稍后重新尝试";
                    break;
                default:
                    info = "网络异常！\n请稍后重新尝试";
                    break;
            }
            // An empty info means a list loaded, or a list parse failed, and there is nothing to
            // report.
            if (!info.equals("")) {
                showToast(info);
            }
        }
    };

    public void showToast(String text) {
        TZToastTool.essential(text);
    }

    /**
     * show dialog<br>
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("正在提交中...请耐心等待");
        // Back presses and outside touches do not dismiss it; only closeDialog removes it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * close dialog<br>
     */
    public static void closeDialog() {
        // Does nothing when no dialog has been shown or after onDestroy has cleared it.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        closeDialog();
        // With the field null, a reply that arrives later skips the dialog close in the handler.
        alertDialog = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Handles both the submit button and the back text from initTitle, which finishes the
        // page.
        int rid = view.getId();
        switch (rid) {
            case R.id.btnSubmit:
                submitEvent();
                break;
            case R.id.tvLeft:
                finish();
                break;
        }
    }
}
