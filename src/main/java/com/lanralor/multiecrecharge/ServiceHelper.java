/*
 * Fetches a URL's response text through CustomHttpClient.send, with null as the second argument.
 */
package com.lanralor.multiecrecharge;

import java.io.IOException;

/**
 * Fetches the complaint list's JSON text.
 */
public class ServiceHelper {

	public String getInfoData(String url) throws IOException {
		return CustomHttpClient.send(url, null);
	}
}
