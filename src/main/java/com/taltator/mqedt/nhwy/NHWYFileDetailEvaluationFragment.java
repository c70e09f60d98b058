/*
 * Holds the four evaluation text fields of a file, filled from its stored evaluation and watched
 * under the same keys that toMap sends. The fields are passed to setEditEnable below state 4, are
 * only submitted from state 4 on, and lose their hints at state 5. onCreateView inflates the
 * layout once and returns the cached view on later calls.
 */
package com.taltator.mqedt.nhwy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taltator.mqedt.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NHWYFileDetailEvaluationFragment extends NHWYBaseFragment {

    private EditText etJM;
    private EditText etSG;
    private EditText etCGK;
    private EditText etSH;
    private View v;
    private List<View> list = new ArrayList<>();

    public NHWYFileDetailEvaluationFragment(String title, NHWYFile mfile) {
        super(title, mfile);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v != null) {
            return v;
        } else {
            setIsInit(true);
            v = inflater.inflate(R.layout.fragment_nhwy_filedetail_evaluation, container, false);
            etJM = (EditText) v.findViewById(R.id.etJM);
            etSG = (EditText) v.findViewById(R.id.etSG);
            etCGK = (EditText) v.findViewById(R.id.etCGK);
            etSH = (EditText) v.findViewById(R.id.etSH);
            list.add(etJM);
            list.add(etSG);
            list.add(etCGK);
            list.add(etSH);
            if (mfile.getState() == 5){
                etJM.setHint("");
                etSG.setHint("");
                etCGK.setHint("");
                etSH.setHint("");
            }
            setData();
            return v;
        }
    }

    private void setData() {
        if (null != mfile) {
            // Below state 4 the fields go through setEditEnable, in line with toMap, which returns
            // nothing before state 4.
            if (mfile.getState() < 4)
                setEditEnable(list);
            setTVText(etJM, mfile.evaluation.rContent);
            setTVText(etSG, mfile.evaluation.sWContent);
            setTVText(etCGK, mfile.evaluation.uMPContent);
            setTVText(etSH, mfile.evaluation.sRContent);
            setWatcher(etJM, "RContent");
            setWatcher(etSG, "SWContent");
            setWatcher(etCGK, "UMPContent");
            setWatcher(etSH, "SRContent");
        }
    }

    @Override
    public ArrayMap<String, Object> toMap() {
        ArrayMap<String, Object> map;
        // Returns null before state 4 or when all four fields are empty; the emptiness check uses
        // untrimmed text, so a field holding only spaces still produces a map, with that value
        // sent as an empty string.
        if (mfile.getState() > 3 && (getString(etJM).length() > 0 ||
                getString(etSG).length() > 0 ||
                getString(etCGK).length() > 0 ||
                getString(etSH).length() > 0)) {
            map = new ArrayMap<>();
            map.put("RContent", getString(etJM).trim());
            map.put("SWContent", getString(etSG).trim());
            map.put("UMPContent", getString(etCGK).trim());
            map.put("SRContent", getString(etSH).trim());
        } else {
            map = null;
        }
        return map;
    }

    @Override
    public boolean isEnable() {
        // No check of its own: whether submission is allowed is whatever the base class decides.
        return super.isEnable();
    }
}
