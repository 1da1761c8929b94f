/*
 * Sends a request over HttpURLConnection and returns the whole reply body decoded as UTF-8. GET is
 * used unless a form body is supplied, which makes the call a urlencoded POST. Both timeouts are
 * 30 seconds, and once opened the connection is always disconnected, even when reading fails.
 */
package com.lanralor.multiecrecharge;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The app's web calls: the URL is sent exactly as given, and the reply body comes back as text.
 */
public class CustomHttpClient {

	private static final int TIMEOUT = 30 * 1000;

	public static String executeHttpGet(String url) throws Exception {
		return send(url, null);
	}

	/** POSTs the pairs, in order, as an application/x-www-form-urlencoded body. */
	public static String executeHttpPost(String url, List<? extends NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		// Names and values are encoded, so (a, "x y") and (b, "1&2") give a=x+y&b=1%262. An empty
		// list still gives an empty, non-null form, so the call is still a POST.
		for (NameValuePair pair : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return send(url, form.toString());
	}

	/** GETs url, or POSTs form when it is not null; an HTTP error status is thrown as IOException. */
	static String send(String url, String form) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		try {
			if (form != null) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// For a status of 400 or above this throws, so an error body is never returned.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}
}
