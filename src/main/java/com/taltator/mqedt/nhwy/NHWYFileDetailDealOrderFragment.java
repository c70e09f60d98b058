/*
 * Shows and edits the maintenance company assigned to a file's work order, with its contact name
 * and phone. onCreateView builds the form and starts a background fetch of companies; the JSON
 * reply arrives in handler, which fills units and shows the order's current company by matching
 * its ID. Tapping the company field opens ItemSelectedActivity with units, and the chosen unit
 * comes back through onActivityResult, also filling the contact fields. toMap and isEnable then
 * decide whether the order can be submitted, from the file state, the chosen or existing company
 * ID and the company field's text.
 */
package com.taltator.mqedt.nhwy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.TVSelected;
import com.taltator.mqedt.view.ItemSelectedActivity;
import com.zennera.android.api.log.TZToastTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NHWYFileDetailDealOrderFragment extends NHWYBaseFragment {

    public static final int RESULT_COMPANY = 400;
    public static final int HANDLE_COMPANY = 4000;
    /**
     * Companies from the last successful fetch; while it is empty, a tap on the company field
     * refetches instead of opening the list.
     */
    List<NHWYUnit> units = new ArrayList<>();
    NHWYWebService webService;
    private TVSelected tvsUnit;
    private EditText etCompanyName;
    private EditText etName;
    private EditText etPhone;
    private View mainView;
    private List<View> list = new ArrayList<>();

    public NHWYFileDetailDealOrderFragment(String title, NHWYFile mfile) {
        super(title, mfile);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mainView != null) {
            return mainView;
        } else {
            setIsInit(true);
            mainView = inflater.inflate(R.layout.fragment_nhwy_filedetail_order, container, false);
            etCompanyName = (EditText) mainView.findViewById(R.id.etCompanyName);
            etName = (EditText) mainView.findViewById(R.id.etName);
            etPhone = (EditText) mainView.findViewById(R.id.etPhone);
            list.add(etCompanyName);
            list.add(etName);
            list.add(etPhone);
            webService = new NHWYWebService(handler);
            // The company EditText serves as both the picker's anchor and its text view, with no
            // preset items; since a view keeps a single click listener, the one set below is what
            // a tap runs.
            tvsUnit = new TVSelected(getActivity(), etCompanyName, etCompanyName, "请选择部件类型", RESULT_COMPANY, null, 2);
            initCompanies();
            etCompanyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity activity = getActivity();
                    if (units.size() == 0) {
                        TZToastTool.essential("资源未加载完毕");
                        initCompanies();
                    } else {
                        Intent intent = new Intent(activity, ItemSelectedActivity.class);
                        intent.putExtra("toClass", activity.getClass());
                        intent.putExtra("index", 1);
                        intent.putExtra("items", (Serializable) units);
                        intent.putExtra("title", "请选择维护公司");
                        // The selection screen is started from the host activity with code 400, so
                        // its result is delivered to that activity.
                        activity.startActivityForResult(intent, RESULT_COMPANY);
                    }
                }
            });
            setData();
            return mainView;
        }
    }

    private void setData() {
        if (mfile != null) {
            if (mfile.getState() < 2) {
                setEditEnable(list);
            }
            setTVText(etName, mfile.order.name);
            setTVText(etPhone, mfile.order.phone);
            setWatcher(etName, "UnitsName");
            setWatcher(etPhone, "UnitsPhone");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = "";
            switch (msg.arg1) {
                case 0:
                    info = "服务器异常！\n请稍后重新尝试";
                    break;
                case 1:
                    try {
                        ArrayList<NHWYUnit> list = new ArrayList<>();
                        JSONArray body = (JSONArray) msg.obj;
                        for (int i = 0; i < body.length(); i++) {
                            JSONObject obj = body.getJSONObject(i);
                            NHWYUnit unit = new NHWYUnit(obj);
                            // Matching the order's company ID puts that company's name in the
                            // field, so an existing assignment appears once the list loads.
                            if (unit.getIntID() == mfile.order.cid) {
                                setTVText(etCompanyName, unit.getName());
                            }
                            list.add(unit);
                        }
                        // units is replaced only after the whole array parses; a parse error
                        // leaves the previous list in place.
                        units.clear();
                        units.addAll(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    info = "网络异常！\n请稍后尝试";
            }
            if (!info.equals(""))
                TZToastTool.essential(info);
        }
    };

    public void initCompanies() {
        new Thread() {
            @Override
            public void run() {
                webService.getUnits();
            }
        }.start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // Any successful result with a code up to 500 is taken as a company choice, so the
            // returned item must be an NHWYUnit or the cast in select throws.
            if (requestCode <= RESULT_COMPANY + 100) {
                select(data);
            }
        }
    }

    private void select(Intent data) {
        ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
        NHWYUnit unit = (NHWYUnit) item;
        tvsUnit.select(unit);
        // Picking a company overwrites the contact name and phone with that company's contact
        // details.
        etName.setText(unit.getContactName());
        etPhone.setText(unit.getContactPhone());

    }

    @Override
    public ArrayMap<String, Object> toMap() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Returns null when the view was never built, when the file state is 0 or 1, or when the
        // company field is empty; otherwise UnitsID plus the trimmed contact name and phone.
        if (tvsUnit == null) {
            map = null;
        } else {
            if (tvsUnit.selectedItem != null) {
                map.put("UnitsID", tvsUnit.getID());
            } else {
                // With nothing picked here, the order's existing company ID is used (0: none yet).
                map.put("UnitsID", mfile.order.cid);
            }
            if (mfile.getState() > 1 && getString(etCompanyName).length() > 0) {
                map.put("UnitsName", getString(etName).trim());
                map.put("UnitsPhone", getString(etPhone).trim());
            } else {
                map = null;
            }
        }
        return map;
    }

    @Override
    public boolean isEnable() {
        // A null map or a UnitsID of 0 blocks submission with the same toast, so below state 2
        // this always refuses; e.g. state 3 with text in the company field, no pick and an order
        // cid of 0 gives UnitsID 0 and is refused.
        boolean isEnable;
        ArrayMap<String, Object> map = toMap();
        if (map == null) {
            isEnable = false;
            TZToastTool.essential("请选择维修公司");
        } else if (map.containsKey("UnitsID")) {
            int id = (int) map.get("UnitsID");
            if (id == 0) {
                isEnable = false;
                TZToastTool.essential("请选择维修公司");
            } else
                isEnable = true;
        } else {
            isEnable = true;
        }
        return isEnable;
    }
}
