// Stand-in for the Qiniu Android SDK's UploadManager, written for this project; only the members the app calls.
// The real SDK uploads only to Qiniu's own hosts, so put() sends the file's bytes to the server stand-in
// (system property bconsult.server) at /qiniu/upload?key=..&token=.. and reports back on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

public final class UploadManager {

	/**
	 * options is never read here, whereas the SDK's UploadManager takes the MIME type, extra
	 * params, progress handler and cancellation signal from it.
	 */
	public void put(final File file, final String key, final String token, final UpCompletionHandler completionHandler,
			UploadOptions options) {
		new Thread(() -> {
			ResponseInfo info;
			JSONObject response = null;
			try {
				String server = System.getProperty("bconsult.server");
				if (server == null) {
					throw new IOException("bconsult.server not set");
				}
				URL url = new URL(server + "/qiniu/upload?key=" + URLEncoder.encode(key, "UTF-8")
						+ "&token=" + URLEncoder.encode(token, "UTF-8"));
				byte[] data = Files.readAllBytes(file.toPath());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				try {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(data);
					}
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? "" : read(in);
					try {
						response = new JSONObject(body);
					} catch (JSONException e) {
						response = null;
					}
					String error = code == 200 ? null
							: response != null ? response.optString("error", "HTTP " + code) : "HTTP " + code;
					info = new ResponseInfo(code, error);
				} finally {
					conn.disconnect();
				}
			} catch (IOException e) {
				info = new ResponseInfo(-1, e.toString());
				response = null;
			}
			final ResponseInfo result = info;
			final JSONObject json = response;
			new Handler(Looper.getMainLooper()).post(() -> completionHandler.complete(key, result, json));
		}, "qiniu-upload").start();
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = is.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		}
	}
}
