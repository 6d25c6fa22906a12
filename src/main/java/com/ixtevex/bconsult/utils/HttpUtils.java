/*
 * A blocking HTTP client built on HttpURLConnection. request form-encodes the map with encode and
 * sends it as a query string for GET or as the body for POST, then reads the whole 200 response
 * into a String. Every failure gives null.
 */
package com.ixtevex.bconsult.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步HTTP请求(须在子线程调用)
 */
public class HttpUtils {

	/** GET, 参数拼在地址后; 失败返回null */
	public static String requestGet(String url, Map<String, String> params, String charset) {
		return request(url, params, charset, false);
	}

	/**
	 * post为true时参数作为表单(application/x-www-form-urlencoded)提交, 否则拼在地址后用GET;
	 * 返回响应体, 连接失败或状态码不是200时返回null
	 */
	public static String request(String url, Map<String, String> params, String charset, boolean post) {
		HttpURLConnection conn = null;
		try {
			String query = encode(params, charset);
			// For GET the query is appended with the right separator. "a.php?x=1" plus "user_id=5"
			// becomes "a.php?x=1&user_id=5", while "a.php" becomes "a.php?user_id=5".
			if (!post && query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect and read timeouts are 15 seconds each, so a stalled server ends as an
			// IOException and a null result.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (post) {
				conn.setRequestMethod("POST");
				// setDoOutput must be set before getOutputStream, or the body cannot be written.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes(charset));
				out.close();
			}
			// Any status other than 200 returns null without reading the body, so callers cannot
			// tell an error status from a network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The body is copied in 4KB chunks until end of stream, so the full response is held
			// in memory.
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded with the same charset that was used to encode the request.
			return body.toString(charset);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early null returns above.
				conn.disconnect();
			}
		}
		return null;
	}

	private static String encode(Map<String, String> params, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		// A null map encodes to an empty string, which means no query string for GET and an empty
		// body for POST.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A separator goes in only before the second and later pairs.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded, and a null value becomes empty. For example,
				// {a:"x y", b:null} gives "a=x+y&b=".
				sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
			}
		}
		return sb.toString();
	}
}
