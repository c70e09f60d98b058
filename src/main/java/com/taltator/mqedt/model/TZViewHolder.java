/*
 * Row holder for list adapters. get inflates a new row and tags it with its holder, or recovers
 * the holder from a recycled row. getView looks up each child view once and then serves it from a
 * SparseArray. Each setter returns this so calls can be chained, and the image setters load
 * through Glide into the cached ImageView.
 */
package com.taltator.mqedt.model;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.util.CircleTransform;

/**
 * TZCommonAdapter 的行视图持有者：按 id 缓存子视图并提供设置方法
 */
public class TZViewHolder {

	/**
	 * View id to child view, filled lazily by getView.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private final Context context;

	private TZViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.context = context;
		// attachToRoot false: parent supplies layout params, but the adapter adds the view itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag links the row to this holder so a recycled row gives back the same holder.
		convertView.setTag(this);
	}

	/**
	 * When convertView is given, it must have been made by this class; its layoutId is ignored, so
	 * recycled rows must share one layout.
	 */
	public static TZViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new TZViewHolder(context, parent, layoutId);
		}
		return (TZViewHolder) convertView.getTag();
	}

	/**
	 * The unchecked cast means that asking for the wrong view type fails with ClassCastException
	 * at the caller.
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// An id missing from the row yields null; a null entry looks the same as no entry, so
			// the search repeats on the next call.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public TZViewHolder setText(int viewId, CharSequence text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public TZViewHolder setImage(int viewId, String url) {
		Glide.with(context).load(url).into((ImageView) getView(viewId));
		return this;
	}

	public TZViewHolder setImage(int viewId, String url, int placeholder) {
		// The placeholder is shown while loading and also when the load fails.
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into((ImageView) getView(viewId));
		return this;
	}

	public TZViewHolder setImage(int viewId, String url, int placeholder, int width, int height) {
		// Resizes to width by height and crops to fill, so cells keep the same size whatever the
		// source aspect ratio.
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).override(width, height)
				.centerCrop().into((ImageView) getView(viewId));
		return this;
	}

	public TZViewHolder setCircleImage(int viewId, String url, int placeholder) {
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
				.transform(new CircleTransform(context)).into((ImageView) getView(viewId));
		return this;
	}

	public TZViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public TZViewHolder setBackgroundScaleType(int viewId) {
		ImageView view = getView(viewId);
		// Sets only the scale type, to CENTER_CROP; no image or background is changed.
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return this;
	}

	public TZViewHolder setBackgroundRes(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
		return this;
	}

	public TZViewHolder setBackgroundColor(int viewId, int color) {
		getView(viewId).setBackgroundColor(color);
		return this;
	}

	public TZViewHolder setVisible(int viewId, boolean visible) {
		// GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public TZViewHolder setStarNumber(int viewId, int number) {
		RatingBar bar = getView(viewId);
		// The int is widened to the float rating, so only whole stars are set.
		bar.setRating(number);
		return this;
	}

	public TZViewHolder setOnClickListener(View.OnClickListener listener) {
		// Applies to the whole row; the overload with viewId targets one child view.
		convertView.setOnClickListener(listener);
		return this;
	}

	public TZViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public TZViewHolder setOnLongClickListener(View.OnLongClickListener listener) {
		convertView.setOnLongClickListener(listener);
		return this;
	}

	public TZViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
		getView(viewId).setOnLongClickListener(listener);
		return this;
	}
}
