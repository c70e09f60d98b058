/*
 * Downloads an app package on a background thread and reports to a Handler: what=1 carries the
 * kilobytes written so far in arg1, what=2 carries the file's absolute path in obj, and what=-1
 * signals any exception. The file sits in the FileCache thumb directory, named after the version
 * name plus ".apk". An existing file is reused unless its size differs too much from the version's
 * size.
 */
package com.taltator.mqedt.thread;

import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.AppVersion;
import com.taltator.mqedt.util.load.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadThread extends Thread {

	private String urlStr;
	private Handler handler;
	private FileCache fileCache = new FileCache();
	private String fileName;
	private AppVersion version;
	//进度条数据值
	private int size = 0;
	private int hasRead = 0;
	private int index = 0;
	
	public DownLoadThread(Handler handler, AppVersion version) {
		urlStr = version.getVersionURL();
		this.handler = handler;
		fileName = version.getVersionName()+".apk";
		this.version = version;
	}
	
	@Override
	public void run() {
		try {
			//请求下载文件
			File file = new File(fileCache.getThumbDir(),fileName);
			if(file.exists()){
				FileInputStream is =new FileInputStream(file);
				int oldFileSize = is.available();
				int newFileSize = version.getVersionSize();
				// Divides the existing byte count by 1024 before comparing it with
				// getVersionSize(); e.g. 2,048,000 bytes gives 2000, so a version size of 2003
				// keeps the file and 2010 deletes it.
				int diff = Math.abs(newFileSize-oldFileSize/1024);
				//文件大小存在差异,则删除文件
				if(diff > 5){
					file.delete();
				}
			}
			if(!file.exists()){
				URL url = new URL(WebService.getWebServiceUrl()+urlStr);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				//获取文件大小
				size = conn.getContentLength();
				
				// A missing or unknown content length ends the run here; the catch below reports
				// it as what=-1.
				if (size <= 0 || is == null) {
					throw new RuntimeException("无法获取文件");
				}
				//文件输出流
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				index = 0;
				while ((hasRead = is.read(buf)) != -1)
				 {
					fos.write(buf,0,hasRead);
					index += hasRead;
					// 将下载进度传递给Handler
					Message message = new Message();
					message.what = 1;
					message.arg1 = index / 1024;
					handler.sendMessage(message);
				}
				is.close();
			}
			
			//将下载好文件的路径传递给Handler
			Message message = new Message();
			message.what = 2;
			message.obj = file.getAbsolutePath();
			handler.sendMessage(message);
		} catch (Exception e) {
			Message message = new Message();
			message.what = -1;
			handler.sendMessage(message);
			e.printStackTrace();
		}
	}

}
