/*
 * One photo slot of TZPhotoBoxGroup that drives a thumbnail and a delete icon through three
 * states: invalid, allow (waiting for a photo) and photo. Every state change goes through
 * setState, which calls the group's listener only when the state actually changes. A picked file
 * is scaled down and saved as a JPEG copy in the cache folder, while a remote photo is loaded by
 * Glide from its URL. getPath returns whichever of the two the box holds. The delete icon's click
 * calls deletePhoto, which puts the box back to allow.
 */
package com.zennera.android.api.widget.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片组里的一个照片框：预览图和删除按钮。长按有照片的框显示删除按钮，点删除按钮删除照片。
 * 状态（不可用、待添加、有照片）改变时告诉照片组。
 */
public class TZPhotoBox {
	static final int STATE_INVALID = 0;
	static final int STATE_ALLOW = 1;
	static final int STATE_PHOTO = 2;

	/** 保存的照片不超过 800x600（横竖皆可） */
	private static final int PHOTO_LONG_SIDE = 800;
	private static final int PHOTO_SHORT_SIDE = 600;

	private Context context;
	/** 预览图 **/
	private ImageView ivThumb;
	/** 删除按钮 **/
	private ImageView ivDel;
	private PhotoBoxChangeListener changeListener;
	private int state = STATE_INVALID;
	/** 本地照片（压缩后的副本） **/
	private File fileImage;
	/** 网络照片地址 **/
	private String imageURL;

	TZPhotoBox(Context context, ImageView ivThumb, ImageView ivDel, PhotoBoxChangeListener changeListener) {
		this.context = context;
		this.ivThumb = ivThumb;
		this.ivDel = ivDel;
		this.changeListener = changeListener;
		ivThumb.setOnLongClickListener(new DelPhotoLongListener(this));
		ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto();
			}
		});
		invalid();
	}

	int getState() {
		return state;
	}

	/**
	 * The old state is read before the write so the listener gets both; because equal states make
	 * no call, allow() on a waiting box does not notify the group again.
	 */
	private void setState(int newState) {
		int oldState = state;
		state = newState;
		if (oldState != newState) {
			changeListener.change(oldState, newState);
		}
	}

	/**
	 * 不可用
	 */
	void invalid() {
		ivThumb.setImageBitmap(null);
		ivThumb.setEnabled(false);
		ivDel.setVisibility(View.INVISIBLE);
		setState(STATE_INVALID);
	}

	/**
	 * 待添加
	 */
	void allow() {
		// Both sources are cleared so that getPath returns null for a waiting box.
		fileImage = null;
		imageURL = null;
		ivThumb.setImageResource(android.R.drawable.ic_menu_camera);
		ivThumb.setEnabled(true);
		ivDel.setVisibility(View.INVISIBLE);
		setState(STATE_ALLOW);
	}

	/**
	 * 准备删除
	 */
	public void readyDelete() {
		if (state == STATE_PHOTO) {
			ivDel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取消删除
	 */
	void cancelDelete() {
		ivDel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Readiness to delete is not stored separately; the delete icon's visibility is the flag.
	 */
	boolean isReadyDelete() {
		return ivDel.getVisibility() == View.VISIBLE;
	}

	/**
	 * 只读：不能删除，空框不可用
	 */
	void onlyRead() {
		ivDel.setVisibility(View.INVISIBLE);
		// Dropping the long-click listener keeps the delete icon from being shown again.
		ivThumb.setOnLongClickListener(null);
		if (state != STATE_PHOTO) {
			invalid();
		}
	}

	/**
	 * 添加图片：保存一份缩小到 800x600 以内的副本
	 * @param file 照片
	 */
	public void addPhoto(File file) {
		Bitmap bitmap = decode(file.getAbsolutePath());
		if (bitmap == null) {
			return;
		}
		// Each photo gets a new cache file named by the current time in ms; the picked original
		// file is left untouched.
		File saved = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(saved);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the box keeps its previous state and file.
			return;
		}
		fileImage = saved;
		imageURL = null;
		ivThumb.setImageBitmap(bitmap);
		ivThumb.setEnabled(true);
		setState(STATE_PHOTO);
	}

	/**
	 * 显示网络图片
	 * @param url 图片地址
	 */
	void setPhotoByURL(String url) {
		fileImage = null;
		imageURL = url;
		ivThumb.setEnabled(true);
		Glide.with(context).load(url).placeholder(android.R.drawable.ic_menu_gallery)
				.error(android.R.drawable.ic_menu_gallery).into(ivThumb);
		setState(STATE_PHOTO);
	}

	/**
	 * 删除图片
	 */
	public void deletePhoto() {
		if (fileImage != null && fileImage.exists()) {
			// Only a local copy is deleted; a URL photo is simply forgotten.
			fileImage.delete();
		}
		allow();
	}

	/**
	 * 照片路径：本地照片的路径，否则网络地址；空框为null
	 */
	String getPath() {
		if (fileImage != null) {
			return fileImage.getAbsolutePath();
		}
		return imageURL;
	}

	/**
	 * The first decode reads only the bounds, and a width or height of 0 or less means the file is
	 * not an image. The sample size doubles while the next halving still stays at or above the
	 * target. For example, 4000x3000 gives a ratio of 0.2, so 1→2 (0.4≤1), 2→4 (0.8≤1), then stops
	 * at 8 (1.6); this decodes to 1000x750, whose ratio of 0.8 is then scaled to 800x600.
	 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		float ratio = fitRatio(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (opts.inSampleSize * 2 * ratio <= 1) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		ratio = fitRatio(bitmap.getWidth(), bitmap.getHeight());
		if (ratio < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
					Math.round(bitmap.getHeight() * ratio), true);
		}
		return bitmap;
	}

	/** 缩到 800x600 以内的比例（不放大） */
	private static float fitRatio(int w, int h) {
		// The long side is fitted to 800 and the short side to 600, and the smaller factor wins,
		// capped at 1 so small pictures are not enlarged. For example, 1000x500 gives min(0.8,
		// 1.2) = 0.8.
		return Math.min(1f, Math.min((float) PHOTO_LONG_SIDE / Math.max(w, h), (float) PHOTO_SHORT_SIDE / Math.min(w, h)));
	}
}
