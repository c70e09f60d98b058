package com.taltator.mqedt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.util.load.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: decoding within a size, thumbnails, downloads, and saving to the cache folder.
 * A downloaded picture is saved under a name made from its URL, so getCache(path) finds it again.
 */
public class PhotoTools {

	private static final int THUMB_DIP = 80;

	private final FileCache fileCache = new FileCache();

	/**
	 * Decodes a picture so that it fits in width x height (either orientation). Null when the file
	 * cannot be decoded.
	 */
	public Bitmap convertToBitmap(String path, int width, int height, boolean exact) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		float ratio = fitRatio(opts.outWidth, opts.outHeight, width, height);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (opts.inSampleSize * 2 * ratio <= 1) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		return createThumbnail(bitmap, width, height, false, true, true);
	}

	/** 照片框里的小预览图（居中裁成正方形） */
	public Bitmap createThumbnail(Bitmap source) {
		int size = UnitConverter.dip2px(THUMB_DIP);
		return ThumbnailUtils.extractThumbnail(source, size, size);
	}

	/**
	 * Scales a bitmap down to fit in width x height (either orientation), never up.
	 *
	 * @param filter  filter while scaling
	 * @param recycle recycle the source when a new bitmap was made
	 */
	public Bitmap createThumbnail(Bitmap source, int width, int height, boolean crop, boolean filter, boolean recycle) {
		float ratio = Math.min(1f, fitRatio(source.getWidth(), source.getHeight(), width, height));
		Bitmap result = source;
		if (ratio < 1f) {
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, filter);
		}
		if (recycle && result != source) {
			source.recycle();
		}
		return result;
	}

	/** 下载网络图片，失败返回null */
	public Bitmap getBitMap(URL url) {
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public Bitmap getBitmapFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 服务器图片路径对应的缓存文件（可能尚不存在） */
	public File getCache(String path) {
		return new File(fileCache.getThumbDir(), cacheName(WebService.getPicUrl() + path.trim()));
	}

	/** 保存到缓存目录，文件名按时间生成 */
	public File saveBitmap(Bitmap bitmap) {
		return saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");
	}

	/** 保存到缓存目录下的name */
	public File saveBitmap(Bitmap bitmap, String name) {
		return saveBitmap(bitmap, new File(fileCache.getThumbDir(), name), 90);
	}

	/** 把下载的图片存入缓存，之后getCache可找到 */
	public File saveBitmap(Bitmap bitmap, URL url) {
		return saveBitmap(bitmap, new File(fileCache.getThumbDir(), cacheName(url.toString())), 90);
	}

	/** 以JPEG写入file，失败返回null */
	public File saveBitmap(Bitmap bitmap, File file, int quality) {
		if (bitmap == null) {
			return null;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String cacheName(String url) {
		return UnitConverter.str2MD5(url) + ".jpg";
	}

	/** Scale that makes w x h fit in maxW x maxH, matching the long side with the long bound. */
	private static float fitRatio(int w, int h, int maxW, int maxH) {
		int longSide = Math.max(w, h);
		int shortSide = Math.min(w, h);
		int longBound = Math.max(maxW, maxH);
		int shortBound = Math.min(maxW, maxH);
		return Math.min((float) longBound / longSide, (float) shortBound / shortSide);
	}
}
