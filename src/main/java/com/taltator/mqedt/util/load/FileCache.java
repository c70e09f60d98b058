package com.taltator.mqedt.util.load;

import android.os.Environment;

import com.zennera.android.api.base.TZApplication;

import java.io.File;

/**
 * The app's folders on external storage: &lt;external&gt;/&lt;package name&gt;/thumb holds pictures,
 * recordings and downloads.
 */
public class FileCache {

	private final File thumbDir;

	public FileCache() {
		File root = new File(Environment.getExternalStorageDirectory(),
				TZApplication.getInstance().getPackageName());
		thumbDir = new File(root, "thumb");
	}

	/** 缓存目录，不存在时创建 */
	public File getThumbDir() {
		if (!thumbDir.exists()) {
			thumbDir.mkdirs();
		}
		return thumbDir;
	}
}
