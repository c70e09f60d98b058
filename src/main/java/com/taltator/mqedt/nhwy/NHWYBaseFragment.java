/*
 * Base form fragment that gathers field values into a key-value map, which toMap hands out
 * together with the tag returned by toWebServiceName. Subclasses fill the map directly through put
 * or indirectly by attaching setWatcher to text views, so each edit stores the new text under its
 * key. The helpers convert between text views and strings or numbers, treating empty text and the
 * literal "null" as no value. addMyPhoto routes a returned camera path or gallery pick into one of
 * the given photo boxes.
 */
package com.taltator.mqedt.nhwy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.EvaCallBack;
import com.taltator.mqedt.model.PhotoBox;

import java.io.File;
import java.util.List;

/**
 * 表单页面的基类，收集提交给 WebService 的字段
 *
 */
@SuppressLint("ValidFragment")
public class NHWYBaseFragment extends ICCFragment implements EvaCallBack {

    /**
     * Set only by the two-argument constructor and returned unchanged as the web service name; it
     * stays null when the no-argument constructor is used.
     */
    private String mTag;
    protected NHWYFile mfile;
    /**
     * Stored and returned here but never read by this class itself; callers set it through
     * setIsInit.
     */
    private boolean isInit = false;

    public NHWYBaseFragment() {
    }

    public NHWYBaseFragment(String tag, NHWYFile file) {
        mTag = tag;
        mfile = file;

    }

    public boolean isEnable() {
        return true;
    }


    /**
     * Shared by put, toMap and every ECBTextWatcher, so any value written by a watcher is visible
     * to the next toMap call.
     */
    protected ArrayMap<String, Object> map = new ArrayMap<String, Object>();

    @Override
    public ArrayMap<String, Object> toMap() {
        return map;
    }

    public String toWebServiceName() {
        return mTag;
    }

    protected void setTVText(TextView tv, String s) {
        // Null, empty and the string "null" all display as blank; anything else is trimmed, so "
        // ab " shows as "ab".
        if (s == null || s.isEmpty() || s.equals("null")) {
            tv.setText("");
        } else {
            tv.setText(s.trim());
        }
    }

    protected void setTVText(TextView tv, int i) {
        setTVText(tv, i + "");
    }

    protected void setTVFloatText(TextView tv, float i) {
        setTVText(tv, String.valueOf(i));
    }

    protected String getString(TextView tv) {
        return tv == null ? null : tv.getText().toString();
    }

    protected int getInt(TextView tv) {
        String s = getString(tv);
        // Returns -1 for no value, which callers cannot tell apart from a real -1; non-numeric
        // text such as "1.5" makes Integer.parseInt throw NumberFormatException.
        return (s == null || s.isEmpty() || s.equals("null")) ? -1 : Integer
                .parseInt(s);

    }

    protected float getFloat(TextView tv) {
        String s = getString(tv);
        return (s == null || s.isEmpty() || s.equals("null")) ? -1 : Float
                .parseFloat(s);
    }

    protected void setEditEnable(List<View> list) {
        for (View tv : list) {
            tv.setEnabled(false);
        }
    }

    /**
     * Returns true as soon as any view holds non-blank text or a drawable, and false only when
     * every view is empty, including for an empty list.
     */
    protected boolean isNull(List<View> list) {
        for (View tv : list) {
            if (tv instanceof TextView
                    && ((TextView) tv).getText().toString().trim().length() > 0) {
                return true;
            }
            if (tv instanceof EditText
                    && ((EditText) tv).getText().toString().trim().length() > 0) {
                return true;
            }
            if (tv instanceof ImageView
                    && ((ImageView) tv).getDrawable() != null) {
                return true;
            }
        }
        return false;
    }

    protected void put(String key, Object val) {
        map.put(key, val);
    }


    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * requestCode - weight 为 0/1 时是拍照返回的路径，为 10~20 时是从相册选取的图片
     */
    protected void addMyPhoto(List<PhotoBox> boxes, int requestCode, Intent data, int weight) {
        String path = data.getStringExtra("path");
        // The offset picks the box: with weight 100, request 101 gives index 1 for a camera path,
        // and request 111 gives 11, then box 1 for a gallery pick.
        int i = requestCode - weight;
        if (i < 2 && path != null) {
            boxes.get(i).addPhoto(new File(path));
            // Filling the first box makes the second available unless it is in browse mode; this
            // needs at least two boxes in the list.
            if (i == 0 && !boxes.get(1).isBrowse()) {
                boxes.get(1).allow();
            }
        } else if (i >= 10 && i <= 20) {
            i -= 10;
            Uri uri = data.getData();
            Cursor cursor = getActivity().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                // The gallery Uri is resolved through the content resolver to a file path; if the
                // query returns no cursor, the pick is silently ignored.
                cursor.moveToFirst();
                // The file path is taken from the DATA column of the first row.
                String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.close();
                boxes.get(i).addPhoto(new File(imgPath));
                if (i == 0 && !boxes.get(1).isBrowse()) {
                    boxes.get(1).allow();
                }
            }
        }
    }

    /**
     * Each call adds a new watcher, so calling it twice on the same view registers two watchers
     * writing the same key.
     */
    protected void setWatcher(TextView et, String key) {
        et.addTextChangedListener(new ECBTextWatcher(key));
    }

    /**
     * 文本变化时把新内容写入 map
     */
    class ECBTextWatcher implements TextWatcher {
        private CharSequence after;
        private CharSequence beforeStr;
        private String key;

        ECBTextWatcher(String key) {
            this.key = key;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Android calls beforeTextChanged before onTextChanged, so beforeStr always holds the
            // previous text when the comparison below runs.
            beforeStr = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            after = s;
            // The map is only written when the text really changed, so setting identical text
            // leaves the stored value untouched.
            if (!beforeStr.equals(after.toString())) {
                NHWYBaseFragment.this.map.put(key, after.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
