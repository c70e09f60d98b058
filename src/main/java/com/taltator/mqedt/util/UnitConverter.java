/*
 * Converts dip to pixels with the application's display density, reads a whole file into bytes,
 * Base64-encodes bytes without line breaks, and hashes strings to lowercase hex MD5.
 */
package com.taltator.mqedt.util;

import android.util.Base64;

import com.zennera.android.api.base.TZApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Unit and encoding conversions: dip to px, file to bytes, bytes to Base64, MD5.
 */
public class UnitConverter {

	public static int dip2px(float dip) {
		float density = TZApplication.getInstance().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dip at density 1.5 gives 7.5
		// + 0.5, which truncates to 8.
		return (int) (dip * density + 0.5f);
	}

	/** 读取文件内容，失败返回null */
	public static byte[] file2byte(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Copies in 4 KB chunks until read returns -1 at the end of the file.
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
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
		}
	}

	public static String byte2base64(byte[] bytes) {
		// NO_WRAP keeps the result on one line, with no newline inserted every 76 characters.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** 小写十六进制的MD5 */
	public static String str2MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0–255, so -1 prints as ff rather
				// than a negative number.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			// The Java platform guarantees both MD5 and UTF-8, so this only turns the checked
			// exceptions into an unchecked one.
			throw new RuntimeException(e);
		}
	}
}
