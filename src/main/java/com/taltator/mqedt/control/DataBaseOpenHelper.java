/*
 * getDaoConfig makes sure the database file exists, copying the bundled one on first use. It then
 * points xUtils at that file's directory with the given name and version.
 */
package com.taltator.mqedt.control;

import android.content.Context;

import com.zennera.android.api.base.TZApplication;

import org.xutils.DbManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * xUtils的数据库配置：打开应用databases目录下的数据库文件（与DatabaseHelper同一个），
 * 文件不存在时先从assets复制随包的数据库。
 */
public class DataBaseOpenHelper {

	private String dbName;
	private int version;

	public DataBaseOpenHelper(String dbName, int version) {
		this.dbName = dbName;
		this.version = version;
	}

	public DbManager.DaoConfig getDaoConfig() {
		Context context = TZApplication.getInstance();
		File dbFile = context.getDatabasePath(dbName);
		if (!dbFile.exists()) {
			copyDataBase(context, dbFile);
		}
		return new DbManager.DaoConfig()
				.setDbName(dbName)
				.setDbDir(dbFile.getParentFile())
				.setDbVersion(version);
	}

	private void copyDataBase(Context context, File dbFile) {
		// The databases directory may not exist yet on a fresh install.
		dbFile.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(dbName);
			 OutputStream out = new FileOutputStream(dbFile)) {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream, and copying stops there.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy removes any partial file, so the next getDaoConfig tries again.
			dbFile.delete();
		}
	}
}
