/*
 * Builds each banner page on demand. onCreateItemView takes the ADItem at the position from the
 * base banner's data list and stacks two views in a FrameLayout: a full-size, centre-cropped image
 * that Glide loads, and a title band anchored to the bottom. It returns the page to the base
 * class.
 */
package com.taltator.mqedt.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.base.BaseIndicatorBanner;
import com.taltator.mqedt.R;

/**
 * Advertisement banner: each page shows an ADItem's picture with its title on a dark band at the
 * bottom.
 */
public class ADImageBanner extends BaseIndicatorBanner<ADItem, ADImageBanner> {

	public ADImageBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View onCreateItemView(int position) {
		ADItem item = mDatas.get(position);
		FrameLayout page = new FrameLayout(mContext);

		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.addView(image, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Glide loads asynchronously; if the load fails, the loading picture is shown instead of
		// an empty page.
		Glide.with(mContext).load(item.getImageUrl()).error(R.drawable.pic_loading).into(image);

		TextView title = new TextView(mContext);
		int pad = UnitConverter.dip2px(6);
		// Horizontal padding is twice the 6 dip unit, and the 20 dip bottom padding makes the dark
		// band reach further below the text than above it.
		title.setPadding(pad * 2, pad, pad * 2, UnitConverter.dip2px(20));
		// An alpha of 0x66 (about 40 % opacity) black keeps the picture visible through the band.
		title.setBackgroundColor(0x66000000);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Long titles stay on one line and end with an ellipsis.
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setText(item.getTitle());
		page.addView(title, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return page;
	}
}
