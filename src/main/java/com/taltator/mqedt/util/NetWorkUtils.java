/*
 * Network helpers that classify the current connection, read local IP addresses, probe URLs with
 * an HTTP GET and resume a file download with an HTTP Range request. testUrl calls validStatusCode
 * on each URL in order and moves the first one that answers 200 to the head of the caller's list.
 * The methods share no state. The HTTP methods block the calling thread until the server answers
 * or a timeout passes.
 */
package com.taltator.mqedt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zennera.android.api.log.TZLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetWorkUtils {
	
	/**
	 * Return codes of checkNetWorkInfo; callers compare its result against these three values.
	 */
	public static int NO_CONNECTED = 0;
	public static int WIFI = 1;
	public static int MOBILE = 2;
	
	/**
	 * 返回当前的网络类型信息
	 */
	public static int checkNetWorkInfo(Context context) {
		// Wi-Fi is checked before mobile, so Wi-Fi wins when both report CONNECTED. An active
		// network that is neither connected Wi-Fi nor connected mobile also gives NO_CONNECTED.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ai = cm.getActiveNetworkInfo();
		if(ai != null && ai.isAvailable()) {
			//判断是否是WIFI
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
			if(wifi == NetworkInfo.State.CONNECTED) {
				return WIFI;
			}
			//判断是否是手机网络
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
			if(mobile == NetworkInfo.State.CONNECTED) {
				return MOBILE;
			}
		} 
		return NO_CONNECTED;
	}
	
	//返回第一个非回环地址
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static String getWifiIP(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			return null;
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return intToIp(ipAddress);
	}
	
	//小端序整数转点分十进制
	private static String intToIp(int i) {
		// The lowest byte is the first octet: 0x0100A8C0 gives 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}
	
	//找到第一个可用的url后放到列表头部
	public static void testUrl(LinkedList<String> urls) {
		// The break right after changing the list is required. Continuing the for-each after
		// remove/addFirst would throw ConcurrentModificationException. An empty list, or one
		// with no working URL, is left unchanged.
		for (String url : urls) {
			TZLog.i("test url = " + url);
			if (validStatusCode(url)) {
				// remove(Object) drops only the first equal entry, so with duplicates a later copy
				// stays in place.
				urls.remove(url);
				urls.addFirst(url);
				TZLog.i("this is url ok and url = " + urls.getFirst());
				break;
			}
		}
	}
	
	public static boolean validStatusCode(String url) {
		if (url == null) {
			return false;
		}
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			// Only the connection timeout (10 s) is set here. Any exception, including a failed
			// connect, yields false. Only a status of exactly 200 counts as valid.
			httpClient.getParams().setParameter("http.connection.timeout", 10000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			return httpResponse.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			TZLog.e("return false; and url = " + url);
		} finally {
			// A new client is built per call, so its connection manager is shut down every time,
			// on success and on failure alike.
			httpClient.getConnectionManager().shutdown();
		}
		return false;
	}
	
	//断点续传下载，hasRead为已下载的字节数
	public static boolean downLoadFileIn(String urlStr, String dstName, long hasRead) throws Exception {
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(200000);
			conn.setReadTimeout(1000000);
			conn.setAllowUserInteraction(true);
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Linux; U; Android; zh-cn; X8 Build/GRK39F) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
			// Asks for everything from byte hasRead on, e.g. "bytes=1000-". With hasRead 0 this is
			// the whole file.
			conn.setRequestProperty("Range", "bytes=" + hasRead + "-");
			// getResponseCode sends the request. A server that ignores the range answers 200
			// instead of 206 with the full body, so the write restarts at offset 0.
			if (hasRead != 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				hasRead = 0;
			}
			// With hasRead 1000 and a 206 body of 4000 bytes, totalSize is 5000. The return then
			// needs size 4000, so that 4000 + 1000 = 5000.
			long totalSize = conn.getContentLength() + hasRead;
			if (totalSize == 0) {
				return false;
			}
			in = conn.getInputStream();
			File outFile = new File(dstName);
			out = new RandomAccessFile(outFile, "rw");
			if (hasRead != 0) {
				out.seek(hasRead);
			}
			long size = 0;
			byte[] buf = new byte[10240];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				size += len;
			}
			in.close();
			out.close();
			conn.disconnect();
			return totalSize == size + hasRead;
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
}
