/*
 * Fetches a URL over HTTP and returns the whole response body decoded as UTF-8. Any I/O failure
 * becomes a CustomException that keeps only the original message, and the connection is
 * disconnected on both paths.
 */
package com.minemex.fingerprintscreenlock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionUtil {

	public static String getData(String url) throws CustomException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			// An HTTP error status also lands here, since getInputStream throws for it.
			throw new CustomException(e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
