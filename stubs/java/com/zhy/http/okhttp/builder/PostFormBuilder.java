// Stand-in for okhttputils' PostFormBuilder (com.zhy, not served by any registry).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' PostFormBuilder: collects the url and the files of a
 * multipart/form-data POST and builds the okhttp3 request.
 */
public class PostFormBuilder {
	private String url;
	private final List<FileInput> files = new ArrayList<>();

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostFormBuilder addFile(String name, String filename, File file) {
		files.add(new FileInput(name, filename, file));
		return this;
	}

	public RequestCall build() {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (FileInput f : files) {
			String type = URLConnection.guessContentTypeFromName(f.filename);
			body.addFormDataPart(f.name, f.filename, RequestBody.create(MediaType.parse(type), f.file));
		}
		return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
	}

	private static class FileInput {
		final String name;
		final String filename;
		final File file;

		FileInput(String name, String filename, File file) {
			this.name = name;
			this.filename = filename;
			this.file = file;
		}
	}
}
