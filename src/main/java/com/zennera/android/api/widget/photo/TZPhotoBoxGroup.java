/*
 * Lays out a horizontal row of three photo boxes built in code, each a FrameLayout with an 80dp
 * thumbnail and a delete icon in its top-end corner. Only the first box starts out waiting for a
 * photo. When a box gets a photo, its listener opens the next box if that box is still invalid, so
 * boxes fill from left to right. Tapping a waiting box asks for gallery or camera through
 * EasyImage, with the box index carried in the request type. The hosting activity must pass its
 * results to onActivityResult so the picked file reaches that box.
 */
package com.zennera.android.api.widget.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * 一排照片框（XML控件）。点待添加的框从相册或相机取照片，所在窗口的onActivityResult交给
 * {@link #onActivityResult}；框有了照片，下一个框变为待添加。长按照片可删除。
 */
public class TZPhotoBoxGroup extends LinearLayout {

	private static final int BOX_COUNT = 3;
	/** EasyImage的类型：照片框序号，相册再加10 */
	private static final int TYPE_GALLERY = 10;
	private static final int THUMB_DIP = 80;
	private static final int PADDING_DIP = 4;

	/**
	 * Filled in the constructor in view order, so the box at position i belongs to child i of this
	 * layout.
	 */
	private List<TZPhotoBox> boxes = new ArrayList<>();

	public TZPhotoBoxGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int size = dip2px(THUMB_DIP);
		int padding = dip2px(PADDING_DIP);
		for (int i = 0; i < BOX_COUNT; i++) {
			final int index = i;
			FrameLayout frame = new FrameLayout(context);
			frame.setPadding(padding, padding, padding, padding);
			ImageView ivThumb = new ImageView(context);
			ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			frame.addView(ivThumb, new FrameLayout.LayoutParams(size, size));
			ImageView ivDel = new ImageView(context);
			ivDel.setImageResource(android.R.drawable.ic_delete);
			frame.addView(ivDel, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
			addView(frame);
			// The box's constructor calls invalid(), which makes no callback because the state
			// already starts invalid, so this listener is not run while boxes is still being
			// filled.
			boxes.add(new TZPhotoBox(context, ivThumb, ivDel, new PhotoBoxChangeListener() {
				@Override
				public void change(int oldID, int newID) {
					// 有了照片，下一个不可用的框变为待添加
					if (newID == TZPhotoBox.STATE_PHOTO && index + 1 < boxes.size()
							&& boxes.get(index + 1).getState() == TZPhotoBox.STATE_INVALID) {
						boxes.get(index + 1).allow();
					}
				}
			}));
			ivThumb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on invalid boxes or on boxes that hold a photo do nothing here.
					if (boxes.get(index).getState() == TZPhotoBox.STATE_ALLOW) {
						choosePhoto(index);
					}
				}
			});
		}
		boxes.get(0).allow();
	}

	private void choosePhoto(final int index) {
		final Activity activity = getActivity();
		CharSequence[] items = { "相册", "拍照" };
		new AlertDialog.Builder(activity).setTitle("选择照片来源").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					// Gallery requests use index + 10 and camera requests use the index, so box 1
					// sends 11 or 1; onImagePicked subtracts 10 back, which holds only while
					// BOX_COUNT is at most 10.
					EasyImage.openGallery(activity, index + TYPE_GALLERY);
				} else {
					EasyImage.openCamera(activity, index);
				}
			}
		}).show();
	}

	private Activity getActivity() {
		Context context = getContext();
		// Unwraps ContextWrapper layers until an Activity is found; a context that is neither
		// makes the cast fail, so the group must live inside an activity.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}

	private int dip2px(int dip) {
		// At a density of 2.0, 80 dip gives 160 px; the cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	/**
	 * 把相册或相机取到的照片放进对应的照片框；其他结果不处理
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		EasyImage.handleActivityResult(requestCode, resultCode, data, activity, new DefaultCallback() {
			@Override
			public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
				TZToastTool.essential("照片获取失败");
			}

			@Override
			public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
				// Undoes the gallery offset: a type of 12 becomes box 2.
				if (type >= TYPE_GALLERY) {
					type -= TYPE_GALLERY;
				}
				// A type beyond the boxes is ignored rather than throwing.
				if (type < boxes.size()) {
					boxes.get(type).addPhoto(imageFile);
				}
			}
		});
	}

	/**
	 * No bounds check is made, so an index outside 0 to 2 throws from the list.
	 */
	public TZPhotoBox get(int index) {
		return boxes.get(index);
	}

	/**
	 * 各框照片的路径（按框的顺序，空框不计）
	 */
	public List<String> getPaths() {
		// Empty boxes are skipped, so positions can shift: if box 0 was deleted while box 1 holds
		// a photo, the list is just box 1's path.
		List<String> paths = new ArrayList<>();
		for (TZPhotoBox box : boxes) {
			String path = box.getPath();
			if (path != null) {
				paths.add(path);
			}
		}
		return paths;
	}

	/**
	 * 至少有n张照片
	 */
	public boolean check(int n) {
		// The paths are rebuilt on each call.
		return getPaths().size() >= n;
	}

	public boolean isReadyDelete() {
		for (TZPhotoBox box : boxes) {
			if (box.isReadyDelete()) {
				return true;
			}
		}
		return false;
	}

	public void cancelDelete() {
		for (TZPhotoBox box : boxes) {
			box.cancelDelete();
		}
	}

	public void onlyRead() {
		for (TZPhotoBox box : boxes) {
			box.onlyRead();
		}
	}

	/**
	 * 依次显示网络图片（多出照片框的不显示）
	 */
	public void setPhotosByURL(List<String> urls) {
		// Stops at the shorter of urls and boxes. Each box set to photo opens the next invalid
		// box, so after two URLs the third box waits for a photo.
		for (int i = 0; i < urls.size() && i < boxes.size(); i++) {
			boxes.get(i).setPhotoByURL(urls.get(i));
		}
	}
}
