/*
 * Provides a base list adapter that holds an activity and a list of items, and loads row images
 * through Glide. Subclasses supply the views; every cacheImg overload passes its arguments to the
 * six-argument version. That version builds a single Glide request, either for a default drawable
 * or for a server picture URL. It then optionally resizes the image and crops it to a circle. The
 * default size comes from the four-argument constructor; with the two-argument constructor it
 * stays 0, so no resizing happens.
 */
package com.taltator.mqedt.adapter;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.taltator.mqedt.R;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.util.CircleTransform;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.util.UnitConverter;

import java.util.List;

public abstract class ICCAdapter extends BaseAdapter {
    /**
     * May be null: getCount then reports 0, but getItem would throw.
     */
    protected List<? extends Object> objs;
    protected Activity activity;
    private int imgWidth;
    private int imgHeight;
    protected PhotoTools pt = new PhotoTools();

    public ICCAdapter(Activity activity, List<?> objs) {
        this.objs = objs;
        this.activity = activity;
    }

    public ICCAdapter(Activity activity, List<?> objs, int defImgWidth, int defImgHeight) {
        // Sizes are given in dp and converted to pixels once, here; every overload without
        // explicit sizes reuses them.
        imgWidth = UnitConverter.dip2px(defImgWidth);
        imgHeight = UnitConverter.dip2px(defImgHeight);

        this.objs = objs;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return objs == null ? 0 : objs.size();
    }

    @Override
    public Object getItem(int i) {
        return objs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Swapping the list also redraws the attached view.
     */
    public void setList(List<? extends Object> List) {
        objs = List;
        notifyDataSetChanged();
    }

    public void cacheImg(ImageView iv, String imgPath) {
        cacheImg(iv, imgPath, 0, imgWidth, imgHeight, false);
    }

    public void cacheImg(ImageView iv, String imgPath, boolean isCircle) {
        cacheImg(iv, imgPath, 0, imgWidth, imgHeight, isCircle);
    }

    public void cacheImg(ImageView iv, String imgPath, @DrawableRes int defId) {
        cacheImg(iv, imgPath, defId, imgWidth, imgHeight, false);
    }

    public void cacheImg(ImageView iv, String imgPath, int width, int height) {
        cacheImg(iv, imgPath, 0, width, height, false);
    }

    public void cacheCircleImg(ImageView iv, String imgPath, @DrawableRes int resId) {
        cacheImg(iv, imgPath, resId, imgWidth, imgHeight, true);
    }


    public synchronized void cacheImg(ImageView iv, String imgPath, @DrawableRes int defId, int width, int height, boolean isCircle) {
        DrawableTypeRequest creater;
        // 0 means no default was given, so the loading picture serves both as the image for a
        // missing path and as the error image.
        if (defId == 0) defId = R.drawable.pic_loading;

        // Both a null path and the literal text "null" count as no picture, so the default
        // drawable resource is loaded instead.
        if (imgPath == null || imgPath.equals("null")) {
            creater = Glide.with(activity).load(Integer.valueOf(defId));
        } else {
            // Paths are relative: they are appended to the server picture base URL.
            imgPath = WebService.getPicUrl() + imgPath;
            creater = Glide.with(activity).load(imgPath);
        }

        // Resizing needs both sizes positive; for example, 0 by 0 from the two-argument
        // constructor keeps the original size.
        if (width > 0 && height > 0) creater.override(width, height);
        if (isCircle) creater.transform(new BitmapTransformation[]{new CircleTransform(activity)});

        // If loading fails, the default drawable is shown in its place.
        creater.error(defId).into(iv);
    }
}
