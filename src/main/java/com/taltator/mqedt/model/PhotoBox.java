/*
 * Drives one photo slot on screen: a thumbnail ImageView plus a delete button, backed either by a
 * locally saved file (fileImage) or by a stored path or URL string (imagePath). Photos arrive
 * through addPhoto from a file, through the Handler as a downloaded Bitmap, or through
 * setImageFile(String) loaded by Glide. Local images are resized by PhotoTools with 800 and 600,
 * saved to a new file and shown as a smaller thumbnail. The state methods switch the two views
 * between the add icon, delete-ready, read-only and disabled looks.
 */
package com.taltator.mqedt.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.control.DatabaseHelper;
import com.taltator.mqedt.control.DelPhotoListener;
import com.taltator.mqedt.control.DelPhotoLongListener;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.util.PhotoTools;

import java.io.File;

public class PhotoBox {
	/** 上下文 **/
	private Context context;
	
	/** 小图 **/
	private ImageView ivThumb;
	/** 照片文件 **/
	private File fileImage;
	private String imagePath;
	/** 删除按钮 **/
	private ImageView ivDel;
	/** 图像处理工具 **/
	private PhotoTools pt;
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the PhotoBox, and handleMessage runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled: obj must be the downloaded Bitmap, and the data bundle
			// may carry its source under "URL". A null Bitmap leaves the slot unchanged.
			if (msg.what == 1) {
				Bitmap smallBitmap = (Bitmap) msg.obj;
				String photoPath = msg.getData().getString("URL");
				if (smallBitmap != null) {
					// 下载完成
					smallBitmap = pt.createThumbnail(smallBitmap, 800, 600, false, false, false);
					fileImage = pt.saveBitmap(smallBitmap);
					ivThumb.setImageBitmap(pt.createThumbnail(smallBitmap));
					ivThumb.setEnabled(true);
					// An empty or missing URL skips the database step; otherwise updatePhotoPath
					// gets the URL and the saved file's absolute path.
					if (photoPath != null && photoPath.length() != 0)
						DatabaseHelper.getInstance().updatePhotoPath(
								photoPath, fileImage.getAbsolutePath());
				}
			}
		}
	};
	
	/**
	 * 照片
	 * @param activity 所属窗口
	 * @param ivThumb 预览图
	 * @param ivDel 删除按钮
	 */
	public PhotoBox(Context activity, ImageView ivThumb, ImageView ivDel) {
		this.ivThumb = ivThumb;
		this.ivDel = ivDel;
		this.context = activity;
		this.pt = new PhotoTools();
		init();
	}
	
	/**
	 * 照片
	 * @param activity 所属窗口
	 * @param ivThumb 预览图
	 * @param ivDel 删除按钮
	 * @param requestCode 传给删除监听的编号
	 * @param callBack 删除回调
	 */
	public PhotoBox(Context activity, ImageView ivThumb, ImageView ivDel, int requestCode, DelPhotoListener.ImpDelCallBack callBack) {
		this.ivThumb = ivThumb;
		this.ivDel = ivDel;
		this.context = activity;
		this.pt = new PhotoTools();
		// Wires the same two listeners as init, but the delete listener also receives requestCode
		// and callBack.
		ivThumb.setOnLongClickListener(new DelPhotoLongListener(this));
		ivDel.setOnClickListener(new DelPhotoListener(this, requestCode, callBack));
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		ivThumb.setOnLongClickListener(new DelPhotoLongListener(this));
		ivDel.setOnClickListener(new DelPhotoListener(this));
	}
	
	/**
	 * 不可选
	 */
	public void onlyRead() {
		ivDel.setVisibility(View.INVISIBLE);
		// The slot is disabled only when there is no existing local file and getImageFilePath
		// finds no path either, so a slot showing a remote image through imagePath stays enabled.
		if (fileImage == null || !fileImage.exists()) {
			if (getImageFilePath() == null) {
				invalid();
			}
		}
		ivThumb.setOnLongClickListener(null);
	}
	
	/**
	 * 无效
	 */
	public void invalid () {
		ivThumb.setImageBitmap(null);
		ivDel.setVisibility(View.INVISIBLE);
		ivThumb.setEnabled(false);
	}
	
	/**
	 * 待添加
	 */
	public void allow () {
		fileImage = null;
		imagePath = null;
		ivDel.setVisibility(View.INVISIBLE);
		ivThumb.setEnabled(true);
		ivThumb.setImageResource(R.drawable.ico_add_photo);
	}

	/**
	 * 准备删除
	 */
	public void readyDelete() {
		// The delete button appears only when the slot has a file or a stored path; on an empty
		// slot the call does nothing.
		if (getImageFilePath() != null) {
			ivDel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 取消删除
	 */
	public void cancelDelete() {
		ivDel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 添加图片
	 * @param file 照片
	 */
	public void addPhoto(File file) {
    	Bitmap bitmap = pt.getBitmapFromPath(file.getAbsolutePath());
    	bitmap = pt.createThumbnail(bitmap, 800, 600, false, false, false);
    	fileImage = pt.saveBitmap(bitmap);
    	ivThumb.setImageBitmap(pt.createThumbnail(bitmap));
	}
	
	/**
	 * 删除图片
	 */
	public void deletePhoto() {
    	ivThumb.setImageBitmap(null);
    	// Only the local copy is removed from disk; allow then clears both fileImage and imagePath
    	// and shows the add icon.
    	if (fileImage != null) {
    		if (fileImage.exists())
    			fileImage.delete();
    	}
    	allow();
	}
	
	/**
	 * 是否浏览中
	 * @return 浏览状态
	 */
	public boolean isBrowse() {
		// && binds tighter than ||, so this is true when the local file exists, or whenever
		// imagePath is set even with no local file.
		return (fileImage != null && fileImage.exists()||imagePath!=null);
			
	}

	/**
	 * 获取预览图
	 * @return 预览图
	 */
	public ImageView getThumbIv() {
		return ivThumb;
	}

	/**
	 * 设置预览图
	 * @param ivThumb 预览图
	 */
	public void setThumbIv(ImageView ivThumb) {
		this.ivThumb = ivThumb;
	}

	/**
	 * 获取删除按钮
	 * @return 删除按钮
	 */
	public ImageView getDelIv() {
		return ivDel;
	}

	/**
	 * 设置删除按钮
	 * @param ivDel 删除按钮
	 */
	public void setDelIv(ImageView ivDel) {
		this.ivDel = ivDel;
	}

	/**
	 * 获取图片
	 * @return 图片
	 */
	public File getImageFile() {
		return fileImage;
	}

	public String getImageFilePath(){
	//如果没有检测到本地化图片，则使用原网络地址
		if(isBrowse()&&(fileImage!=null)){
			return fileImage.getAbsolutePath();
		}
		else if(imagePath!=null){
			return imagePath;
		}
		else{
			return null;
		}
	}
	/**
	 * 设置图片
	 * @param imageFile 图片
	 */
	public void setImageFile(File imageFile) {
		fileImage = imageFile;
	}
	
	/**
	 * 设置图片
	 * @param imageFilePath 照片路径
	 */
	public void setImageFile(String imageFilePath) {
		if(imageFilePath==null){
			return;
		}
		// imagePath keeps the unprefixed value, so getImageFilePath later returns
		// "Attachments/a.jpg" as given, while Glide receives WebService.getPicUrl() followed by
		// that path.
		imagePath=imageFilePath;
		//目前，如果是网络路径，则为Attachments开头字符。
		if(imageFilePath.startsWith("Attachments")){
			imageFilePath=WebService.getPicUrl()+imageFilePath;
		}
		ivThumb.setEnabled(true);
		// Glide decodes at 200 by 200 and shows pic_loading both while loading and on failure.
		// fileImage is not set here, so isBrowse depends on imagePath for this slot.
		Glide.with(context).load(imageFilePath).placeholder(R.drawable.pic_loading).error(R.drawable.pic_loading).override(200, 200).into(ivThumb);
	}
	
	@Override
	public String toString() {
		return "PhotoBox [activity=" + context + ", ivThumb=" + ivThumb
				+ ", fileImage=" + fileImage + ", ivDel=" + ivDel + ", pt="
				+ pt + ", handler=" + handler + "]";
	}
}
