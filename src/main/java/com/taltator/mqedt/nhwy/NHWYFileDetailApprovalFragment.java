/*
 * The funding-approval tab shows the file's funding, the approval opinion and the approved
 * funding, and returns them as request fields. Its views are inflated once and cached. Opening the
 * tab marks it initialized, which makes the activity include it in a submit. isEnable builds the
 * map to check the approved funding.
 */
package com.taltator.mqedt.nhwy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taltator.mqedt.R;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NHWYFileDetailApprovalFragment extends NHWYBaseFragment {
    private View v;

    private List<View> enableList = new ArrayList<>();
    private EditText etFileFunding, etOpinion, etFunding;

    public NHWYFileDetailApprovalFragment(String tag, NHWYFile file) {
        super(tag, file);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager can ask for the view again; returning the cached one keeps the fields and
        // their edits.
        if (v != null) return v;
        setIsInit(true);
        v = inflater.inflate(R.layout.fragment_nhwy_filedetail_approvaloffunds, container, false);
        etFileFunding = (EditText) v.findViewById(R.id.etFileFunding);
        etOpinion = (EditText) v.findViewById(R.id.etOpinion);
        etFunding = (EditText) v.findViewById(R.id.etFunding);

        // The file's funding is always read-only; the opinion and approved funding stay editable
        // only when `approval.isCompile` is set.
        etFileFunding.setEnabled(false);
        if (!mfile.approval.isCompile){
            etOpinion.setEnabled(false);
            etFunding.setEnabled(false);
        }

        // Past state 1, the opinion hint is cleared.
        if (mfile.getState() > 1){
            etOpinion.setHint("");
        }

        enableList.add(etFileFunding);
        enableList.add(etOpinion);
        enableList.add(etFunding);

        setData();
        return v;
    }

    private void setData(){
        if (mfile != null){
            setTVFloatText(etFileFunding, mfile.approval.fileFunding);
            setTVText(etOpinion, mfile.approval.opinion);
            setTVFloatText(etFunding, mfile.approval.funding);

            setWatcher(etFileFunding, "FileFunding");
            setWatcher(etOpinion, "ApprovalOpinion");
            setWatcher(etFunding, "ApprovalFunding");
        }
    }

    @Override
    public ArrayMap<String, Object> toMap() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Amounts are sent as strings of floats, as read by getFloat.
        map.put("FileFunding", String.valueOf(getFloat(etFileFunding)));
        map.put("ApprovalOpinion", getString(etOpinion).trim());
        map.put("ApprovalFunding", String.valueOf(getFloat(etFunding)));
        return map;
    }

    @Override
    public boolean isEnable() {
        ArrayMap<String, Object> map = toMap();
        // A value of "-1.0" from getFloat for the approved funding blocks the submit and shows a
        // prompt to fill it in.
        if (map.containsKey("ApprovalFunding") && ((String) map.get("ApprovalFunding")).equals("-1.0")){
            TZToastTool.essential("请填写划拨经费");
            return false;
        }
        return true;
    }

}
