/*
 * Wraps PhotoBox.deletePhoto with optional before and after callbacks that carry a fixed index.
 */
package com.taltator.mqedt.control;

import android.view.View;

import com.taltator.mqedt.model.PhotoBox;

/**
 * 删除按钮点击：删除照片框里的照片；给了回调时，删除前后以照片框序号通知回调。
 */
public class DelPhotoListener implements View.OnClickListener {

	public interface ImpDelCallBack {
		void beforeForDel(int i);

		void afterForDel(int i);
	}

	private PhotoBox photoBox;
	private int index;
	private ImpDelCallBack callBack;

	/**
	 * With no callback, index stays 0 and a click only deletes.
	 */
	public DelPhotoListener(PhotoBox photoBox) {
		this.photoBox = photoBox;
	}

	public DelPhotoListener(PhotoBox photoBox, int index, ImpDelCallBack callBack) {
		this.photoBox = photoBox;
		this.index = index;
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// The order is before, delete, after, so beforeForDel runs before deletePhoto is called.
		if (callBack != null)
			callBack.beforeForDel(index);
		photoBox.deletePhoto();
		if (callBack != null)
			callBack.afterForDel(index);
	}
}
